package com.misara.app.hmi;

import biz.misara.beans.Charting.OPCDynaGraph;
import biz.misara.beans.Charting.OPCDynaGraph_simple;
import biz.misara.beans.Charting.SimpleGraphFrameMaker;
import biz.misara.beans.Charting.iDualDialBean;
import biz.misara.beans.Charting.iMeterChart;
import biz.misara.beans.gui.OPCEventHistorianViewer30.GeneralEventViewer3;
import biz.misara.beans.hmi.mysqlCommManager;
import biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl;
import biz.misara.guihandler.OPCExplorer40;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.iGraphable;
import biz.misara.lang.MisaraException;
import biz.misara.util.StringTo;

import com.misara.app.support.Environment;
import com.misara.app.support.HMIBaseFrame;
import com.misara.config.GlobalConfig;
import com.misara.gui.HMI.HMITabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The start of the HMI: a frame holding the beans of both parts, each configured from
 * GlobalConfig. HMIInitializer finds and connects them once the frame is laid out.
 */
public class PlantHMI extends HMIBaseFrame {

    protected final HMITabbedPane tabs = new HMITabbedPane();
    /** The OPC connection; OPC beans bind to it by the spec {@code <name>.<alias>}. */
    protected final HMICommManagerImpl opcManager = new HMICommManagerImpl();
    protected OPCExplorer40 opcExplorer;
    /** The MySQL connection; beans bind to it by its comm name. */
    protected final mysqlCommManager mysqlManager = new mysqlCommManager();
    protected final GeneralEventViewer3 eventViewer = new GeneralEventViewer3();

    public PlantHMI() {
        super();
    }

    /**
     * Lays out the frame; the base one installs an empty layout.
     */
    @Override
    public void _initComponents() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        JPanel top = new JPanel(new BorderLayout());
        top.add(opcManager, BorderLayout.CENTER);
        top.add(mysqlManager, BorderLayout.EAST);
        getContentPane().add(top, BorderLayout.NORTH);
        tabs.addTab("OPC", opcScreen());
        tabs.addTab("OPC Explorer", explorerScreen());
        tabs.addTab("Events", eventScreen());
        setPreferredSize(new Dimension(1280, 800));
        pack();
        setLocationRelativeTo(null);
    }

    /** Live values: meter, dual dial and the two live graphs, bound to the comm manager. */
    private JPanel opcScreen() {
        String[] model = GlobalConfig.get("opc.model").split(",");
        opcManager.setName(GlobalConfig.get("opc.manager.name"));
        opcManager.set_ServerIPAddress(GlobalConfig.get("opc.server.address"));
        opcManager.set_ServerPort(StringTo.Int(GlobalConfig.get("opc.server.port"), 4546));
        opcManager.set_Model(new DefaultComboBoxModel(model));
        String spec = opcSpec();

        iMeterChart meter = new iMeterChart();
        meter.set_Title("Boiler temperature");
        meter.set_FullOPCPath("Plant.Boiler.Temperature");
        meter.set_AccessibleName(spec);

        iDualDialBean dial = new iDualDialBean();
        dial.set_ChartTitle("Boiler pressure / feed valve");
        dial.set_PrimaryOPCPath("Plant.Boiler.Pressure");
        dial.set_SecondaryOPCPath("Plant.Feed.Valve.Position");
        dial.setOPCCommSpec(spec);

        OPCDynaGraph graph = new OPCDynaGraph();
        graph.set_ChartTitle("Boiler and feed");
        graph.set_OPCSeriesPens(new DefaultComboBoxModel(new String[] {
            "1;Temperature;Boiler temperature;Plant.Boiler.Temperature",
            "2;Flow;Feed flow;Plant.Feed.Flow"}));
        graph.set_AccessibleName(spec);

        OPCDynaGraph_simple simpleGraph = new OPCDynaGraph_simple();
        simpleGraph.set_ChartTitle("Boiler pressure");
        simpleGraph.set_Y1Pen("Plant.Boiler.Pressure");
        simpleGraph.set_AccessibleName(spec);

        JPanel screen = new JPanel(new GridLayout(2, 2));
        screen.add(meter);
        screen.add(dial);
        screen.add(graph);
        screen.add(simpleGraph);
        return screen;
    }

    /** The spec of the OPC beans: the comm manager's name and the alias of its first server. */
    private String opcSpec() {
        String first = GlobalConfig.get("opc.model").split(",")[0];
        return GlobalConfig.get("opc.manager.name") + "." + first.substring(first.lastIndexOf(':') + 1);
    }

    /**
     * The tag explorer on a connection of its own, a tag write through the comm manager (which
     * needs a login) and the realtime graph of a tag.
     */
    private JPanel explorerScreen() {
        List<String> servers = new ArrayList<String>();
        for (String entry : GlobalConfig.get("opc.model").split(",")) {
            servers.add(entry.substring(0, entry.lastIndexOf(':')));
        }
        String address = GlobalConfig.get("opc.server.address");
        opcExplorer = new OPCExplorer40(address, GlobalConfig.get("opc.server.port"), servers, address);
        opcExplorer.setOPCCommSpec(opcSpec());

        final JTextField path = new JTextField("Plant.Feed.Valve.Position", 30);
        final JTextField value = new JTextField("60", 8);
        JButton write = new JButton("Write");
        write.addActionListener(e -> {
            try {
                opcExplorer.writeTag(path.getText(), value.getText());
            } catch (MisaraException err) {
                JOptionPane.showMessageDialog(this, err.getMessage(), "Write", JOptionPane.ERROR_MESSAGE);
            }
        });
        JButton realtime = new JButton("Realtime graph");
        realtime.addActionListener(e -> new SimpleGraphFrameMaker(tagPen(path.getText())));

        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tools.add(new JLabel("Tag"));
        tools.add(path);
        tools.add(new JLabel("Value"));
        tools.add(value);
        tools.add(write);
        tools.add(realtime);
        JPanel screen = new JPanel(new BorderLayout());
        screen.add(opcExplorer, BorderLayout.CENTER);
        screen.add(tools, BorderLayout.SOUTH);
        return screen;
    }

    /** The MySQL comm manager and the event history viewer, from the settings. */
    private GeneralEventViewer3 eventScreen() {
        mysqlManager.set_mysqlCommName(GlobalConfig.get("mysql.comm.name"));
        mysqlManager.set_mySQLHostAddr(GlobalConfig.get("mysql.host"));
        mysqlManager.set_Database(GlobalConfig.get("mysql.database"));
        mysqlManager.set_mysqlUsername(GlobalConfig.get("mysql.user"));
        mysqlManager.set_mysqlPassword(GlobalConfig.get("mysql.password"));

        eventViewer.set_LogDB_Host(GlobalConfig.get("events.host"));
        eventViewer.set_LogDatabase(GlobalConfig.get("events.database"));
        eventViewer.set_LogTable(GlobalConfig.get("events.table"));
        return eventViewer;
    }

    /** A graph pen showing the explorer's latest value of a tag. */
    private iGraphable tagPen(final String path) {
        return new iGraphable() {
            public String getPenName() {
                return path;
            }

            public String getPenValue() {
                OPCTag tag = opcExplorer.getOPCTag(path);
                return tag == null ? null : tag.getOPCValue();
            }
        };
    }

    public static void main(String[] args) {
        Environment.launchHMI(PlantHMI.class);
    }
}
