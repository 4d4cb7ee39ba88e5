/*
 * Starts a MySQL comm manager and a report job queue together in one frame, lets HMIInitializer
 * start the HMI, and checks that the queue receives the manager's own connection, which can then
 * lend out a pooled connection that runs a query. It needs a reachable database named by the
 * mysql.* settings, which system properties can override.
 */
package biz.misara.beans.hmi;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.gui.sqlReportTools.mySQLJobQueue;
import biz.misara.hmiutils.HMIInitializer;

import com.misara.config.GlobalConfig;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class mysqlCommManagerTest {

    @Test
    void theInitializerHandsTheManagersConnectionToTheBeansThatNameIt() throws Exception {
        mysqlCommManager manager = new mysqlCommManager();
        manager.set_mysqlCommName("reports");
        manager.set_mySQLHostAddr(GlobalConfig.get("mysql.host"));
        manager.set_Database(GlobalConfig.get("mysql.database"));
        manager.set_mysqlUsername(GlobalConfig.get("mysql.user"));
        manager.set_mysqlPassword(GlobalConfig.get("mysql.password"));
        mySQLJobQueue queue = new mySQLJobQueue();
        // The queue finds the manager only through this shared name.
        queue.set_mySQLCommName("reports");
        JFrame frame = new JFrame();
        frame.getContentPane().add(manager, BorderLayout.NORTH);
        frame.getContentPane().add(queue, BorderLayout.CENTER);

        HMIInitializer initializer = new HMIInitializer();
        initializer.setup(frame, 2, new String[0]);
        initializer.startHMI();

        // assertSame: the very connection object, not an equal one.
        assertSame(manager.getmySQLHMIConnection(), queue.getMysqlHMI());
        // Connecting completes in the background; this polls up to 100 times at 100 ms, about 10
        // seconds, before the assertion.
        for (int i = 0; i < 100 && !queue.getMysqlHMI().isConnected(); i++) {
            Thread.sleep(100);
        }
        assertTrue(queue.getMysqlHMI().isConnected());
        try (Connection pooled = queue.getMysqlHMI().getPooledDataSource().getConnection();
             ResultSet rs = pooled.createStatement().executeQuery("SELECT COUNT(*) FROM Users")) {
            // a pooled connection that runs the query is enough
        }
        frame.dispose();
        initializer.dispose();
    }
}
