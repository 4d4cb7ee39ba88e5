/*
 * Builds the main frame: a tabbed pane of eight screens beneath a top bar holding the OPC and
 * MySQL comm managers, with beans configured from GlobalConfig keys. The screen builders run in
 * turn from _initComponents and share state. opcScreen names the OPC manager, explorerScreen
 * creates opcExplorer, which the Write button and the realtime-graph pens later read, and
 * eventScreen sets up the MySQL manager whose comm name the editor, the reports and the trend
 * icons use. main starts the single-instance check and then hands the class to
 * Environment.launchHMI.
 */
package com.misara.app.hmi;

import biz.misara.beans.Charting.OPCDynaGraph;
import biz.misara.beans.Charting.OPCDynaGraph_simple;
import biz.misara.beans.Charting.SimpleGraphFrameMaker;
import biz.misara.beans.Charting.iDualDialBean;
import biz.misara.beans.Charting.iMeterChart;
import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;
import biz.misara.beans.gui.NamedJPanel.NamedJPanel;
import biz.misara.beans.gui.OPCEventHistorianViewer30.GeneralEventViewer3;
import biz.misara.beans.gui.Time.CurrentTime;
import biz.misara.beans.gui.iDetachPanel.iDetachPanel;
import biz.misara.beans.gui.iURLLauncher.iURLLauncher;
import biz.misara.beans.gui.TrendIcon.TrendIcon;
import biz.misara.beans.gui.dbEdit.dbEditorV2;
import biz.misara.beans.gui.sqlReportTools.HMIReportManager;
import biz.misara.beans.gui.sqlReportTools.JExcelWrapper;
import biz.misara.beans.gui.sqlReportTools.jsReportLabel;
import biz.misara.beans.gui.sqlReportTools.sqlReportLabel;
import biz.misara.beans.gui.sqlReportTools.sqlReportPanel;
import biz.misara.beans.gui.sqlReportTools.sqlReportTable;
import biz.misara.beans.hmi.mysqlCommManager;
import biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl;
import biz.misara.guihandler.OPCExplorer40;
import biz.misara.hmiutils.HMIInitializer;
import biz.misara.hmiutils.PrintManager;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.iGraphable;
import biz.misara.io.file.GeneralFileIO;
import biz.misara.io.socket.iSocket;
import biz.misara.lang.MisaraException;
import biz.misara.util.StringTo;

import com.misara.app.support.Environment;
import com.misara.app.support.HMIBaseFrame;
import com.misara.config.GlobalConfig;
import com.misara.gui.HMI.HMITabCloseListener;
import com.misara.gui.HMI.HMITabbedPane;
import com.misara.gui.ProcessBusyLabel;
import com.misara.gui.filterlist.SampleSelector;
import com.misara.gui.tabpane.CommonPanel;
import com.misara.jfree.JVM_CreateAction;
import com.misara.tools.SingleHMIInstanceEnforcer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTextField;

/**
 * The start of the HMI: a frame holding the beans of both parts, each configured from
 * GlobalConfig. HMIInitializer finds and connects them once the frame is laid out.
 */
public class PlantHMI extends HMIBaseFrame {

    protected final HMITabbedPane tabs = new HMITabbedPane();
    /** The OPC connection; OPC beans bind to it by the spec {@code <name>.<alias>}. */
    protected final HMICommManagerImpl opcManager = new HMICommManagerImpl();
    /**
     * Not final: it is created in explorerScreen and is null before that runs. The Write button
     * and tagPen read it.
     */
    protected OPCExplorer40 opcExplorer;
    /** The MySQL connection; beans bind to it by its comm name. */
    protected final mysqlCommManager mysqlManager = new mysqlCommManager();
    protected final GeneralEventViewer3 eventViewer = new GeneralEventViewer3();
    protected final dbEditorV2 editor = new dbEditorV2();
    protected final HMIReportManager reports = new HMIReportManager();
    /** The report cells (captions and labels) that Export XLS writes. */
    protected final JPanel reportCells = new JPanel(new GridBagLayout());

