package biz.misara.io.mysql.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.misara.config.GlobalConfig;

import org.junit.jupiter.api.Test;

/** ExampleUse's path on a table of its own in the Historian database. */
class BeanSQLAgentTest {

    @Test
    void beansAreSynchronizedInsertedUpdatedAndRead() throws Exception {
        BeanSQLAgent agent = new BeanSQLAgent();
        agent.Connect("jdbc:mysql://" + GlobalConfig.get("mysql.host") + "/", GlobalConfig.get("mysql.user"),
                GlobalConfig.get("mysql.password"), 3306, 5000);
        agent.synchronize("Historian.BeanTest", TestObject.class); // creates c_vix and b_vix
        agent.getConnection().createStatement().executeUpdate("DELETE FROM Historian.BeanTest");

        TestObject row = new TestObject();
        row.setSQLTime("2006-10-10 16:00:00");
        row.setC_vix(99.99);
        agent.insertObject("Historian.BeanTest", row);
        row.setC_vix(66.11);
        row.setB_vix(1.5);
        agent.updateObject("Historian.BeanTest", row);

        TestObject read = (TestObject) agent.readObject(
                "SELECT MemberID, c_vix, b_vix FROM Historian.BeanTest WHERE SQLTime='2006-10-10 16:00:00'", TestObject.class);
        assertEquals(66.11, read.getC_vix());
        assertEquals(1.5, read.getB_vix());
        assertNull(agent.readObject("SELECT c_vix FROM Historian.BeanTest WHERE SQLTime='1999-01-01'", TestObject.class));
        agent.Disconnect();
    }
}
