/*
 * Wraps the MySQL Connector/J data source so a single constructor call sets the URL, host, user,
 * password, database, port, socket timeout and compression, and each getConnection call logs how
 * long it took through Debug. The no-argument constructor leaves configuration to the inherited
 * setters; main opens a connection and runs SHOW DATABASES.
 */
package biz.misara.io.mysql;

import biz.misara.util.Debug;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class MDC extends MysqlDataSource {
    
    public MDC(String host, int port, String user, String password,
            String database, int timeout) {
        init(host, port, user, password, database, timeout);
    }
    
    public MDC() {
    }
            
    private void init(
            String host, int port, String user, String password,
            String database, int timeout) {
        Debug.infoPrint(this, "Setting url,user,password,database,port,timeout,compression=true");
        String DBUrl = "jdbc:mysql://" + host + ":" + port + "/" + database;
        setURL(DBUrl);
        setServerName(host);
        setUser(user);
        setPassword(password);
        setDatabaseName(database);
        setPort(port);
        try {
            // A failure here is only logged as a warning, so init goes on and compression is still
            // enabled.
            setSocketTimeout(timeout);
        } catch (SQLException ex) {
            Logger.getLogger(MDC.class.getName()).log(Level.WARNING, null, ex);
        }
        setUseCompression(true);
    }
    
    @Override
    public Connection getConnection() throws SQLException {
        // Only the inherited call is timed; if it throws, nothing is logged and the exception
        // propagates.
        long bgn_ms = System.currentTimeMillis();
        Connection c = super.getConnection();
        long end_ms = System.currentTimeMillis();
        Debug.infoPrint(this, "GetConnection() for " + super.hostName + " ...."+(end_ms - bgn_ms)+" ms");
        return c;
    }
    
    public static void main(String[] args) {
        MDC mdc = new MDC("db.example", 3306, "dbadmin", "", "", 3000);
        // Try-with-resources closes the statement first, then the connection.
        try (Connection mdbc = mdc.getConnection();
                Statement stmt =  mdbc.createStatement()) {
            stmt.execute("SHOW DATABASES");
        } catch (SQLException ex) {
            Logger.getLogger(MDC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