    public PlantHMI() {
        super();
    }

    /**
     * Lays out the frame; the base one installs an empty layout.
     */
    @Override
    public void _initComponents() {
        // Closing this frame ends the JVM, unlike OverviewHMI, which only disposes itself.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        JPanel top = new JPanel(new BorderLayout());
        // The comm managers are components in the top bar, so they sit in the frame's tree
        // alongside the beans that bind to them by name.
        top.add(opcManager, BorderLayout.CENTER);
        top.add(mysqlManager, BorderLayout.EAST);
        getContentPane().add(top, BorderLayout.NORTH);
        // Each builder both configures shared fields and returns the component for its tab. The
        // managers receive their settings only through opcScreen and eventScreen.
        tabs.addTab("OPC", opcScreen());
        tabs.addTab("OPC Explorer", explorerScreen());
        tabs.addTab("Events", eventScreen());
        tabs.addTab("Table Editor", editorScreen());
        tabs.addTab("Reports", reportScreen());
        tabs.addTab("Trends", trendScreen());
        tabs.addTab("Navigation", navigationScreen());
        tabs.addTab("Widgets", widgetScreen());
        // tabs close with their close box and detach by double-click or the popup
        HMITabCloseListener.installCloser(tabs, getHMIInitializer());
        // The preferred size takes effect through the pack() that follows;
        // setLocationRelativeTo(null) then centres the frame on screen.
        setPreferredSize(new Dimension(1280, 800));
        pack();
        setLocationRelativeTo(null);
    }

    /** Live values: meter, dual dial and the two live graphs, bound to the comm manager. */
    private JPanel opcScreen() {
        // opc.model is a comma-separated list of server entries. The same list feeds the manager's
        // combo model here, the alias in opcSpec and the server names in explorerScreen.
        String[] model = GlobalConfig.get("opc.model").split(",");
        opcManager.setName(GlobalConfig.get("opc.manager.name"));
        opcManager.set_ServerIPAddress(GlobalConfig.get("opc.server.address"));
        // The port setting is parsed with iSocket.STANDARD_PORT passed as the default.
        opcManager.set_ServerPort(StringTo.Int(GlobalConfig.get("opc.server.port"), iSocket.STANDARD_PORT));
        opcManager.set_Model(new DefaultComboBoxModel(model));
        String spec = opcSpec();

        iMeterChart meter = new iMeterChart();
        meter.set_Title("Boiler temperature");
        meter.set_FullOPCPath("Plant.Boiler.Temperature");
        // The beans take the same spec through different setters: the meter and both graphs
        // through set_AccessibleName, the dial through setOPCCommSpec.
        meter.set_AccessibleName(spec);

        iDualDialBean dial = new iDualDialBean();
        dial.set_ChartTitle("Boiler pressure / feed valve");
        dial.set_PrimaryOPCPath("Plant.Boiler.Pressure");
        dial.set_SecondaryOPCPath("Plant.Feed.Valve.Position");
        dial.setOPCCommSpec(spec);

        OPCDynaGraph graph = new OPCDynaGraph();
        graph.set_ChartTitle("Boiler and feed");
        // Each pen is a ';'-separated string whose last field is the OPC path, the same tag paths
        // the meter and the dial read.
        graph.set_OPCSeriesPens(new DefaultComboBoxModel(new String[] {
            "1;Temperature;Boiler temperature;Plant.Boiler.Temperature",
            "2;Flow;Feed flow;Plant.Feed.Flow"}));
        graph.set_AccessibleName(spec);

        OPCDynaGraph_simple simpleGraph = new OPCDynaGraph_simple();
        simpleGraph.set_ChartTitle("Boiler pressure");
        simpleGraph.set_Y1Pen("Plant.Boiler.Pressure");
        simpleGraph.set_AccessibleName(spec);

        // A 2x2 grid filled row by row in add order: meter and dial on top, the two graphs below.
        JPanel screen = new JPanel(new GridLayout(2, 2));
        screen.add(meter);
        screen.add(dial);
        screen.add(graph);
        screen.add(simpleGraph);
        return screen;
    }

