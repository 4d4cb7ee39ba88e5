package biz.misara.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.misara.io.mysql.mySQLControl;

import com.misara.config.GlobalConfig;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class MysqlLogHandlerTest {

    @Test
    void aRecordWithTwoParametersBecomesAnAccessLogRow() throws Exception {
        MysqlLogHandler handler = MysqlLogHandler.getInstance("test-app", GlobalConfig.get("mysql.host"));
        String message = "handler test " + System.nanoTime();
        LogRecord record = new LogRecord(Level.WARNING, message);
        record.setParameters(new Object[] {"first", new IllegalStateException("second")});
        handler.publish(record);

        mySQLControl db = new mySQLControl(GlobalConfig.get("mysql.host"), GlobalConfig.get("mysql.user"),
                GlobalConfig.get("mysql.password"), "Misara");
        db.StartConnection();
        List row = null;
        for (int i = 0; i < 50 && row == null; i++) {
            Thread.sleep(100);
            List rows = db.Execute("SELECT loglevel, appname, extra FROM AccessLog WHERE message='" + message + "'");
            row = rows.isEmpty() ? null : (List) rows.get(0);
        }
        assertEquals("WARNING", row.get(0));
        assertEquals("test-app", row.get(1));
        assertEquals("first\nsecond\n", row.get(2).toString().substring(0, 13));
    }
}
