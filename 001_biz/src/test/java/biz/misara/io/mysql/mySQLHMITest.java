/*
 * Tests mySQLHMI against a running database: user accounts, stored graph URLs and refused
 * passwords. It also covers reconnecting after the server drops a session, values read back
 * unchanged, pooled connections and the background connect loop. connect opens a fresh instance
 * for each test. killConnection ends a chosen server session from a second connection to simulate
 * an outage.
 */
package biz.misara.io.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.lang.MisaraException;

import com.misara.config.GlobalConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Against the MariaDB that .ci/run starts, with the schema and users it loads. */
class mySQLHMITest {

    static mySQLHMI connect(String password) throws MisaraException {
        // The password goes to both the constructor and Connect, so connect("wrong") fails at
        // Connect.
        mySQLHMI db = new mySQLHMI(GlobalConfig.get("mysql.host"), GlobalConfig.get("mysql.user"), password, "Misara");
        db.Connect(db.getHost(), db.getUser(), password, db.getDatabase());
        return db;
    }

    /** Ends a server connection of the test from a connection of its own. */
    static void killConnection(mySQLHMI db, long id) throws Exception {
        // KILL runs on a separate connection because it ends the session it names, which may be
        // the one the test is using.
        try (Connection other = db.getNewConnection(); PreparedStatement kill = other.prepareStatement("KILL ?")) {
            kill.setLong(1, id);
            kill.execute();
        }
    }

    @Test
    void usersAreAddedCheckedAndUpdated() throws Exception {
        mySQLHMI db = connect(GlobalConfig.get("mysql.password"));
        // nanoTime makes the user name unlikely to clash with rows left by other runs.
        String user = "u" + System.nanoTime();
        db.addUser(user, "first");
        assertTrue(db.isUserValid(user, "first"));
        assertFalse(db.isUserValid(user, "other"));
        db.updateUser(user, "second");
        assertTrue(db.isUserValid(user, "second"));
        assertFalse(db.isUserValid(user, "first"));
        // The test user is removed with plain SQL on a connection of its own.
        try (Connection connection = db.getNewConnection();
             PreparedStatement delete = connection.prepareStatement("DELETE FROM Users WHERE User_ID=?")) {
            delete.setString(1, user);
            delete.executeUpdate();
        }
    }

    @Test
    void aStoredGraphUrlIsReadBack() throws Exception {
        mySQLHMI db = connect(GlobalConfig.get("mysql.password"));
        String user = "u" + System.nanoTime();
        // The URL is stored under the user and the name "Boiler" and must come back unchanged,
        // query string included.
        db.addPredefineFor(user, "Boiler", "http://127.0.0.1/upg.png?time=1&y1pens=a");
        assertEquals("http://127.0.0.1/upg.png?time=1&y1pens=a", db.getPredefinedGraphQuery(user, "Boiler"));
        db.deletePredefineFor(user, "Boiler");
    }

    @Test
    void aWrongPasswordIsRefused() {
        assertThrows(MisaraException.class, () -> connect("wrong"));
    }

    @Test
    void aLostConnectionIsOpenedAgainForTheNextQuery() throws Exception {
        mySQLHMI db = connect(GlobalConfig.get("mysql.password"));
        // CONNECTION_ID() gives this session's server id, which is then killed.
        killConnection(db, ((Number) db.getSingleResultVector(db.Execute("SELECT CONNECTION_ID()")).get(0)).longValue());
        // The next query is expected to open a new connection by itself and succeed.
        assertEquals(1L, ((Number) db.getSingleResultVector(db.Execute("SELECT 1")).get(0)).longValue());
        assertTrue(db.isConnected());
    }

    @Test
    void aLostConnectionThatCannotBeOpenedAgainIsAnError() throws Exception {
        mySQLHMI db = connect(GlobalConfig.get("mysql.password"));
        killConnection(db, ((Number) db.getSingleResultVector(db.Execute("SELECT CONNECTION_ID()")).get(0)).longValue());
        // The reconnect uses gPasswd, so a wrong value here makes it fail.
        db.gPasswd = "wrong"; // the reconnect is refused
        // After the kill the instance reports itself not connected.
        assertFalse(db.isConnected());
        assertThrows(MisaraException.class, () -> db.Execute("SELECT 1"));
    }

    @Test
    void valuesComeBackWholeAndARowThatCannotBeReadIsAnError() throws Exception {
        mySQLHMI db = connect(GlobalConfig.get("mysql.password"));
        // a quoted ';' stays in its statement; a binary value keeps its second line
        assertEquals(Arrays.asList("a;b", "a\nb"), db.Execute("SELECT 'a;b', CAST('a\\nb' AS BINARY)").get(0));
        // the zero date of the second row has no Timestamp
        assertThrows(MisaraException.class, () -> db.Execute("SELECT NOW() UNION ALL SELECT CAST(0 AS DATETIME)"));
    }

    @Test
    void aPooledConnectionLostWhileIdleIsReplaced() throws Exception {
        mySQLHMI db = connect(GlobalConfig.get("mysql.password"));
        // The pool is started with the same credentials as the direct connection.
        db.StartConnectionPooling(db.getHost(), db.getUser(), GlobalConfig.get("mysql.password"), "Misara");
        long id;
        try (Connection pooled = db.getPooledDataSource().getConnection();
             ResultSet rs = pooled.createStatement().executeQuery("SELECT CONNECTION_ID()")) {
            rs.next();
            id = rs.getLong(1);
        }
        // The session is killed after its connection went back to the pool, so it is lost while
        // idle.
        killConnection(db, id);
        // the pool hands out a live connection in place of the killed one
        try (Connection pooled = db.getPooledDataSource().getConnection();
             ResultSet rs = pooled.createStatement().executeQuery("SELECT CONNECTION_ID()")) {
            rs.next();
            // A different id shows that a new server session was handed out.
            assertTrue(rs.getLong(1) != id);
        }
    }

    @Test
    void theThreadedConnectKeepsTryingUntilItConnects() throws Exception {
        // Built with a wrong password, so the background loop's first attempts are refused.
        mySQLHMI db = new mySQLHMI(GlobalConfig.get("mysql.host"), GlobalConfig.get("mysql.user"), "wrong", "Misara");
        db.StartThreadedConnect();
        Thread.sleep(4000); // the first tries are refused
        assertFalse(db.isConnected());
        // Fixing the password while the loop runs lets a later attempt succeed; the test then
        // polls for up to 10 seconds.
        db.gPasswd = GlobalConfig.get("mysql.password");
        for (int i = 0; i < 100 && !db.isConnected(); i++) {
            Thread.sleep(100);
        }
        assertTrue(db.isConnected());
        db.Disconnect(); // a later outage gets its own tries
        db.StartThreadedConnect();
        // Another 10 seconds are allowed for the second connect.
        for (int i = 0; i < 100 && !db.isConnected(); i++) {
            Thread.sleep(100);
        }
        assertTrue(db.isConnected());
    }
}