    /** The spec of the OPC beans: the comm manager's name and the alias of its first server. */
    private String opcSpec() {
        // The alias is the text after the last ':' of the first opc.model entry. With
        // opc.manager.name "opc1" and opc.model "Srv.A:plant,Srv.B:lab", the spec is "opc1.plant".
        // An entry without ':' is used whole, since lastIndexOf gives -1.
        String first = GlobalConfig.get("opc.model").split(",")[0];
        return GlobalConfig.get("opc.manager.name") + "." + first.substring(first.lastIndexOf(':') + 1);
    }

    /**
     * The tag explorer on a connection of its own, a tag write through the comm manager (which
     * needs a login) and the realtime graph of a tag.
     */
    private JPanel explorerScreen() {
        // Each entry loses its ':alias' suffix to become a server name, so "Srv.A:plant" gives
        // "Srv.A". Here every entry must contain ':', otherwise substring(0, -1) throws.
        List<String> servers = new ArrayList<String>();
        for (String entry : GlobalConfig.get("opc.model").split(",")) {
            servers.add(entry.substring(0, entry.lastIndexOf(':')));
        }
        String address = GlobalConfig.get("opc.server.address");
        // Unlike opcManager, the explorer gets the port as the unparsed setting string.
        opcExplorer = new OPCExplorer40(address, GlobalConfig.get("opc.server.port"), servers, address);
        // The explorer carries the same spec as the beans on the OPC screen.
        opcExplorer.setOPCCommSpec(opcSpec());

        final JTextField path = new JTextField("Plant.Feed.Valve.Position", 30);
        final JTextField value = new JTextField("60", 8);
        JButton write = new JButton("Write");
        // The tag path and value are read from the fields at the moment of the click. Only a
        // MisaraException is turned into an error dialog.
        write.addActionListener(e -> {
            try {
                opcExplorer.writeTag(path.getText(), value.getText());
            } catch (MisaraException err) {
                JOptionPane.showMessageDialog(this, err.getMessage(), "Write", JOptionPane.ERROR_MESSAGE);
            }
        });
        JButton realtime = new JButton("Realtime graph");
        // The path is read when the button is clicked, so each click opens a new graph frame for
        // the tag then in the field. Editing the field later does not change a graph already open.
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
        // The MySQL manager's comm name, from mysql.comm.name, is the same key the editor, the
        // report manager and the trend icons are configured with.
        mysqlManager.set_mysqlCommName(GlobalConfig.get("mysql.comm.name"));
        mysqlManager.set_mySQLHostAddr(GlobalConfig.get("mysql.host"));
        mysqlManager.set_Database(GlobalConfig.get("mysql.database"));
        mysqlManager.set_mysqlUsername(GlobalConfig.get("mysql.user"));
        mysqlManager.set_mysqlPassword(GlobalConfig.get("mysql.password"));

        // The event viewer gets its own host and database from the events.* keys rather than from
        // the MySQL manager's settings.
        eventViewer.set_LogDB_Host(GlobalConfig.get("events.host"));
        eventViewer.set_LogDatabase(GlobalConfig.get("events.database"));
        eventViewer.set_LogTable(GlobalConfig.get("events.table"));
        return eventViewer;
    }

