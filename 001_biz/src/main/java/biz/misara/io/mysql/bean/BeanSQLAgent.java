/*
 * Maps bean objects to and from MySQL rows through JDBC. Connect must run first: it builds the
 * data source and the dbutils QueryRunner that every read and write uses. Reads pass a SELECT to
 * the QueryRunner with a handler that fills the given bean class from the columns. Writes list the
 * bean's fields through ClassDetails and call their getters by reflection. The values are then
 * either bound as parameters (insertObject, updateObject) or quoted into literal SQL text
 * (getInsertStatement, getUpdateStatement). synchronize creates a missing table and adds a column
 * for each bean field the table lacks.
 */
package biz.misara.io.mysql.bean;

import biz.misara.io.file.NVConfigClass;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

public class BeanSQLAgent {

    /**
     * Static, so the JDBC driver is loaded at most once per class loader, by whichever instance is
     * built first.
     */
    private static boolean sDriverInitialized = false;
    /**
     * Set by Connect and cleared by Disconnect; while it is null, getConnection and the write
     * methods fail with a NullPointerException.
     */
    private MysqlDataSource gDataSource     = null;
    private QueryRunner gQueryRunner     = null;
    private static final String EMPTY = "";

    /**
     * Key names looked up in the defaults file read by loadDefaultConnectionParameters.
     */
    final String gHostKey = "sqlHost";
    final String gPortKey = "sqlPort";
    final String gTimeoutKey = "sqlTimeout";
    final String gUserKey = "sqlUser";
    final String gPasswordKey = "sqlPassword";
    final String gDatabaseKey = "sqlDatabase";

    /**
     * Filled by loadDefaultConnectionParameters or the setters; Connect takes its own arguments
     * and does not read these fields.
     */
    private String gHost     = EMPTY;
    private int    gPort     = 3306;
    private int    gTimeout  = 5000;

    private String gUser     = EMPTY;
    private String gPasswd   = EMPTY;
    private String gDatabase = EMPTY;

    /**
     * Shared by all instances; it writes dates as DATETIME text in the JVM's default time zone,
     * e.g. 2006-10-10 16:00:00.
     */
    private static SimpleDateFormat sqlDateFormater = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

    /**
     * Keys are wrapper classes, so a field of a primitive type such as int has type int.class,
     * finds no entry, and makes synchronize throw.
     */
    private static final Map sqlTypeMap = new HashMap();

    static {
        sqlTypeMap.put( Integer.class, "INT" );
        sqlTypeMap.put( Integer.class, "INT" );
        sqlTypeMap.put( Short.class, "SMALLINT" );
        sqlTypeMap.put( Byte.class, "TINYINT UNSIGNED" );
        sqlTypeMap.put( Float.class, "FLOAT" );
        sqlTypeMap.put( Double.class, "DOUBLE" );
        sqlTypeMap.put( Long.class, "BIGINT" );
        sqlTypeMap.put( Boolean.class, "BOOLEAN" );
        sqlTypeMap.put( Character.class, "SMALLINT UNSIGNED" );
        sqlTypeMap.put( Date.class, "DATETIME" );
    }

    /**
     * If the driver cannot be loaded, the whole process exits with status -1 rather than throwing.
     */
    public BeanSQLAgent() {
        if (!sDriverInitialized) {
            if (!DbUtils.loadDriver("com.mysql.jdbc.Driver")) {
                System.err.println("Failed to initialize mySQL JDBC driver!");
                System.exit(-1);
            }
            sDriverInitialized = true;
        }
    }

    /**
     * The data source only stores settings here; no connection is opened until getConnection is
     * called.
     */
    public void Connect( String sURL , String sUser, String sPassword, int port, int timeout) throws Exception {

        // Adds the slash the regex below needs after the host; an empty URL throws here because it
        // has no last character.
        if (sURL.toCharArray()[sURL.length()-1] != '/') {
            sURL = sURL +'/';
        }

        gDataSource = new MysqlDataSource();
        // The data source takes the port from the URL alone, so it is written into a URL that has none.
        gDataSource.setURL(sURL.replaceFirst("^(jdbc:mysql://[^/:]+)/", "$1:" + port + "/"));
        gDataSource.setUser(sUser);
        gDataSource.setPassword(sPassword);
        gDataSource.setPort(port);
        gDataSource.setSocketTimeout(timeout);

        gQueryRunner     = new QueryRunner(getDataSource());

    }

    /**
     * Only drops the references; Connect must be called again before any further read or write.
     */
    public void Disconnect() {

        if (gQueryRunner != null) {
            gQueryRunner     = null;
        }

        if (gDataSource != null) {
            gDataSource    = null;
        }
    }

