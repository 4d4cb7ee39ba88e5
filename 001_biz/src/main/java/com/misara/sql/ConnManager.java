package com.misara.sql;

import biz.misara.io.mysql.PooledDataSourceStruct;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;
import com.misara.tools.CodeTimer;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;
import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.dbutils.ProxyFactory;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.wrappers.SqlNullCheckedResultSet;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * ConnectionManager functions as a proxy for the attribute <b>Connection</b> so
 * all of the methods associated with the Connection class are defined along
 * with some utilities this class adds additional features like logging of
 * queries.
 *
 */
public class ConnManager {

    public final static String HOST = "host";

    public final static String USER = "user";

    public final static String PASS = "pass";

    private static String getConfigProperty(String key, Properties props) throws Exception {
        Object val = props.get(key);
        if (val == null) {
            throw new Exception("Missing entry for '" + key + "'");
        }
        return String.valueOf(val);
    }

    @SuppressWarnings("unchecked")
    public static void processPayload(Map payload) {
        Iterator it = payload.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            // Managers are looked up by the source string, so a key that was seen before reuses
            // its existing manager and only rebuilds its pool.
            ConnID connid = new ConnID(String.valueOf(key));
            ConnManager cm = ConnManager.getSharedInstance(connid);
            ConnConfig cc = cm.getConnConfig();
            Map json = (Map) payload.get(key);
            cc.setHost(String.valueOf(json.get(ConnManager.HOST)));
            cc.setUser(String.valueOf(json.get(ConnManager.USER)));
            cc.setPass(String.valueOf(json.get(ConnManager.PASS)));
            cm.resetMysqlConnectionPooling();
            if (String.valueOf(json.get("default")).compareToIgnoreCase("yes") == 0) {
                defaultConnID = connid;
            }
        }
    }

    /**
     * get() without arguments resolves through this id until processPayload marks an entry as the
     * default.
     */
    private static ConnID defaultConnID = new ConnID("defaultConnID");

    public static void setupConfig(ConnID _connID, Properties props) throws Exception {
        // Always throws, because configuration is only read through processPayload.
        throw new Exception("Use processPayload with json config file");
    }

    /**
     * Cached direct connection used when no pooled connection is available.
     */
    private Connection sConnection = null;

    /**
     * Host, port, database and user that sConnection was opened with.
     */
    private String sConnectionKey = null;

    private PooledDataSourceStruct dataSourceStruct = null;

    private ConnConfig connConfig = new ConnConfig();

    /**
     * This allows Singleton to be used and simply call ConnectionManager.
     */
    private static final Map<String, ConnManager> connectionMap = new HashMap<String, ConnManager>(5);

    /**
     * Default private constructor for singleton pattern
     */
    private ConnManager() {
    }

    public ConnConfig getConnConfig() {
        return connConfig;
    }

    /**
     * Becomes true once resetMysqlConnectionPooling has run. getList waits on this.
     */
    public boolean isPoolingInitialized() {
        return dataSourceStruct != null;
    }

    public void resetMysqlConnectionPooling() {
        if (connConfig == null) {
            throw new RuntimeException("ConnConfig is null");
        }
        Trace.info("Creating ConnectionPool for " + connConfig.getUser() + " to " + connConfig.getHost());
        dataSourceStruct = new PooledDataSourceStruct("jdbc:mysql://" + connConfig.getHost() + "/" + connConfig.getDatabase(), connConfig.getConnProperties(), connConfig.getConnectionPoolCount());
    }

    public static ConnManager get() {
        return getSharedInstance(defaultConnID);
    }

    public static ConnManager get(String id) {
        return getSharedInstance(new ConnID(id));
    }

    public static ConnManager get(ConnID connID) {
        return getSharedInstance(connID);
    }

    /**
     * Two ConnIDs with the same source share one manager. A new manager has a fresh ConnConfig and
     * no pool until resetMysqlConnectionPooling is called.
     */
    public static synchronized ConnManager getSharedInstance(ConnID connID) {
        Trace.info("connID -------------------------------- " + connID.getSource());
        ConnManager manager = ConnManager.connectionMap.get(connID.getSource());
        if (manager == null) {
            Trace.info("ConnManager is null for ConnID mapped to '" + String.valueOf(connID.getSource()) + "' ----- " + connID.getSource().getClass());
            manager = new ConnManager();
            ConnManager.connectionMap.put(connID.getSource(), manager);
        }
        return manager;
    }

    public static ConnManager getInstance() {
        return getSharedInstance(ConnID.shared());
    }

    private boolean logQueries = true;

    /**
     * @return the logQueries
     */
    public boolean isLogQueries() {
        return logQueries;
    }

    /**
     * @param logQueries the logQueries to set
     */
    public void setLogQueries(boolean logQueries) {
        this.logQueries = logQueries;
    }

    /**
     * Updates with stmt sql or procedure
     *
     * @param stmt SQL statement or procedure
     * @return the row count reported by the update
     */
    public int update(SQLText stmt) throws SQLException {
        int row_count = -1;
        Connection sqlConn = null;
        try {
            Trace.info(stmt.getSql());
            sqlConn = sharedConnection();
            // The finally block closes the connection, which for a pooled connection hands it back
            // to the pool.
            row_count = sqlConn.createStatement().executeUpdate(stmt.getSql());
        } catch (SQLException e) {
            if (sqlConn != null) {
                sqlConn.close();
            }
            throw e;
        } finally {
            if (sqlConn != null) {
                sqlConn.close();
            }
        }
        return row_count;
    }

    public GenericObjectPool getGenericObjectPool() {
        // Requires resetMysqlConnectionPooling to have run first, otherwise dataSourceStruct is
        // null.
        return dataSourceStruct.getConnectionPool();
    }

    /**
     * Same precondition as getGenericObjectPool. Pool counts are logged on every call.
     */
    public Connection sharedConnection() throws SQLException {
        PoolingDataSource pds = dataSourceStruct.getDataSource();
        GenericObjectPool pool = dataSourceStruct.getConnectionPool();
        Trace.info("FOR Conn " + connConfig.getHost() + " POOL: NumActive:" + pool.getNumActive() + " NumIdle:" + pool.getNumIdle() + " MaxActive:" + pool.getMaxActive() + " MaxIdle:" + pool.getMaxIdle());
        return pds.getConnection();
    }

    public Connection newUserConnection(ConnConfig cc) throws SQLException {
        return getConnection(cc.getHost(), cc.getPort(), cc.getUser(), cc.getPass(), cc.getDatabase());
    }

    public Object get(Class klass, SQLText stmt) throws SQLException {
        Object obj = null;
        Connection sqlConn = null;
        try {
            CodeTimer t = new CodeTimer();
            sqlConn = sharedConnection();
            if (sqlConn == null) {
                // Fallback to the cached direct connection. Closing it in finally makes isValid
                // return false next time, so getConnection opens a new one.
                sqlConn = getConnection(connConfig.getHost(), connConfig.getPort(), connConfig.getUser(), connConfig.getPass(), connConfig.getDatabase());
            }
            QueryRunner runner = new QueryRunner();
            ResultSetHandler rsHandler = new BeanHandler(klass);
            obj = runner.query(sqlConn, stmt.getSql(), rsHandler);
            if (isLogQueries()) {
                // getInstance() is passed only so that the log header reads "ConnManager".
                Trace.info(getInstance(), "get():" + klass.getSimpleName() + "ExTime:<" + t.stop() + "> " + stmt.getSql());
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            try {
                if (sqlConn != null) {
                    sqlConn.close();
                }
            } catch (Exception e) {
                Trace.err(e);
            }
        }
        return obj;
    }

    /**
     * Used for performing queries combined with SQLText to return a List of
     * matched objects from a table. All private objects/beans are accessed
     * through the associated public getter method.
     *
     * @param c is the class corresponding to the table in the SQL query being
     * made
     * @param stmt SQL statement or procedure
     * @return a list or null if the query could not be completed
     */
    public List getList(final Class c, final SQLText stmt) throws SQLException {
        // Waits at most 50 × 100 ms = 5 s for pooling and then continues regardless.
        int max = 50;
        for (int count = 0; count < max && !isPoolingInitialized(); count++) {
            Trace.err("Connection not available");
            ThreadUtils.sleep(100);
        }
        // A blocking query on the Swing event thread is reported with a stack dump but still runs.
        if (SwingUtilities.isEventDispatchThread()) {
            Trace.err("SwingUtilities.isEventDispatchThread() == " + SwingUtilities.isEventDispatchThread());
            Thread.dumpStack();
        }
        List list = null;
        Connection sqlConn = null;
        try {
            CodeTimer t = new CodeTimer();
            sqlConn = sharedConnection();
            if (sqlConn == null) {
                sqlConn = getConnection(connConfig.getHost(), connConfig.getPort(), connConfig.getUser(), connConfig.getPass(), connConfig.getDatabase());
            }
            QueryRunner runner = new QueryRunner() {
                // Runs leading SET statements separately, then queries with the remaining statement
                @Override
                public <T> T query(Connection conn, String sql, ResultSetHandler<T> rsh) throws SQLException {
                    // The text is split on ";" outside quoted text. Each piece that starts with SET
                    // in any letter case runs first on its own. The last other piece becomes the
                    // query, and earlier non-SET pieces are dropped. For example, "SET @a=1;SELECT *
                    // FROM t" runs the SET and then queries the SELECT.
                    String mainSQL = sql;
                    List<String> stmts = Split.splitOutsideQuotes(sql,';');
                    for(String singlsql:stmts ) {
                        // "." does not match line breaks, so a SET piece containing a newline is
                        // treated as the query.
                        if( singlsql.toUpperCase().matches("^SET.*")){
                            conn.prepareStatement(singlsql).execute();
                        } else {
                            mainSQL = singlsql;
                        }
                    }
                    return super.query(conn, mainSQL, rsh);
                }

                // SQL NULL becomes "-N/A-" for strings and 0 for ints and floats, so beans cannot
                // tell NULL from zero.
                protected ResultSet wrap(ResultSet rs) {
                    SqlNullCheckedResultSet wrapper = new SqlNullCheckedResultSet(rs);                    
                    wrapper.setNullString("-N/A-");
                    wrapper.setNullInt(0);
                    wrapper.setNullFloat(0);
                    return ProxyFactory.instance().createResultSet(wrapper);
                }
            };
            ResultSetHandler rsHandler = new BeanListHandler(c);
            list = (List) runner.query(sqlConn, stmt.getSql(), rsHandler);
            if (isLogQueries()) {
                Trace.info(getInstance(), "getList:" + c.getSimpleName() + " ExTime:<" + t.stop() + "> " + stmt.getSql().replaceAll("\n", " "));
            }
        } catch (CommunicationsException com_ex) {
            // The dialog title is the exception message and the body names the host. The exception
            // is rethrown after the dialog closes.
            Trace.infoMsg(com_ex.getMessage(), "Unable to communicate with the database @\n\n" + connConfig.getHost());
            throw com_ex;
        } catch (SQLException e) {
            throw e;
        } catch (Exception ex) {
            // Non-SQL failures are only logged, and the method then returns null.
            Trace.err(ex);
        } finally {
            try {
                if (sqlConn != null) {
                    sqlConn.close();
                }
            } catch (Exception e) {
                Trace.err(e);
            }
        }
        return list;
    }

    /**
     * Timeouts are in milliseconds: 5 s to connect and 60 s on the socket. Multi-queries let
     * ";"-joined SQL run as one statement. Failures from the setters are ignored.
     */
    private Connection getConnection(String host, int port, String user, String pass, String db) throws SQLException {
        MysqlDataSource m = new MysqlDataSource();
        try {
            m.setServerName(host);
            m.setUser(user);
            m.setPort(port);
            m.setPassword(pass);
            m.setAutoReconnect(false);
            m.setAllowMultiQueries(true);
            m.setConnectTimeout(5000);
            m.setSocketTimeout(60000);
            m.setUseCompression(true);
            m.setDatabaseName(db);
            m.setBlobsAreStrings(true);
        } catch (Exception e) {
            
        }
        // isValid takes its timeout in seconds, so this check may wait up to 100 s. A valid cached
        // connection is reused when it was opened with the same host, port, database and user.
        String key = host + ":" + port + "/" + db + "|" + user;
        if (sConnection == null || !key.equals(sConnectionKey) || !sConnection.isValid(100)) {
            sConnection = m.getConnection();
            sConnectionKey = key;
        }
        if (sConnection != null) {
            return sConnection;
        }
        throw new SQLException("ConnectionManager() returned a null connection");
    }

}
