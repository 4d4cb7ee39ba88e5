/*
 * Checks that MysqlLogHandler writes log records into the AccessLog table, with the level, the app
 * name, the message and the record's parameters as extra. It publishes two records that share a
 * unique message. It then queries AccessLog by that message through a mySQLControl connection,
 * polling because a row may land later.
 */
package biz.misara.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.misara.io.mysql.mySQLControl;

import com.misara.config.GlobalConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class MysqlLogHandlerTest {

    @Test
    void aRecordWithTwoParametersBecomesAnAccessLogRow() throws Exception {
        MysqlLogHandler handler = MysqlLogHandler.getInstance("test-app", GlobalConfig.get("mysql.host"));
        // nanoTime makes the message unique, so rows left by earlier runs cannot match the query.
        String message = "handler test " + System.nanoTime();
        LogRecord record = new LogRecord(Level.WARNING, message);
        // Each parameter becomes its own line of extra: "first", and then "second", the
        // exception's message.
        record.setParameters(new Object[] {"first", new IllegalStateException("second")});
        handler.publish(record);
        LogRecord withNull = new LogRecord(Level.INFO, message + " null");
        // A single null parameter is stored as the text "null".
        withNull.setParameters(new Object[] {null});
        handler.publish(withNull);

        mySQLControl db = new mySQLControl(GlobalConfig.get("mysql.host"), GlobalConfig.get("mysql.user"),
                GlobalConfig.get("mysql.password"), "Misara");
        db.StartConnection();
        try (Connection connection = db.getNewConnection();
             PreparedStatement select = connection.prepareStatement("SELECT loglevel, appname, extra FROM AccessLog WHERE message=?")) {
            select.setString(1, message);
            ResultSet row = select.executeQuery();
            // The query is re-run every 100 ms, up to 50 times, to allow for a write that lands
            // later.
            for (int i = 0; i < 50 && !row.next(); i++) {
                Thread.sleep(100);
                row = select.executeQuery();
            }
            assertEquals("WARNING", row.getString(1));
            assertEquals("test-app", row.getString(2));
            // 13 is the length of "first\nsecond\n" (5+1+6+1), so any text after the exception's
            // message is not checked.
            assertEquals("first\nsecond\n", row.getString(3).substring(0, 13));
            select.setString(1, message + " null");
            row = select.executeQuery();
            for (int i = 0; i < 50 && !row.next(); i++) {
                Thread.sleep(100);
                row = select.executeQuery();
            }
            assertEquals("null", row.getString(3));
        }
    }
}
