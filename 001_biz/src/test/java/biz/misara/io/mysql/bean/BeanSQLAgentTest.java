/*
 * Runs BeanSQLAgent against a live database. synchronize builds a table from a bean class, and a
 * row is then inserted, updated and read back into a new bean. The second test stores a nested
 * bean with Boolean and Character properties and reads the raw columns with plain SQL. Each test
 * empties its table first, so rows from earlier runs cannot change the results.
 */
package biz.misara.io.mysql.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.misara.config.GlobalConfig;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** ExampleUse's path on a table of its own in the Historian database. */
class BeanSQLAgentTest {

    @Test
    void beansAreSynchronizedInsertedUpdatedAndRead() throws Exception {
        BeanSQLAgent agent = new BeanSQLAgent();
        // Host, user and password come from the shared configuration; 3306 and 5000 are passed as
        // port and timeout arguments.
        agent.Connect("jdbc:mysql://" + GlobalConfig.get("mysql.host") + "/", GlobalConfig.get("mysql.user"),
                GlobalConfig.get("mysql.password"), 3306, 5000);
        agent.synchronize("Historian.BeanTest", TestObject.class); // creates c_vix and b_vix
        agent.getConnection().createStatement().executeUpdate("DELETE FROM Historian.BeanTest");

        // The update has to find the inserted row again, and SQLTime stays the same between the
        // two calls.
        TestObject row = new TestObject();
        row.setSQLTime("2006-10-10 16:00:00");
        row.setC_vix(99.99);
        agent.insertObject("Historian.BeanTest", row);
        row.setC_vix(66.11);
        row.setB_vix(1.5);
        agent.updateObject("Historian.BeanTest", row);

        // The selected columns are copied into a new TestObject, so the values read show what the
        // update stored.
        TestObject read = (TestObject) agent.readObject(
                "SELECT MemberID, c_vix, b_vix FROM Historian.BeanTest WHERE SQLTime='2006-10-10 16:00:00'", TestObject.class);
        assertEquals(66.11, read.getC_vix());
        assertEquals(1.5, read.getB_vix());
        // A query with no matching row yields null, not an empty bean.
        assertNull(agent.readObject("SELECT c_vix FROM Historian.BeanTest WHERE SQLTime='1999-01-01'", TestObject.class));
        agent.Disconnect();
    }

    /** A bean with the two field types that synchronize makes number columns for. */
    public static class Flags implements SQLObject {
        private String SQLTime;
        private Boolean running;
        private Character grade;

        /**
         * The key column and this row's value for it; here the value is the SQLTime string.
         */
        public String getTableKey() {
            return DefaultTimeSeriesKey;
        }

        public String getTableKeyValue() {
            return SQLTime;
        }

        public String getSQLTime() {
            return SQLTime;
        }

        public void setSQLTime(String sqlTime) {
            SQLTime = sqlTime;
        }

        public Boolean getRunning() {
            return running;
        }

        public void setRunning(Boolean running) {
            this.running = running;
        }

        public Character getGrade() {
            return grade;
        }

        public void setGrade(Character grade) {
            this.grade = grade;
        }
    }

    @Test
    void aBooleanAndACharacterAreStoredAsNumbers() throws Exception {
        BeanSQLAgent agent = new BeanSQLAgent();
        agent.Connect("jdbc:mysql://" + GlobalConfig.get("mysql.host") + "/", GlobalConfig.get("mysql.user"),
                GlobalConfig.get("mysql.password"), 3306, 5000);
        agent.synchronize("Historian.BeanFlags", Flags.class); // BOOLEAN running, SMALLINT UNSIGNED grade
        agent.getConnection().createStatement().executeUpdate("DELETE FROM Historian.BeanFlags");
        Flags row = new Flags();
        row.setSQLTime("2006-10-10 16:00:00");
        row.setRunning(true);
        row.setGrade('A');
        agent.insertObject("Historian.BeanFlags", row);
        ResultSet stored = agent.getConnection().createStatement().executeQuery("SELECT running, grade FROM Historian.BeanFlags");
        stored.next();
        // The Boolean true is stored and read back as 1.
        assertEquals(1, stored.getInt(1));
        // 'A' is stored as its character code, 65, which the int comparison with 'A' confirms.
        assertEquals('A', stored.getInt(2));
        agent.Disconnect();
    }
}
