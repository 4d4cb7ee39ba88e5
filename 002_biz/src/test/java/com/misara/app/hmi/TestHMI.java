package com.misara.app.hmi;

import biz.misara.io.mysql.mySQLControl;

import com.misara.app.support.Environment;
import com.misara.config.GlobalConfig;

import java.awt.Frame;

import stubs.nqs.NQSServerStub;
import stubs.opc.OPCServerStub;

/**
 * The HMI as its start launches it, once for all GUI tests, against the stand-ins (on free ports)
 * and the MariaDB that .ci/run starts.
 */
final class TestHMI {

    static OPCServerStub opcStub;
    static NQSServerStub nqsStub;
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

    /** Shows a tab of the HMI, as a user selects it. */
    static void show(String tab) throws Exception {
        Gui.onEDT(() -> hmi.tabs.setSelectedIndex(hmi.tabs.indexOfTab(tab)));
    }
}
