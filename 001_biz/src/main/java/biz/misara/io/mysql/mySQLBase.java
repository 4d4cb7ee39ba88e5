/*
 * Wraps one JDBC connection to a MySQL server and a single shared Statement, plus a static lookup
 * of reserved words. Connect records host, user, password and database in fields, then opens the
 * connection and statement; Execute must come after it, and sends each query through _Execute and
 * executeQuery before makeResultSet copies the rows into a Vector of row Vectors. When a query
 * fails with a connection-drop message, _Execute calls StartConnection to reconnect once and
 * retries the query. StartThreadedConnect instead hands an InnerThread runnable to ThreadUtils,
 * which keeps reconnecting every three seconds until a test query works or Disconnect stops it.
 */
package biz.misara.io.mysql;

import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class mySQLBase {
	/**
	 * Used as a set: only the keys matter, and every value is the same EMPTY marker.
	 */
	private static final Hashtable s_mySQLKeywords = new Hashtable();
	private static final String EMPTY = "";
	static {
		s_mySQLKeywords.put( new String("ADD"), EMPTY);
		s_mySQLKeywords.put( "ALL", EMPTY);
		s_mySQLKeywords.put( "ALTER", EMPTY);
		s_mySQLKeywords.put( "ANALYZE", EMPTY);
		s_mySQLKeywords.put( "AND", EMPTY);
		s_mySQLKeywords.put( "AS", EMPTY);
		s_mySQLKeywords.put( "ASC", EMPTY);
		s_mySQLKeywords.put( "ASENSITIVE", EMPTY);
		s_mySQLKeywords.put( "BEFORE", EMPTY);
		s_mySQLKeywords.put( "BETWEEN", EMPTY);
		s_mySQLKeywords.put( "BIGINT", EMPTY);
		s_mySQLKeywords.put( "BINARY", EMPTY);
		s_mySQLKeywords.put( "BLOB", EMPTY);
		s_mySQLKeywords.put( "BOTH", EMPTY);
		s_mySQLKeywords.put( "BY", EMPTY);
		s_mySQLKeywords.put( "CALL", EMPTY);
		s_mySQLKeywords.put( "CASCADE", EMPTY);
		s_mySQLKeywords.put( "CASE", EMPTY);
		s_mySQLKeywords.put( "CHANGE", EMPTY);
		s_mySQLKeywords.put( "CHAR", EMPTY);
		s_mySQLKeywords.put( "CHARACTER", EMPTY);
		s_mySQLKeywords.put( "CHECK", EMPTY);
		s_mySQLKeywords.put( "COLLATE", EMPTY);
		s_mySQLKeywords.put( "COLUMN", EMPTY);
		s_mySQLKeywords.put( "CONDITION", EMPTY);
		s_mySQLKeywords.put( "CONNECTION", EMPTY);
		s_mySQLKeywords.put( "CONSTRAINT", EMPTY);
		s_mySQLKeywords.put( "CONTINUE", EMPTY);
		s_mySQLKeywords.put( "CONVERT", EMPTY);
		s_mySQLKeywords.put( "CREATE", EMPTY);
		s_mySQLKeywords.put( "CROSS", EMPTY);
		s_mySQLKeywords.put( "CURRENT_DATE", EMPTY);
		s_mySQLKeywords.put( "CURRENT_TIME", EMPTY);
		s_mySQLKeywords.put( "CURRENT_TIMESTAMP", EMPTY);
		s_mySQLKeywords.put( "CURRENT_USER", EMPTY);
		s_mySQLKeywords.put( "CURSOR", EMPTY);
		s_mySQLKeywords.put( "DATABASE", EMPTY);
		s_mySQLKeywords.put( "DATABASES", EMPTY);
		s_mySQLKeywords.put( "DAY_HOUR", EMPTY);
		s_mySQLKeywords.put( "DAY_MICROSECOND", EMPTY);
		s_mySQLKeywords.put( "DAY_MINUTE", EMPTY);
		s_mySQLKeywords.put( "DAY_SECOND", EMPTY);
		s_mySQLKeywords.put( "DEC", EMPTY);
		s_mySQLKeywords.put( "DECIMAL", EMPTY);
		s_mySQLKeywords.put( "DECLARE", EMPTY);
		s_mySQLKeywords.put( "DEFAULT", EMPTY);
		s_mySQLKeywords.put( "DELAYED", EMPTY);
		s_mySQLKeywords.put( "DELETE", EMPTY);
		s_mySQLKeywords.put( "DESC", EMPTY);
		s_mySQLKeywords.put( "DESCRIBE", EMPTY);
		s_mySQLKeywords.put( "DETERMINISTIC", EMPTY);
		s_mySQLKeywords.put( "DISTINCT", EMPTY);
		s_mySQLKeywords.put( "DISTINCTROW", EMPTY);
		s_mySQLKeywords.put( "DIV", EMPTY);
		s_mySQLKeywords.put( "DOUBLE", EMPTY);
		s_mySQLKeywords.put( "DROP", EMPTY);
		s_mySQLKeywords.put( "DUAL", EMPTY);
		s_mySQLKeywords.put( "EACH", EMPTY);
		s_mySQLKeywords.put( "ELSE", EMPTY);
		s_mySQLKeywords.put( "ELSEIF", EMPTY);
		s_mySQLKeywords.put( "ENCLOSED", EMPTY);
		s_mySQLKeywords.put( "ESCAPED", EMPTY);
		s_mySQLKeywords.put( "EXISTS", EMPTY);
		s_mySQLKeywords.put( "EXIT", EMPTY);
		s_mySQLKeywords.put( "EXPLAIN", EMPTY);
		s_mySQLKeywords.put( "FALSE", EMPTY);
		s_mySQLKeywords.put( "FETCH", EMPTY);
		s_mySQLKeywords.put( "FLOAT", EMPTY);
		s_mySQLKeywords.put( "FOR", EMPTY);
		s_mySQLKeywords.put( "FORCE", EMPTY);
		s_mySQLKeywords.put( "FOREIGN", EMPTY);
		s_mySQLKeywords.put( "FROM", EMPTY);
		s_mySQLKeywords.put( "FULLTEXT", EMPTY);
		s_mySQLKeywords.put( "GOTO", EMPTY);
		s_mySQLKeywords.put( "GRANT", EMPTY);
		s_mySQLKeywords.put( "GROUP", EMPTY);
		s_mySQLKeywords.put( "HAVING", EMPTY);
		s_mySQLKeywords.put( "HIGH_PRIORITY", EMPTY);
		s_mySQLKeywords.put( "HOUR_MICROSECOND", EMPTY);
		s_mySQLKeywords.put( "HOUR_MINUTE", EMPTY);
		s_mySQLKeywords.put( "HOUR_SECOND", EMPTY);
		s_mySQLKeywords.put( "IF", EMPTY);
		s_mySQLKeywords.put( "IGNORE", EMPTY);
		s_mySQLKeywords.put( "IN", EMPTY);
		s_mySQLKeywords.put( "INDEX", EMPTY);
		s_mySQLKeywords.put( "INFILE", EMPTY);
		s_mySQLKeywords.put( "INNER", EMPTY);
		s_mySQLKeywords.put( "INOUT", EMPTY);
		s_mySQLKeywords.put( "INSENSITIVE", EMPTY);
		s_mySQLKeywords.put( "INSERT", EMPTY);
		s_mySQLKeywords.put( "INT", EMPTY);
		s_mySQLKeywords.put( "INTEGER", EMPTY);
		s_mySQLKeywords.put( "INTERVAL", EMPTY);
		s_mySQLKeywords.put( "INTO", EMPTY);
		s_mySQLKeywords.put( "IS", EMPTY);
		s_mySQLKeywords.put( "ITERATE", EMPTY);
		s_mySQLKeywords.put( "JOIN", EMPTY);
		s_mySQLKeywords.put( "KEY", EMPTY);
		s_mySQLKeywords.put( "KEYS", EMPTY);
		s_mySQLKeywords.put( "KILL", EMPTY);
		s_mySQLKeywords.put( "LEADING", EMPTY);
		s_mySQLKeywords.put( "LEAVE", EMPTY);
		s_mySQLKeywords.put( "LEFT", EMPTY);
		s_mySQLKeywords.put( "LIKE", EMPTY);
		s_mySQLKeywords.put( "LIMIT", EMPTY);
		s_mySQLKeywords.put( "LINES", EMPTY);
		s_mySQLKeywords.put( "LOAD", EMPTY);
		s_mySQLKeywords.put( "LOCALTIME", EMPTY);
		s_mySQLKeywords.put( "LOCALTIMESTAMP", EMPTY);
		s_mySQLKeywords.put( "LOCK", EMPTY);
		s_mySQLKeywords.put( "LONG", EMPTY);
		s_mySQLKeywords.put( "LONGBLOB", EMPTY);
		s_mySQLKeywords.put( "LONGTEXT", EMPTY);
		s_mySQLKeywords.put( "LOOP", EMPTY);
		s_mySQLKeywords.put( "LOW_PRIORITY", EMPTY);
		s_mySQLKeywords.put( "MATCH", EMPTY);
		s_mySQLKeywords.put( "MEDIUMBLOB", EMPTY);
		s_mySQLKeywords.put( "MEDIUMINT", EMPTY);
		s_mySQLKeywords.put( "MEDIUMTEXT", EMPTY);
		s_mySQLKeywords.put( "MIDDLEINT", EMPTY);
		s_mySQLKeywords.put( "MINUTE_MICROSECOND", EMPTY);
		s_mySQLKeywords.put( "MINUTE_SECOND", EMPTY);
		s_mySQLKeywords.put( "MOD", EMPTY);
		s_mySQLKeywords.put( "MODIFIES", EMPTY);
		s_mySQLKeywords.put( "NATURAL", EMPTY);
		s_mySQLKeywords.put( "NOT", EMPTY);
		s_mySQLKeywords.put( "NO_WRITE_TO_BINLOG", EMPTY);
		s_mySQLKeywords.put( "NULL", EMPTY);
		s_mySQLKeywords.put( "NUMERIC", EMPTY);
		s_mySQLKeywords.put( "ON", EMPTY);
		s_mySQLKeywords.put( "OPTIMIZE", EMPTY);
		s_mySQLKeywords.put( "OPTION", EMPTY);
		s_mySQLKeywords.put( "OPTIONALLY", EMPTY);
		s_mySQLKeywords.put( "OR", EMPTY);
		s_mySQLKeywords.put( "ORDER", EMPTY);
		s_mySQLKeywords.put( "OUT", EMPTY);
		s_mySQLKeywords.put( "OUTER", EMPTY);
		s_mySQLKeywords.put( "OUTFILE", EMPTY);
		s_mySQLKeywords.put( "PRECISION", EMPTY);
		s_mySQLKeywords.put( "PRIMARY", EMPTY);
		s_mySQLKeywords.put( "PROCEDURE", EMPTY);
		s_mySQLKeywords.put( "PURGE", EMPTY);
		s_mySQLKeywords.put( "READ", EMPTY);
		s_mySQLKeywords.put( "READS", EMPTY);
		s_mySQLKeywords.put( "REAL", EMPTY);
		s_mySQLKeywords.put( "REFERENCES", EMPTY);
		s_mySQLKeywords.put( "REGEXP", EMPTY);
		s_mySQLKeywords.put( "RENAME", EMPTY);
		s_mySQLKeywords.put( "REPEAT", EMPTY);
		s_mySQLKeywords.put( "REPLACE", EMPTY);
		s_mySQLKeywords.put( "REQUIRE", EMPTY);
		s_mySQLKeywords.put( "RESTRICT", EMPTY);
		s_mySQLKeywords.put( "RETURN", EMPTY);
		s_mySQLKeywords.put( "REVOKE", EMPTY);
		s_mySQLKeywords.put( "RIGHT", EMPTY);
		s_mySQLKeywords.put( "RLIKE", EMPTY);
		s_mySQLKeywords.put( "SCHEMA", EMPTY);
		s_mySQLKeywords.put( "SCHEMAS", EMPTY);
		s_mySQLKeywords.put( "SECOND_MICROSECOND", EMPTY);
		s_mySQLKeywords.put( "SELECT", EMPTY);
		s_mySQLKeywords.put( "SENSITIVE", EMPTY);
		s_mySQLKeywords.put( "SEPARATOR", EMPTY);
		s_mySQLKeywords.put( "SET", EMPTY);
		s_mySQLKeywords.put( "SHOW", EMPTY);
		s_mySQLKeywords.put( "SMALLINT", EMPTY);
		s_mySQLKeywords.put( "SONAME", EMPTY);
		s_mySQLKeywords.put( "SPATIAL", EMPTY);
		s_mySQLKeywords.put( "SPECIFIC", EMPTY);
		s_mySQLKeywords.put( "SQL", EMPTY);
		s_mySQLKeywords.put( "SQLEXCEPTION", EMPTY);
		s_mySQLKeywords.put( "SQLSTATE", EMPTY);
		s_mySQLKeywords.put( "SQLWARNING", EMPTY);
		s_mySQLKeywords.put( "SQL_BIG_RESULT", EMPTY);
		s_mySQLKeywords.put( "SQL_CALC_FOUND_ROWS", EMPTY);
		s_mySQLKeywords.put( "SQL_SMALL_RESULT", EMPTY);
		s_mySQLKeywords.put( "SSL", EMPTY);
		s_mySQLKeywords.put( "STARTING", EMPTY);
		s_mySQLKeywords.put( "STRAIGHT_JOIN", EMPTY);
		s_mySQLKeywords.put( "TERMINATED", EMPTY);
		s_mySQLKeywords.put( "THEN", EMPTY);
		s_mySQLKeywords.put( "TINYBLOB", EMPTY);
		s_mySQLKeywords.put( "TINYINT", EMPTY);
		s_mySQLKeywords.put( "TINYTEXT", EMPTY);
		s_mySQLKeywords.put( "TO", EMPTY);
		s_mySQLKeywords.put( "TRAILING", EMPTY);
		s_mySQLKeywords.put( "TRIGGER", EMPTY);
		s_mySQLKeywords.put( "TRUE", EMPTY);
		s_mySQLKeywords.put( "UNDO", EMPTY);
		s_mySQLKeywords.put( "UNION", EMPTY);
		s_mySQLKeywords.put( "UNIQUE", EMPTY);
		s_mySQLKeywords.put( "UNLOCK", EMPTY);
		s_mySQLKeywords.put( "UNSIGNED", EMPTY);
		s_mySQLKeywords.put( "UPDATE", EMPTY);
		s_mySQLKeywords.put( "USAGE", EMPTY);
		s_mySQLKeywords.put( "USE", EMPTY);
		s_mySQLKeywords.put( "USING", EMPTY);
		s_mySQLKeywords.put( "UTC_DATE", EMPTY);
		s_mySQLKeywords.put( "UTC_TIME", EMPTY);
		s_mySQLKeywords.put( "UTC_TIMESTAMP", EMPTY);
		s_mySQLKeywords.put( "VALUES", EMPTY);
		s_mySQLKeywords.put( "VARBINARY", EMPTY);
		s_mySQLKeywords.put( "VARCHAR", EMPTY);
		s_mySQLKeywords.put( "VARCHARACTER", EMPTY);
		s_mySQLKeywords.put( "VARYING", EMPTY);
		s_mySQLKeywords.put( "WHEN", EMPTY);
		s_mySQLKeywords.put( "WHERE", EMPTY);
		s_mySQLKeywords.put( "WHILE", EMPTY);
		s_mySQLKeywords.put( "WITH", EMPTY);
		s_mySQLKeywords.put( "WRITE", EMPTY);
		s_mySQLKeywords.put( "XOR", EMPTY);
		s_mySQLKeywords.put( "YEAR_MONTH", EMPTY);
		s_mySQLKeywords.put( "ZEROFILL", EMPTY);

	}

	/**
	 * Exact, case-sensitive match against the uppercase entries, so "SELECT" gives true and
	 * "select" gives false; a null word throws NullPointerException because Hashtable rejects null
	 * keys.
	 */
	public static boolean isKeyword( String word)
	{
		return s_mySQLKeywords.containsKey( word);
	}

    // ------------ Regular mySQLBase ---------------------------

    protected String gHost = "";
    /**
     * The credential fields are what StartConnection and InnerThread reconnect with; gPasswd has
     * no getter and is read directly.
     */
    protected String gUser = "";
    protected String gPasswd = "";
    protected String gDatabase = "";

    /**
     * The runnable most recently started by StartThreadedConnect; Disconnect and
     * StartThreadedConnect tell it to die.
     */
    InnerThread gAutoReconnectTh = null;

    public mySQLBase() {
    }

    /**
     * Only stores the settings; no connection is opened until Connect or StartConnection is
     * called.
     */
    public mySQLBase(String Host, String User, String Passwd, String Database) {
    	gHost = Host;
    	gUser = User;
    	gPasswd = Passwd;
    	gDatabase = Database;
    }

    public mySQLBase(String Host, String User, String Passwd) {
    	this(Host, User, Passwd, "");
    }

    /**
     * Reconnects with the stored settings, closing any current connection first.
     */
    public void StartConnection() throws Exception {
        Debug.infoPrint(this, "Starting mySQL Connection @ " + new Date());
        try {
            // Disconnect also stops any running reconnect runnable, so this call ends background
            // retries before a direct attempt.
            Disconnect();
        } catch (Exception e) {
            Debug.errPrint(this, "Error Disconnecting from mySQL@" + getHost());
            throw e;
        }
        try {
            Connect(getHost(), getUser(), gPasswd, getDatabase());
        } catch (Exception e) {
            Debug.errPrint(this, "Couldn't reconnect to mySQL.... Panic!!! " + e.getMessage());
            // Closes whatever was half-opened before the original error is rethrown.
            Disconnect();
            throw e;
        }
    }

    /**
     * Does nothing if a test query succeeds. Otherwise it stops the previous runnable, if any, and
     * hands a new one to ThreadUtils.invokeLater, so each call gets the full number of tries.
     */
    public void StartThreadedConnect()
    {
        if (!isConnected()) {
            Debug.errPrint(this, "Starting threaded mysql connection thread "
                );

            if (gAutoReconnectTh != null) {
                gAutoReconnectTh.die();
            }
            // Each call builds a fresh runnable, because a runnable that has been told to die
            // keeps its DIE flag set.
            gAutoReconnectTh = new InnerThread();

            ThreadUtils.invokeLater("mySQLBase StartThreadedConnect()", gAutoReconnectTh);


        }
    }

    public String getHost() {
        return gHost;
    }

    public String getUser() {
        return gUser;
    }

    public String getDatabase() {
        return gDatabase;
    }

    /**
     * Retry loop run on a ThreadUtils thread; it shares gLocalConn and gLocalStmt with the calling
     * object through Connect and isConnected.
     */
    private class InnerThread implements Runnable {
        private int counter = 0;
        private int maxTries = 60; // 3000ms * 60 = 3 minutes max
        /**
         * Volatile, because die() is called from another thread while run() reads it on each pass.
         */
        private volatile boolean DIE = false;
        public InnerThread() {

        }

        /**
         * Counter values 1 to 59 each make one attempt, so at most 59 Connect calls about three
         * seconds apart, roughly 177 seconds plus any connect timeouts; after that the loop keeps
         * polling isConnected every three seconds without reconnecting, until die() is called or
         * the connection answers.
         */
        public void run()
        {
            while (!DIE && !isConnected()) {
                counter++;

                if (counter < maxTries) {
                    try {
                        // Not StartConnection: its Disconnect() would stop this runnable.
                        Connect(getHost(), getUser(), gPasswd, getDatabase());
                        counter = 0; // reset it if we connect okay!
                    } catch (Exception err) {
                        Debug.errPrint(this,
                            "Error while auto-reconnecting! " +
                            err.toString());
                    }
                }
                // IMPORTANT: SLeep 3 seconds between tries!
                threadSleep(3000);
            }
        }

        /**
         * Changes only the limit that counter is compared with; a value of 1 or less means no
         * Connect attempt is made.
         */
        public void setMaxAttemps(int max)
        {
            this.maxTries = max;
        }

        public void die() {
            DIE = true;
        }

        private void threadSleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (Exception e) {}
        }
    }


    // --------------------- Regular Connetion stuff ------------------
    public void Connect(String host, String user, String passwd)
        throws MisaraException {
    	Connect(host, user, passwd, "");
    }

    /**
     * The fields are updated before the attempt, so even a failed Connect leaves the new settings
     * for StartConnection and the reconnect runnable.
     */
    public void Connect(String host, String user, String passwd, String database)
	    throws MisaraException {
    	gHost = host;
    	gUser = user;
    	gPasswd = passwd;
    	gDatabase= database;
    	initLocalConnection(host , user, passwd, database);
	}




    /**
     * The reconnect runnable is told to stop before the connection is closed. A close failure is
     * wrapped in MisaraException.
     */
    public void Disconnect() throws MisaraException {
        if (gAutoReconnectTh != null) {
            gAutoReconnectTh.die();
        }
        // Never connected, or initLocalConnection returned early: there is nothing to close.
        if (gLocalConn == null) {
            return;
        }
        try {
            gLocalConn.close();
        } catch (SQLException e) {
            throw new MisaraException("mySQLClass: closing error \n" + e);
        }
    }

    /**
     * Counts as connected only when both the connection and the statement exist, the connection is
     * open, and SELECT NOW() runs; any exception gives false.
     */
    public boolean isConnected()
    {
        try
        {
            if (gLocalStmt == null || gLocalConn == null)
            {
                Trace.err( "Connection || stmt  is null");
                return false;
            }
            if ( gLocalConn.isClosed() )
            {
                Trace.err( "Connection is Closed");
                return false;
            }
            // Going through Execute also replaces the stored metadata with that of the test query,
            // and a dropped-connection error there triggers _Execute's one-time reconnect.
            Execute(TEST_SELECT);
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    // ---------------------- Private stuff -------------------
    private void initLocalConnection(String host, String user, String passwd, String database)
        throws MisaraException {
        final String DBUrlHeader = "jdbc:mysql://";
        final String DBUrl = DBUrlHeader + host + "/" + database + "";

        // A null user or password only logs an error: nothing is thrown and gLocalConn stays as it
        // was, so Connect returns normally.
        if ( (user != null &&  passwd != null) ) {
            try {
            	// The driver class is loaded once per class; the flag is set only after the load
            	// succeeds, so a failed load is tried again on the next call.
            	if (!JDBC_INITIALIZED) {
                    Debug.infoPrint(this, "Loading 'com.mysql.jdbc.Driver' ...");
                    Class.forName("com.mysql.jdbc.Driver").newInstance();
                    JDBC_INITIALIZED = true;
            	}

                Properties options = new Properties();
                options.setProperty("user", user);
                options.setProperty("autoReconnect", "true");
                // Timeouts are in milliseconds: 15 seconds to connect and 60 seconds for a blocked
                // socket read on this long-lived connection.
                options.setProperty( "connectTimeout" , "15000" );
                options.setProperty( "socketTimeout" , "60000" );
                options.setProperty("useCompression", "true");

                Debug.infoPrint(this, "initLocalConnection() to " + DBUrl + ", opts=" + options.toString());
                options.setProperty("password", passwd);

                // The new connection and statement replace the previous ones without closing them;
                // StartConnection closes the old connection first.
                gLocalConn = DriverManager.getConnection(DBUrl, options);
                gLocalStmt = gLocalConn.createStatement();
            } catch (Exception e) {
            	e.printStackTrace();
                throw new
                    MisaraException("mySQLBase: initLocalConnection():" +
                                    e.toString());
            }
        } else {
            Debug.errPrint(this, "username and/or password was null!!!");
        }
    }

    /**
     * Opens a separate connection from the stored settings; it is not kept in gLocalConn, so the
     * caller owns it and must close it.
     */
    public Connection getNewConnection()
        throws MisaraException {
        final String DBUrl = "jdbc:mysql://" + getHost() +  "/" +
            getDatabase() + "";
        if ( (getUser() != null &&  gPasswd != null) ) {
            try {
            	if (!JDBC_INITIALIZED) {
                    Class.forName("com.mysql.jdbc.Driver").newInstance();
                    JDBC_INITIALIZED = true;
            	}

                Properties options = new Properties();
                options.setProperty("user", getUser());
                options.setProperty("autoReconnect", "true");
                // Shorter limits than initLocalConnection: 10 seconds to connect and 15 seconds
                // for socket reads.
                options.setProperty( "connectTimeout" , "10000" );
                options.setProperty( "socketTimeout" , "15000" );
                options.setProperty("useCompression", "true");

                // log the options before the password is added
                Debug.infoPrint(this, System.currentTimeMillis() + " getNewConnection() to " + DBUrl + ", opts=" + options.toString());

                options.setProperty("password", gPasswd);

                return DriverManager.getConnection(DBUrl, options);
            } catch (Exception e) {
            	e.printStackTrace();
                throw new
                    MisaraException(e.getMessage());
            }
        } else {
            Debug.errPrint(this, "username and/or password was null!!!");
        }
        // Reached only through the null-credentials branch above, since the try block either
        // returns or throws.
        throw new MisaraException("username and/or password is null");
    }


    /**
     * Synchronized because every caller shares the one gLocalStmt; a Statement holds only one open
     * ResultSet at a time, so the rows are copied by makeResultSet before the lock is released and
     * the next query can close them.
     */
    public synchronized Vector Execute( final String query) throws MisaraException
    {
        ResultSet rs = null;

        // handle ';' before executing the querys!
        if (query.indexOf(';') > 0) {
			// A semicolon at index 0 does not take this branch; the whole text then goes to
			// _Execute unsplit.
			List queries = Split.splitOutsideQuotes(query, ';');

			for (int i = 0; i < queries.size(); i++) {
				String subQuery = (String) queries.get(i);
				// Pieces of three characters or fewer are not run, and each run piece replaces rs,
				// so only the last piece's result is returned.
				if (subQuery.length() > 3) {
					rs = _Execute(subQuery); // just use last result set
				}
			}
        } else {
        	// querys w/o ';' can be executed fine
        	rs = _Execute(query);
        }

        // A null rs, as from an update, gives an empty Vector.
        return makeResultSet( rs );
    }



   // Implement a simple connection check.
   private static final String TEST_SELECT = " SELECT NOW() ";
    /**
     * The connection, statement and last metadata are per instance and are replaced by each
     * successful Connect or makeResultSet.
     */
    private Connection gLocalConn;
    private ResultSetMetaData metaData;
    private Statement gLocalStmt;

	/**
	 * Static, so one flag covers every instance in the class loader; it is read and written
	 * without synchronization.
	 */
	private static boolean JDBC_INITIALIZED = false;

    /**
     * Turns every failure into MisaraException; the retry path runs StartConnection, which
     * rebuilds gLocalStmt before the second executeQuery.
     */
    private ResultSet _Execute(final String query) throws MisaraException
    {
        ResultSet rs = null;
        try {

            rs = executeQuery( query );
        }catch( Exception e)
        {
            final String strConClose = "after statement closed.";
            final String strCommFail = "Communications link failure";

            // Only errors whose text contains one of these markers after its first character count
            // as a dropped connection. These get one reconnect and one retry; if either fails,
            // its error is thrown to the caller. Any other error is rethrown with the query logged.
            if( e.toString().indexOf("SQLError")>0 ||
                e.toString().indexOf(strCommFail) > 0 ||
                e.toString().indexOf(strConClose) > 0)
            {
                Debug.errPrint(this, "SQL connection has dropped, attempting to reconnect once :" + e.toString());
                try {
                    // The retry uses the same query text, so a partly applied update may be sent a
                    // second time.
                    StartConnection();
                    rs = executeQuery( query );
                } catch ( Exception err )
                {
                    throw new MisaraException( err.toString() );
                }

            }else
            {
                Debug.errPrint(this,"Execute() error: " + query);
                throw new MisaraException( e.toString() );
            }
        }
        return rs;
    }

    /**
     * Picks executeQuery or executeUpdate from the start of the text; updates return null because
     * their row count is not kept.
     */
    private ResultSet executeQuery( String queryString ) throws Exception
    {
    	ResultSet resultSet = null;

    	if( gLocalStmt == null )
    		throw new MisaraException("executeQuery(): gLocalStmt is NULL. Make sure you connect before executing statements.");

        String trimmed = queryString.trim();
        // Examines at most six leading characters after trimming: "  Show databases" becomes "SHOW
        // D" and counts as a query, while "use mysql" becomes "USE MY" and runs as an update.
        String queryStart = trimmed.substring(0, Math.min(6, trimmed.length())).toUpperCase();
        if (queryStart.startsWith("SELECT") || queryStart.startsWith("SHOW") ) {
            resultSet = gLocalStmt.executeQuery( queryString );
        } else {
        	gLocalStmt.executeUpdate( queryString );
        }

        return resultSet;
    }


    /**
     * Rows become Vectors of column values in column order, with SQL NULL kept as a null element
     * so each row has numColumns entries; rs itself is not closed here.
     */
    public Vector makeResultSet( ResultSet rs ) throws MisaraException
    {
        Vector resultVector = new Vector();

        if (rs==null)
            return resultVector;

        try
        {
        	// Stored so getMetaData afterwards describes the most recent non-null result.
        	setMetaData(rs.getMetaData());
            int numColumns = getMetaData().getColumnCount();
            Object o = null;

            while (rs.next())
            {
                Vector rowVector = new Vector();
                for (int i = 1;i <= numColumns; i++)
                {
                    o = rs.getObject(i);
                    if( o==null)
                        rowVector.addElement(null);
                    else
						if( o instanceof byte[])
						{
							// Byte-array columns are turned into text with the platform default
							// charset.
							rowVector.addElement( new String((byte[]) o) );
						}else
                        	rowVector.addElement(o);

                }
                resultVector.addElement(rowVector);

            }

        } catch (Exception e)
        {
            Debug.errPrint(this, "makeResultSet(): Failed with error = " + e.toString());
            throw new MisaraException( "makeResultSet(): " + e.toString() );
        }

        return resultVector;
    }


    public void printResultVector(Vector result)
    {
        printResultVector( result, System.out );
    }

    /**
     * Writes one line per row with each cell followed by a tab; a null cell prints as "null".
     */
    public void printResultVector(Vector result, PrintStream out )
    {
        Vector column = null;

        for (int row = 0; row < result.size(); row++)
        {
            column = (Vector)result.elementAt(row);
            for (int col = 0; col < column.size(); col++)
                out.print((String)column.elementAt(col) + "\t");

            out.println("");
        }
    }




    /**
     * Demo run: connects, lists databases, switches the default database with "use", lists its
     * tables and one table's fields, then disconnects even when a query fails.
     */
    public static void main(final String[] argv)
    {
        mySQLBase sqlConn = new mySQLBase();
        Vector result = null;

        System.out.println("Connecting");
        try
        {
            sqlConn.Connect("203.0.113.10","exampleUser"," ", "");
        }catch( Exception e)
        {
            System.err.println("Connection Failed:" + e);
            return;
        }

        try
        {

            // The trailing semicolon sends this through the splitting path; the SHOW piece's rows
            // are returned.
            result = sqlConn.Execute("  Show databases;");
            sqlConn.printResultVector( result, System.out);

            // No semicolon and no SELECT or SHOW prefix, so this runs as an update and changes the
            // default database for later statements on gLocalStmt.
            sqlConn.Execute("use exampledb");

            result = sqlConn.Execute("Show tables;");
            sqlConn.printResultVector( result, System.out);

            result = sqlConn.Execute("show fields from Users;");
            sqlConn.printResultVector( result, System.out);

            sqlConn.Execute("use mysql");
            result = sqlConn.Execute("    Show tables;");
            sqlConn.printResultVector( result, System.out);

            System.out.println("Disconnecting");


        } catch (Exception e)
        {
			e.printStackTrace();
        }
        try
        {
            sqlConn.Disconnect();
        }catch( Exception e)
        {
            System.err.println(e);
        }
    }

	public ResultSetMetaData getMetaData() {
		return metaData;
	}
	public void setMetaData(ResultSetMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * Lets a caller supply the statement that executeQuery uses; isConnected still returns false
	 * unless gLocalConn is also set.
	 */
	public void setLocalStatement(Statement statement) {
		this.gLocalStmt = statement;
	}
}