    /**
     * The fullest table editor on the shared time series, through the MySQL connection or, when
     * the web services are chosen, through the NQS queries of the same rows.
     */
    private dbEditorV2 editorScreen() {
        // Field lists are ';'-separated. SQLTime is in every list and is also the index, date-time
        // and ordering column, so renaming it means changing all of these.
        editor.set_mySQLCommName(GlobalConfig.get("mysql.comm.name"));
        editor.set_Database(GlobalConfig.get("historian.database"));
        editor.set_Table(GlobalConfig.get("historian.table"));
        editor.set_Fields("SQLTime;Temperature;Pressure;Flow");
        editor.set_EditableFields("SQLTime;Temperature;Pressure;Flow");
        editor.set_NumberFields("Temperature;Pressure;Flow");
        editor.set_IndexField("SQLTime");
        editor.set_DateTimeColumn("SQLTime");
        editor.set_OrderByField("SQLTime DESC");
        editor.set_RowLimit(25);
        // These IDs name the NQS queries used instead of the MySQL connection for the select,
        // insert, update and delete on the same rows.
        editor.set_NQS_SelectQueryID("PLANTDATA_SELECT");
        editor.set_NQS_InsertQueryID("PLANTDATA_INSERT");
        editor.set_NQS_UpdateQueryID("PLANTDATA_UPDATE");
        editor.set_NQS_DeleteQueryID("PLANTDATA_DELETE");
        return editor;
    }

    /**
     * Reports over a time range of the shared time series: the report manager (time range,
     * RELOAD), its cells, CSV export (PrintManager) and XLS export (JExcelWrapper).
     */
    private JPanel reportScreen() {
        // The qualified name database.table goes into the hand-written queries below; readings
        // instead gets the database and table separately.
        String table = GlobalConfig.get("historian.database") + "." + GlobalConfig.get("historian.table");
        reports.set_mySQLCommName(GlobalConfig.get("mysql.comm.name"));

        // This cell is built from parts (COUNT(*), the table and the constraint Flow > 0) with
        // precision 0, since its result is a count.
        sqlReportLabel readings = new sqlReportLabel();
        readings.set_Name("Readings");
        readings.set_SQLFunction("COUNT(*)");
        readings.set_Database(GlobalConfig.get("historian.database"));
        readings.set_Table(GlobalConfig.get("historian.table"));
        readings.set_OptConstraint("Flow > 0");
        readings.set_Precision(0);
        readings.set_NQS_QueryID("REPORT_READINGS");
        sqlReportLabel avgTemperature = reportLabel("AvgTemperature",
                "SELECT AVG(Temperature) FROM " + table + " WHERE __TIME_RANGE_CONSTRAINT__", "REPORT_AVG_TEMPERATURE");
        sqlReportLabel maxPressure = reportLabel("MaxPressure",
                "SELECT MAX(Pressure) FROM " + table + " WHERE __TIME_RANGE_CONSTRAINT__", "REPORT_MAX_PRESSURE");
        jsReportLabel fahrenheit = new jsReportLabel();
        fahrenheit.setName("AvgTemperatureF");
        // The script reads the cell named AvgTemperature, so it depends on the name given to
        // avgTemperature above. An average of 20 becomes 20 * 9 / 5 + 32 = 68.
        fahrenheit.set_Script("function f(bean) { return bean.getFloatByName('AvgTemperature') * 9 / 5 + 32; }");
        // Gives one row per day: the day's average temperature rounded to 2 decimals, its maximum
        // pressure and its total flow.
        sqlReportTable daily = new sqlReportTable();
        daily.set_Name("Daily");
        daily.set_Query("SELECT DATE(SQLTime) AS Day, ROUND(AVG(Temperature), 2) AS AvgTemperature, MAX(Pressure) AS MaxPressure,"
                + " SUM(Flow) AS TotalFlow FROM " + table + " WHERE __TIME_RANGE_CONSTRAINT__ GROUP BY DATE(SQLTime)");
        daily.set_NQS_QueryID("REPORT_DAILY");

        PrintManager print = new PrintManager();
        // Passes the report manager's own TimeConstraint field, so both beans refer to one
        // time-range controller object.
        print.set_TimeRangeController(reports.TimeConstraint);
        // cells and captions are parallel. Row i gets captions[i] in grid column 0 and cells[i] in
        // column 1, so both must keep the same length and order.
        List<JComponent> cells = Arrays.<JComponent>asList(readings, avgTemperature, maxPressure, fahrenheit);
        String[] captions = {"Readings with flow", "Average temperature", "Maximum pressure", "Average temperature (F)"};
        GridBagConstraints at = new GridBagConstraints();
        for (int row = 0; row < cells.size(); row++) {
            at.gridy = row;
            at.gridx = 0;
            reportCells.add(new JLabel(captions[row]), at);
            at.gridx = 1;
            reportCells.add(cells.get(row), at);
            // Every cell is registered with the CSV exporter as it is laid out.
            print.addChildPointerObject(cells.get(row));
        }
        sqlReportPanel cellPanel = new sqlReportPanel();
        cellPanel.setLayout(new BorderLayout());
        cellPanel.add(reportCells, BorderLayout.NORTH);
        cellPanel.add(new JScrollPane(daily), BorderLayout.CENTER);
        // The panel holding the cells and the daily table is registered with the report manager
        // and is also placed on the screen below it.
        reports.addReportPanel(cellPanel);

        JButton xls = new JButton("Export XLS");
        xls.addActionListener(e -> exportXLS(daily));
        JPanel exports = new JPanel(new FlowLayout(FlowLayout.LEFT));
        exports.add(new JLabel("Export CSV"));
        exports.add(print);
        exports.add(xls);
        JPanel screen = new JPanel(new BorderLayout());
        screen.add(reports, BorderLayout.NORTH);
        screen.add(cellPanel, BorderLayout.CENTER);
        screen.add(exports, BorderLayout.SOUTH);
        return screen;
    }

