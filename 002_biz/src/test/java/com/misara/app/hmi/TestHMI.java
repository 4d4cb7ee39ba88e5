package com.misara.app.hmi;

import biz.misara.io.mysql.mySQLControl;

import com.misara.app.support.Environment;
import com.misara.config.GlobalConfig;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import stubs.nqs.NQSServerStub;
import stubs.opc.OPCServerStub;
import stubs.upg.UPGServerStub;

/**
 * The HMI as its start launches it, once for all GUI tests, against the stand-ins (on free ports)
 * and the MariaDB that .ci/run starts.
 */
final class TestHMI {

    static OPCServerStub opcStub;
    static NQSServerStub nqsStub;
    static UPGServerStub upgStub;
    static mySQLControl db;
    private static PlantHMI hmi;

    static synchronized PlantHMI hmi() throws Exception {
        if (hmi == null) {
            db = new mySQLControl(GlobalConfig.get("mysql.host"), GlobalConfig.get("mysql.user"),
                    GlobalConfig.get("mysql.password"), "Historian");
            db.StartConnection();
            opcStub = OpcClient.startStub();
            System.setProperty("opc.server.port", String.valueOf(opcStub.getPort()));
            nqsStub = new NQSServerStub(NQSServerStub.class.getResourceAsStream("nqs-stub.properties"));
            nqsStub.setPort(0);
            nqsStub.start();
            System.setProperty("nqs.url", "http://127.0.0.1:" + nqsStub.getPort() + "/nqs");
            upgStub = new UPGServerStub(UPGServerStub.class.getResourceAsStream("upg-stub.properties"));
            upgStub.setPort(0);
            upgStub.start();
            trends();
            Environment.launchHMI(PlantHMI.class);
            hmi = Gui.waitFor(() -> {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof PlantHMI && f.isShowing() && ((PlantHMI) f).isInitializationCompleted()) {
                        return (PlantHMI) f;
                    }
                }
                return null;
            }, 60000);
        }
        return hmi;
    }

    /**
     * The trends of the trend user hmitest: Levels (rows of Historian.TrendTest in the last hours)
     * and Missing (no stored trend).
     */
    private static void trends() throws Exception {
        System.setProperty("trend.user", "hmitest");
        System.setProperty("trend.graphs", "Levels,Missing");
        db.Execute("CREATE TABLE IF NOT EXISTS Historian.TrendTest (MemberID INT AUTO_INCREMENT PRIMARY KEY,"
                + " SQLTime DATETIME NOT NULL UNIQUE, Level DOUBLE, Rate DOUBLE)");
        db.Execute("DELETE FROM Historian.TrendTest");
        for (int hour = 1; hour <= 3; hour++) {
            sql("INSERT INTO Historian.TrendTest (SQLTime, Level, Rate) VALUES (DATE_FORMAT(NOW(), '%Y-%m-%d %H:00:00')"
                    + " - INTERVAL ? HOUR, ?, ?)", hour, 8 + 2.25 * hour, hour);
        }
        sql("REPLACE INTO Misara.PredefinedGraphs (User_ID, Graph_ID, Params_ID) VALUES ('hmitest', 'Levels', ?)",
                "http://127.0.0.1:" + upgStub.getPort() + "/upg.png?y1pens=%60Historian%60.%60TrendTest%60:%60Level%60"
                + "&y2pens=%60Historian%60.%60TrendTest%60:%60Rate%60&time=0.5&format=png&MinY1=0&MaxY1=20");
    }

    /** Runs a statement with its values bound as parameters; a query gives its first value (null: no row). */
    static Object sql(String statement, Object... values) throws Exception {
        try (Connection connection = db.getNewConnection(); PreparedStatement stmt = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                stmt.setObject(i + 1, values[i]);
            }
            if (!stmt.execute()) {
                return null;
            }
            ResultSet rows = stmt.getResultSet();
            return rows.next() ? rows.getObject(1) : null;
        }
    }

    /** Shows a tab of the HMI, as a user selects it. */
    static void show(String tab) throws Exception {
        Gui.onEDT(() -> hmi.tabs.setSelectedIndex(hmi.tabs.indexOfTab(tab)));
    }
}