    public MysqlDataSource getDataSource() {
        return this.gDataSource;
    }

    /**
     * Each call opens a new connection; the write methods close theirs through
     * DbUtils.closeQuietly.
     */
    public Connection getConnection() throws Exception {
        return gDataSource.getConnection();
    }

    /**
     * BeanHandler maps only the first row, so the result is null when the query returns no rows.
     */
    public  Object  readObject( String sqlStmt , Class returnType ) {
        ResultSetHandler rsBeanHandler = new BeanHandler( returnType );
        return readObjects( sqlStmt , rsBeanHandler );
    }

    /**
     * The result is a List of beans of returnType, one per row.
     */
    public  Object  readObjectList( String sqlStmt , Class returnType ) {
        ResultSetHandler rsBeanListHandler = new BeanListHandler( returnType );
        return readObjects( sqlStmt , rsBeanListHandler );
    }

    /**
     * On SQLException the stack trace is printed and null is returned, so callers cannot tell a
     * failed query from an empty result.
     */
    private Object   readObjects( String sqlStmt , ResultSetHandler rsBeanHandler ) {
        Object result = null;

        try {
            result = gQueryRunner.query( sqlStmt , rsBeanHandler );
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Escapes a value for use inside a single-quoted SQL literal.
     */
    private static String escape( Object value ) {
        // Example: it's becomes it''s and a\b becomes a\\b; neither replacement adds the other's
        // character, so the order of the two does not matter.
        return String.valueOf( value ).replace( "\\", "\\\\" ).replace( "'", "''" );
    }

    /**
     * The number that the BOOLEAN or SMALLINT UNSIGNED column made by synchronize takes for a
     * Boolean (1 or 0) or a Character (its code); any other value is returned as it is.
     */
    private static Object columnValue( Object value ) {
        // Example: true becomes 1, false becomes 0, and 'A' becomes 65.
        if( value instanceof Boolean ) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if( value instanceof Character ) {
            return (int) ((Character) value).charValue();
        }
        return value;
    }

    /**
     * Collects "column=?" assignments and their values from the bean accessors.
     */
    private void collectValues( SQLObject source , boolean skipKey , List columns , List values ) {
        // getMethod finds only public getters, although ClassDetails keeps a getter it finds with
        // getDeclaredMethod at any access level; a non-public getter is then printed as
        // NoSuchMethodException and its field skipped.
        List accessors = ClassDetails.getBeanAccessors( source.getClass() );

        for (int x = 0; x < accessors.size(); x++) {
            BeanAccessor accessor = (BeanAccessor) accessors.get( x );

            if( accessor.getFieldGetter() == null ) {
                continue;
            }

            // Used by UPDATE, where the key belongs in the WHERE clause rather than in SET.
            if( skipKey && accessor.getClassField().getName().compareTo( source.getTableKey() ) == 0 ) {
                continue;
            }

            try {
                Method getter = source.getClass().getMethod(accessor.getFieldGetter() );
                Object value  = getter.invoke(source);

                // A null value adds neither a column nor a value, so INSERT leaves that column to
                // its default and UPDATE leaves it unchanged; columns and values therefore stay in
                // step, index by index.
                if( value  != null ) {
                    columns.add( accessor.getClassField().getName() + "=?" );

                    // Dates go in as formatted text. Other values go in as their String.valueOf
                    // form (Booleans and Characters as numbers), and MySQL converts them to the
                    // column type.
                    if( value instanceof java.util.Date ) {
                        values.add( sqlDateFormater.format( value ) );
                    } else {
                        values.add( String.valueOf( columnValue( value ) ) );
                    }
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs an INSERT or UPDATE ... SET statement with the bean values bound as parameters.
     */
    private void executeSet( Connection conn , String prefix , SQLObject source , boolean byKey ) throws SQLException {
        // With byKey it writes an UPDATE matched on the table key; without it the key is set like
        // any other column.
        List columns = new ArrayList();
        List values  = new ArrayList();

        collectValues( source , byKey , columns , values );

        // If every getter returned null there is no SET list, and nothing is sent to the database.
        if( columns.size() == 0 ) {
            return;
        }

        StringBuffer sql = new StringBuffer( prefix );
        sql.append( Join.joinWith( columns, "," ) );

        // The key value goes last in values, so it binds to the final placeholder. Example: fields
        // price=1.5 and key id=7 give "UPDATE t SET price=? WHERE id=?" with values ["1.5","7"].
        if( byKey ) {
            sql.append( " WHERE " ).append( source.getTableKey() ).append( "=?" );
            values.add( String.valueOf( source.getTableKeyValue() ) );
        }

        System.out.println(this.getClass().getName() + " " + sql.toString() );

        PreparedStatement stmt = conn.prepareStatement( sql.toString() );

        try {
            for( int i = 0; i < values.size(); i++ ) {
                // Every value is bound as text; JDBC parameters start at 1.
                stmt.setString( i + 1 , (String) values.get( i ) );
            }

            stmt.executeUpdate();
        } finally {
            DbUtils.closeQuietly( stmt );
        }
    }

    /**
     * Works as an upsert: one query on the key decides between INSERT and UPDATE.
     */
    public void insertObject( String destination , SQLObject toInsert ) throws Exception {

        String statement =
            "SELECT " + toInsert.getTableKey() +
            " FROM " + destination + " WHERE " +
            toInsert.getTableKey() + "=?";

        Connection conn  = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs     = null;
        try {
            stmt = conn.prepareStatement( statement );
            stmt.setString( 1 , String.valueOf( toInsert.getTableKeyValue() ) );
            rs     = stmt.executeQuery();

            //Use the last row of the result set to get the number of rows returned.
            rs.last();

            // After last() the row number equals the row count; an empty result gives 0.
            int   numberOfRows =rs.getRow();

            if( numberOfRows < 1) {
                System.out.println(this.getClass().getName() + " " + statement );
                // skipKey is false, so the key value is written along with the other fields.
                executeSet( conn , "INSERT INTO " + destination + " SET " , toInsert , false );
            } else {
                // updateObject opens its own second connection while this one stays open until the
                // finally block.
                updateObject( destination , toInsert);
            }
        } finally {
            DbUtils.closeQuietly( conn , stmt , rs );
        }
    }

    /**
     * Each element must be an SQLObject or the cast throws; each insert runs on its own
     * connection.
     */
    public void insertObjectList( String destination , List toInsertList ) throws Exception {
        // Opening and closing one connection first makes the method throw before any row is
        // written if the database cannot be reached.
        getConnection().close();

        for(int i = 0; i < toInsertList.size();i++) {
            SQLObject toInsert = (SQLObject)toInsertList.get(i);
            insertObject(destination, toInsert);
        }
    }

    /**
     * Rows whose key column equals the bean's table key value get every non-null field of the
     * bean.
     */
    public void updateObject( String destination , SQLObject toUpdate ) throws Exception {
       Connection conn = getConnection();
       try {
           executeSet( conn , "UPDATE " + destination + " SET " , toUpdate , true );
       } finally {
           DbUtils.closeQuietly( conn );
       }
    }

    /**
     * Each element must be an SQLObject; each update is a separate statement on its own
     * connection.
     */
    public void updateObjectList( String destination , List toUpdateList ) throws Exception {
        getConnection().close();

        for(int i = 0; i < toUpdateList.size();i++) {
            SQLObject toUpdate = (SQLObject)toUpdateList.get(i);
            this.updateObject( destination , toUpdate );
        }
    }

    /**
     * Only adds: it never drops columns or changes the types of existing ones. destination must be
     * "database.table", because both parts are used.
     */
    public void synchronize( String destination , Class beanSchema ) throws Exception {
        List destinationSpec = Split.splitOn_fast(destination, '.');
        String database      = destinationSpec.get(0).toString();
        String table         = destinationSpec.get(1).toString();

        Connection conn = getConnection();
        try {
        ResultSet rs =
            conn.createStatement().executeQuery( "SHOW TABLES FROM " + database );

        boolean result = false;
        int   i = 1;

        // i stays 1, so only the first column of SHOW TABLES (the table name) is read; the name
        // match ignores case.
        while( rs.next() ) {
            String aTable = rs.getObject( i ).toString();

            if( aTable.compareToIgnoreCase( table ) == 0) {
                result = true;
            }
        }

        // A new table always gets this fixed MemberID/SQLTime layout, whatever the bean; the
        // bean's other fields are added by the ALTER below.
        if( result == false ) {
            String createTable =
            "CREATE TABLE " + destination + " (" +
            " `MemberID` int(11) NOT NULL auto_increment," +
            " `SQLTime` datetime default NULL," +
            " PRIMARY KEY  (`MemberID`)," +
            " UNIQUE KEY `onTime` (`SQLTime`))";

           System.out.println( "default create query = " + createTable );
           conn.createStatement().executeUpdate( createTable );
        }

        // Used only for its metadata, which gives the column names even when the table has no
        // rows.
        rs = conn.createStatement().executeQuery( "SELECT * FROM " + destination + " LIMIT 1" );
        ResultSetMetaData  md = rs.getMetaData();

        // read available columns from mysql
        Hashtable tableColumns = new Hashtable();

        // Column names map to their 1-based positions; only the keys are used later.
        for( int x = 1 ; x <= md.getColumnCount() ; x++ ) {
            String columnName = md.getColumnName( x );
            tableColumns.put( columnName , new Integer( x ) );
        }

        List accessors =
        ClassDetails.getBeanAccessors( beanSchema );

        Hashtable positiveDiff = new Hashtable();

        for (int x = 0; x < accessors.size(); x++) {
            BeanAccessor accessor = (BeanAccessor) accessors.get( x );
            String   fieldName = accessor.getClassField().getName();

            // The match is case-sensitive, so a field named sqlTime would be added beside an
            // existing SQLTime column.
            if( ! tableColumns.containsKey( fieldName ) ) {
                positiveDiff.put( fieldName , accessor.getClassField() );
            }
        }

        List addStatements = new ArrayList();

        Enumeration e = positiveDiff.keys();

        while( e.hasMoreElements() ) {
            String fieldName = e.nextElement().toString();
            Field  aField = (Field)positiveDiff.get( fieldName );

            // Throws before any ALTER is sent, so one unmapped field blocks every addition.
            if( sqlTypeMap.containsKey( aField.getType() ) == false ) {
                System.err.println("JavaType is : " + aField.getType().getName() );
                System.err.println("Map has     : " + sqlTypeMap.toString() );
                throw new Exception( "BeanSQLAgent: could not convert java class to SQL type!" );
            }

            String sqlType = (String)sqlTypeMap.get( aField.getType() );

            // Example: a missing Double field c_vix gives "ADD c_vix DOUBLE"; Hashtable
            // enumeration order decides the order of the clauses.
            addStatements.add( "ADD " + fieldName + " " + sqlType  + "\n" );
        }

        // All missing columns go in one ALTER TABLE, so either all are added or none.
        if( addStatements.size() > 0 ) {
            String alterStmt = "ALTER TABLE " + destination + " " + Join.joinWith( addStatements , "," );
            System.err.println("Altering: " + alterStmt );
            conn.createStatement().executeUpdate( alterStmt );
        }
        } finally {
            DbUtils.closeQuietly( conn );
        }
    }


    /**
     * Returns SQL text with the values quoted inline instead of bound; the key field is included
     * like any other, and an empty string means no field had a value.
     */
    public String getInsertStatement(String destination, SQLObject toInsert ) {
        List accessors = ClassDetails.getBeanAccessors( toInsert.getClass() );
        List setStatements = new ArrayList();

        for (int x = 0; x < accessors.size(); x++) {
            BeanAccessor accessor = (BeanAccessor) accessors.get( x );

            if( accessor.getFieldGetter() != null ) {
                try {
                    Method getter = toInsert.getClass().getMethod(accessor.getFieldGetter() );
                    Object value  = getter.invoke(toInsert);

                    // Dates use the DATETIME format and are not escaped; every other value goes
                    // through columnValue and escape.
                    if( value  != null ) {
                        if( value instanceof java.util.Date ) {
                            setStatements.add(  accessor.getClassField().getName() +
                                                "='" + sqlDateFormater.format( value ) + "'"
                            );
                        } else {
                            setStatements.add(  accessor.getClassField().getName() +
                                                "='" + escape( columnValue( value ) ) + "'"
                            );
                        }
                    }
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if( setStatements.size() > 0 ) {
            StringBuffer insertStmt = new StringBuffer();

            insertStmt.append( "INSERT INTO ").append( destination ).append(" SET ");
            insertStmt.append( Join.joinWith( setStatements, "," ) );

            Debug.infoPrint( this , insertStmt.toString() );

            return insertStmt.toString();
        } else {
            return EMPTY;
        }
    }

    /**
     * Like getInsertStatement, but the key field is left out of SET and used in the WHERE clause.
     */
    public String getUpdateStatement(String destination, SQLObject toUpdate ) {
        List accessors = ClassDetails.getBeanAccessors( toUpdate.getClass() );
        List setStatements = new ArrayList();

        for (int x = 0; x < accessors.size(); x++) {
            BeanAccessor accessor = (BeanAccessor) accessors.get( x );

            if( accessor.getFieldGetter() != null ) {
                if( accessor.getClassField().getName().compareTo( toUpdate.getTableKey() ) != 0 ) {
                    try {
                        Method getter = toUpdate.getClass().getMethod(accessor.getFieldGetter() );
                        Object value  = getter.invoke(toUpdate);

                        if( value  != null ) {
                            if( value instanceof java.util.Date ) {
                                setStatements.add(  accessor.getClassField().getName() +
                                                    "='" + sqlDateFormater.format( value ) + "'"
                                );
                            } else {
                                setStatements.add(  accessor.getClassField().getName() +
                                                    "='" + escape( columnValue( value ) ) + "'"
                                );
                            }
                        }
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    } catch (NoSuchMethodException ex) {
                        ex.printStackTrace();
                    } catch (IllegalAccessException ex) {
                        ex.printStackTrace();
                    } catch (InvocationTargetException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        if( setStatements.size() > 0 ) {
            StringBuffer updateStmt = new StringBuffer();

            updateStmt.append("UPDATE ").append( destination ).append(" SET ");
            updateStmt.append( Join.joinWith( setStatements, "," ) );
            // The key value is escaped and quoted the same way as the SET values.
            updateStmt.append( " WHERE ").append( toUpdate.getTableKey() ).append( "='" ).append( escape( toUpdate.getTableKeyValue() ) ).append("'" );
            System.out.println(this.getClass().getName() + " " +updateStmt.toString() );
            return updateStmt.toString();
        } else {
            return EMPTY;
        }
    }


    /**
     * Reads the defaults file for the host OS; the database key is not read here, and the loaded
     * values take effect only if a caller passes them to Connect.
     */
    public  void   loadDefaultConnectionParameters( ) throws MisaraException {
        String  key         = "os.name";
        String  configPath  = EMPTY;
        String value = System.getProperty(key);

        NVConfigClass config = new NVConfigClass();

        // need to check OS
        if ( value.startsWith("Linux")  ) {
            configPath = "/Misara/config/mySQL.defaults";
        }

        if (value.startsWith("Windows")) {
            configPath = "C:\\Misara\\config\\mySQL.default";
        }

        if (value.startsWith("Mac")) {
            configPath = "/Misara/config/mySQL.defaults";
        }

        // If os.name starts with none of the three prefixes, the path stays empty; any failure to
        // load becomes a MisaraException.
        try {
            config.loadConfig( configPath );
        } catch( Exception e ) {
            throw new MisaraException( "Cannot find the default mysql configuration file\n" + configPath );
        }

        this.setHost( config.getKeyValue( gHostKey ) );
        // The config returns the text "NULL" for a key it lacks; the code treats that value as a
        // missing key.
        if(  this.getHost().compareTo("NULL") == 0  ) {
           throw new MisaraException( "Could not find mySQL key " + gHostKey );
        }

        this.setUser( config.getKeyValue( gUserKey ) );
        if(  this.getUser().compareTo("NULL") == 0  ) {
           throw new MisaraException( "Could not find mySQL key " + gUserKey );
        }

        this.setPasswd( config.getKeyValue( gPasswordKey ) );
        if(  this.getPasswd().compareTo("NULL") == 0  ) {
           throw new MisaraException( "Could not find mySQL key " + gPasswordKey );
        }

        // A missing or non-numeric port throws NumberFormatException, because "NULL" is not a
        // number.
        this.setPort(
            Integer.parseInt(config.getKeyValue( gPortKey ))
        );

        // 0 selects the default MySQL port; the timeout below falls back to 5000 the same way.
        if( this.getPort() == 0 ) {
            this.setPort( 3306 );
        }

        this.setTimeout(
             Integer.parseInt(config.getKeyValue( gTimeoutKey ))
        );

        if( this.getTimeout() == 0 ) {
            this.setTimeout( 5000 );
        }
    }

    public String getHost() {
        return gHost;
    }

    public void setHost(String gHost) {
        this.gHost = gHost;
    }

    public String getUser() {
        return gUser;
    }

    public void setUser(String gUser) {
        this.gUser = gUser;
    }

    public String getPasswd() {
        return gPasswd;
    }

    public void setPasswd(String gPasswd) {
        this.gPasswd = gPasswd;
    }

    public String getDatabase() {
        return gDatabase;
    }

    public void setDatabase(String gDatabase) {
        this.gDatabase = gDatabase;
    }

    public  int  getPort() {
        return gPort;
    }
    public  void setPort( int port ) {
       this.gPort = port;
    }

    public  int  getTimeout() {
       return gTimeout;
    }

    public  void setTimeout( int t ) {
        this.gTimeout = t;
    }

}