    /**
     * Builds a report cell from a full user query, rounded to 2 decimals, with the matching NQS
     * query ID.
     */
    private static sqlReportLabel reportLabel(String name, String query, String nqsQueryId) {
        sqlReportLabel label = new sqlReportLabel();
        label.set_Name(name);
        label.set_UserQuery(query);
        label.set_Precision(2);
        label.set_NQS_QueryID(nqsQueryId);
        return label;
    }

    /** Writes the report cells and the daily table to an XLS workbook the user picks. */
    private void exportXLS(sqlReportTable daily) {
        File file = GeneralFileIO.chooseSaveFile(this, new ArrayList<String>(Arrays.asList("xls")), "Excel workbook", "Export XLS");
        // When the chooser yields no file, nothing is written.
        if (file == null) {
            return;
        }
        try {
            // The .xls suffix is appended when missing, so "march" becomes "march.xls". endsWith
            // is case-sensitive, so "march.XLS" becomes "march.XLS.xls".
            JExcelWrapper workbook = new JExcelWrapper(file.getName().endsWith(".xls") ? file : new File(file.getPath() + ".xls"));
            // The Report sheet is written from reportCells' grid-bag layout starting at cell 0,0,
            // so the caption and cell grid built in reportScreen shapes the sheet.
            JExcelWrapper.insertGridBagManagedPanel(workbook, "Report", 0, 0, reportCells);
            JExcelWrapper.addTableOptions(workbook, "Daily", daily.getModel());
            // completeWorkbook runs after both sheets are added. Any exception on the way is shown
            // in a dialog.
            workbook.completeWorkbook();
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this, err.toString(), "Export XLS", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A trend icon for each stored trend of the trend user (the PNG of the trend-image server),
     * and the JVM memory monitor.
     */
    private JPanel trendScreen() {
        // trend.graphs is a comma-separated list of stored trend names. Each name becomes one
        // icon, in a single column with one row per name.
        String[] graphs = GlobalConfig.get("trend.graphs").split(",");
        JPanel icons = new JPanel(new GridLayout(graphs.length, 1));
        for (String graph : graphs) {
            TrendIcon trend = new TrendIcon();
            trend.set_mySQLCommName(GlobalConfig.get("mysql.comm.name"));
            trend.set_TrendUsername(GlobalConfig.get("trend.user"));
            trend.set_CustomTrendName(graph);
            trend.set_TrendBackground(Color.BLACK);
            trend.set_GridColor(Color.GRAY);
            icons.add(trend);
        }
        JButton memory = new JButton("JVM Memory");
        memory.addActionListener(new JVM_CreateAction(600, 1000));
        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tools.add(memory);
        JPanel screen = new JPanel(new BorderLayout());
        screen.add(icons, BorderLayout.CENTER);
        screen.add(tools, BorderLayout.SOUTH);
        return screen;
    }

    /** A tab that builds the navigation screen when it is first shown. */
    private NamedJPanel navigationScreen() {
        // Only the class name is set here; the NavigationPanel itself is built when the tab is
        // first shown. On failure a dialog appears and the tab is still added, empty.
        NamedJPanel navigation = new NamedJPanel();
        try {
            navigation.set_PanelClassPath(NavigationPanel.class.getName());
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this, err.toString(), "Navigation", JOptionPane.ERROR_MESSAGE);
        }
        return navigation;
    }

    /**
     * A closeable tab of widgets: colour coding, a clock that floats (iDetachPanel), a busy label,
     * a sample selector, a URL launcher and the launch of a second HMI.
     */
    private CommonPanel widgetScreen() {
        CommonPanel screen = new CommonPanel();
        // The tab can be closed by its close box. GridLayout(0, 1) stacks the rows in one column,
        // however many there are.
        screen.setCanClose(true);
        screen.setLayout(new GridLayout(0, 1));

        JPanel clock = new JPanel(new FlowLayout(FlowLayout.LEFT));
        CurrentTime time = new CurrentTime();
        time.set_timeFormat("yyyy-MM-dd HH:mm:ss");
        clock.add(time);
        clock.add(new iDetachPanel());
        screen.add(clock);

        ProcessBusyLabel busy = new ProcessBusyLabel();
        JToggleButton work = new JToggleButton("Busy");
        // The toggle's state drives the busy label: selected shows it busy with "Working ...",
        // deselected shows "Idle".
        work.addActionListener(e -> busy.updateDisplay(work.isSelected(), work.isSelected() ? "Working ..." : "Idle"));
        JPanel busyRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        busyRow.add(work);
        busyRow.add(busy);
        screen.add(busyRow);

        SampleSelector samples = new SampleSelector();
        samples.set_Title("Samples");
        screen.add(samples);

        final iURLLauncher launcher = new iURLLauncher();
        // The URL field starts with the nqs.url setting and is read again at each click of Open
        // URL.
        final JTextField url = new JTextField(GlobalConfig.get("nqs.url"), 30);
        JButton open = new JButton("Open URL");
        open.addActionListener(e -> launcher.executeCommand("OPEN", url.getText()));
        JButton second = new JButton("Open second HMI");
        second.addActionListener(e -> {
            try {
                // The second HMI is launched by class name with this frame passed along. Since
                // OverviewHMI only disposes itself on close, closing it leaves this HMI running.
                HMIInitializer.launchHMI(OverviewHMI.class.getName(), this);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(this, err.toString(), "Second HMI", JOptionPane.ERROR_MESSAGE);
            }
        });
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
        actions.add(launcher);
        actions.add(url);
        actions.add(open);
        actions.add(second);
        actions.add(new ColorCodingManager());
        screen.add(actions);
        return screen;
    }

    /** A graph pen showing the explorer's latest value of a tag. */
    private iGraphable tagPen(final String path) {
        return new iGraphable() {
            public String getPenName() {
                return path;
            }

            public String getPenValue() {
                // The value is looked up again on every call, so the pen follows the explorer's
                // latest value. It is null when the explorer has no tag for the path.
                OPCTag tag = opcExplorer.getOPCTag(path);
                return tag == null ? null : tag.getOPCValue();
            }
        };
    }

    public static void main(String[] args) {
        // warns while another HMI holds the instance port
        SingleHMIInstanceEnforcer.getInstance().start_checking();
        Environment.launchHMI(PlantHMI.class);
    }
}
