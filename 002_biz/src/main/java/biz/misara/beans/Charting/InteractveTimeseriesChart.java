/*
 * A Swing panel that downloads a time-series packet for a URL query on a background worker, turns
 * its data columns into JFreeChart time series grouped under two Y axes, and shows them in a chart
 * with a live hover read-out. Control runs from reload to a SwingWorker that fetches the packet,
 * then in done() to createChartFrom. That method builds a fresh chart through
 * createMultiAxisChart, where addDataFrom rebuilds axisContainer first, then styles it in
 * markupChart. The mouse listener and the renderer setup read axisContainer afterwards, and the
 * showGrid, showShapes and autoRefresh flags steer every later build. Two static fields hold one
 * frame with a tab pane, created lazily and shared by every chart added through
 * addAndShowThisChart.
 */
package biz.misara.beans.Charting;

import biz.misara.lang.MisaraException;
import biz.misara.util.Security;
import biz.misara.util.ThreadUtils;

import com.misara.app.support.IconifiedJFrame;
import com.misara.charting.UPGPacket;
import com.misara.gui.HMI.HMITabbedPane;
import com.misara.gui.tabpane.CommonPanel;
import com.misara.gui.tabpane.TabAssistant;
import com.misara.gui.tabpane.detatchable.DefaultTabCloseListener;
import com.misara.gui.tabpane.detatchable.DetachListener;
import com.misara.jfree.JFreeChartAssistant;
import com.misara.jfree.JVM_CreateAction;
import com.misara.logging.Trace;
import com.misara.upg.UPGConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.apache.http.client.utils.URIBuilder;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Lays out a toolbar row (info label, grid button, reload button) above a scroll pane whose
 * plotPanel receives the ChartPanel on the first successful load; until then the plot area is
 * empty.
 */
public class InteractveTimeseriesChart extends CommonPanel {

    /**
     * Shared by every chart added through addAndShowThisChart; null before the first call and
     * again after the window closes, which is the signal to rebuild it.
     */
    private static JFrame sChartFrame = null;
    private static HMITabbedPane chartTabbedPane = null;

    /**
     * The first call builds the frame (900x600, centred) with confirm-on-close tabs, a detach
     * handler and a tab popup menu; every call then wraps the chart in a titled panel, adds it as
     * a tab, starts its asynchronous load and shows the frame, so the tab appears before its data
     * arrives.
     */
    public static void addAndShowThisChart(String chartName, InteractveTimeseriesChart interactveTimeseriesChart) {

        if (sChartFrame == null) {
            sChartFrame = new IconifiedJFrame("Charts");
            chartTabbedPane = new HMITabbedPane();

            sChartFrame.setSize(900, 600);
            sChartFrame.setLocationRelativeTo(null);
            sChartFrame.setLayout(new BorderLayout(3, 3));
            // Closing the window disposes it and nulls both statics, so the next
            // addAndShowThisChart call builds a fresh frame and tab pane.
            sChartFrame.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    disposeOfChartFrame();
                }
            });
            sChartFrame.add(chartTabbedPane, BorderLayout.CENTER);
            // The default close runs only on a Yes answer; JOptionPane defines YES_OPTION and
            // OK_OPTION as the same value, so the OK comparison matches Yes.
            chartTabbedPane.addCloseListener(new DefaultTabCloseListener(chartTabbedPane) {
                @Override
                public void closeOperation(MouseEvent e, int overTabIndex) {
                    int result = JOptionPane.showConfirmDialog(chartTabbedPane, "Are you sure?", "Close", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (result == JOptionPane.OK_OPTION) {
                        super.closeOperation(e, overTabIndex);
                    }
                }
            });
            chartTabbedPane.addTabClickListener(new DetachListener(chartTabbedPane) {
                @Override
                public void doubleClickOperation(MouseEvent e, int overTabIndex) {
                    super.doubleClickOperation(e, overTabIndex);
                }
            });
            // Both popup actions act on the selected tab index rather than on a tab index taken
            // from the mouse position.
            JPopupMenu menu = new JPopupMenu();
            chartTabbedPane.setPopupMenu(menu);
            JMenuItem item1 = new JMenuItem("Detatch");
            item1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chartTabbedPane.detachTab(chartTabbedPane.getSelectedIndex());
                }
            });
            menu.add(item1);
            item1 = new JMenuItem("Close");
            item1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int result = JOptionPane.showConfirmDialog(chartTabbedPane, "Are you sure?", "Close", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (result == JOptionPane.OK_OPTION) {
                        chartTabbedPane.removeSelectedTab();
                    }
                }
            });
            menu.add(item1);
        }


        // The wrapper carries the frame and tab titles, so the chart panel itself needs no title
        // handling.
        CommonPanel cbp = new CommonPanel();

        cbp.setLayout(new BorderLayout());
        cbp.add(interactveTimeseriesChart, BorderLayout.CENTER);

        Trace.info("Adding " + chartName);
        cbp.updateFrameTitle(chartName);
        cbp.updateTabTitle(chartName);
        TabAssistant.addNewTab(cbp, chartTabbedPane);

        // Called after the tab is added; reload only starts a worker, so the tab shows the spinner
        // text until the fetch finishes.
        interactveTimeseriesChart.reload();

        sChartFrame.setVisible(true);
    }

    /**
     * Tabs are closed before the frame is disposed; both statics are then reset together, so the
     * two fields are always null or non-null at the same time.
     */
    private static void disposeOfChartFrame() {
        if (sChartFrame != null) {
            chartTabbedPane.closeAllTabs();
            sChartFrame.removeAll();
            sChartFrame.dispose();
            sChartFrame = null;
            chartTabbedPane = null;

        }
    }
    /**
     * Seconds-precision format shared by the hover timestamp, the "Created @" annotation and
     * makeFakeData.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Replaced by addDataFrom on every chart build; the hover listener and setPlotRenderers read
     * it later, so they always reflect the most recent load.
     */
    private AxisContainer axisContainer;
    /**
     * Passed unchanged to UPGPacket.fetch on every reload; it stays empty when only the
     * no-argument constructor is used.
     */
    private String gURLQuery = "";
    ChartPanel chartPanel = null;
    /**
     * Limited to two fraction digits in the constructor, so a hovered value of 3.14159 shows as
     * 3.14 while its tooltip keeps the full value.
     */
    private final NumberFormat sNF = NumberFormat.getNumberInstance();
    /**
     * Created once and re-added to each new chart by markupChart; the hover listener only changes
     * their labels, so they survive chart replacement.
     */
    private final RightSideAnnotation annotationDate;
    private final RightSideAnnotation annotationValue;
    /**
     * Set by the worker on success and handed to the data window by requestDataFrame.
     */
    UPGPacket last_UPGPacket = null;
    /**
     * Format used by fetch; stays CSV unless a constructor passes another.
     */
    UPGConstants.Format upgDataFormat = UPGConstants.Format.CSV;

    /**
     * Every other constructor chains here first, so the widgets and both annotations exist before
     * any query is stored.
     */
    public InteractveTimeseriesChart() {
        initComponents();

        sNF.setMaximumFractionDigits(2);

        annotationDate = new RightSideAnnotation("",
                this.getFont(), this.getForeground(), 270, 65);
        annotationValue = new RightSideAnnotation("",
                this.getFont(), this.getForeground(), 270, 77);

        //save color before we modify it with status colors
        if (lblInfo_bgColor == null && lblInfo_fgColor == null) {
            lblInfo_bgColor = label_infoTxt.getBackground();
            lblInfo_fgColor = label_infoTxt.getForeground();
        }

        // Each component removed from this panel is traced, with the event text split onto
        // separate lines at its commas.
        this.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentRemoved(ContainerEvent e) {
                Trace.errMsg(Trace.getCurrentMethod(e),
                        e.toString().replaceAll(",", "\n"));
            }
        });
    }

    /**
     * Same as the three-argument form with no immediate load and CSV data.
     */
    public InteractveTimeseriesChart(String urlQuery) {
        this(urlQuery, false, UPGConstants.Format.CSV);
    }

    public InteractveTimeseriesChart(String urlQuery, UPGConstants.Format format) {
        this(urlQuery, false, format);
    }

    /**
     * The query is stored before the URL check, so a malformed URL is still kept and fetched
     * later; only the 600x300 preferred size is skipped, leaving the 700x300 set in
     * initComponents. With reloadOnInstantiantion true the fetch starts before the constructor
     * returns.
     */
    public InteractveTimeseriesChart(String urlQuery, boolean reloadOnInstantiantion, UPGConstants.Format format) {
        this();
        upgDataFormat = format;
        try {
            gURLQuery = urlQuery;
            //validates the query as a URL
            new URL(urlQuery);
            this.setPreferredSize(new Dimension(600, 300));

        } catch (MalformedURLException ex) {
            Logger.getLogger(InteractveTimeseriesChart.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (reloadOnInstantiantion) {
            firstLoad();
        }
    }

    /**
     * A null value, or a value whose string form is empty or starts with a backslash, counts as
     * a missing cell.
     */
    private boolean valueNull(Object value) {
        return (value == null) ? true : (String.valueOf(value).isEmpty() || String.valueOf(value).charAt(0) == '\\');
    }

    /**
     * Both pen names and column headers pass through here so they can be matched; replaceAll takes
     * a regex, so the dot after HISTORIAN matches any one character. Example: "`a`.`b`" becomes
     * "`A`.`B`" and then "A.B".
     */
    private String toSeriesKey(String s) {
        return s.toUpperCase().replaceAll("HISTORIAN.", "").replaceAll("`", "");
    }

    /**
     * Gives "y1pens" or "y2pens"; the same string serves as the axis label when the packet has no
     * AxisLabelY parameter.
     */
    private String axisEntryName(int axis) {
        return "y" + axis + "pens";
    }

    /**
     * Series are registered first for every pen on axes 1 and 2, then filled by matching column
     * headers to series keys; when the packet has no timestamps the method returns with the series
     * registered but empty.
     */
    private void addDataFrom(UPGPacket upgPacket) {

        axisContainer = new AxisContainer();

        //For each Y specified on the GET request line...
        for (int axis = 1; axis <= 2; axis++) {
            //for each pen...
            //pen is an expression/calculation that will be evaluated.  
            //The resulting value will be assigned to  'key'

            for (String penKey : upgPacket.getPensForYAxis(axis)) {

                //'key' is typically a tag name, or a calculation
                axisContainer.addTimeSeries(axisEntryName(axis),
                        upgPacket.getParameter("AxisLabelY" + axis, "y" + axis + "pens"),
                        toSeriesKey(penKey),
                        null);
            }
        }

        // One timestamp per row; the row index is shared by every column, so row r of any column
        // is plotted at tstamps[r].
        List<Date> tstamps;

        try {
            // On NoDataException the empty axisContainer is kept, so the chart is still built,
            // just without points.
            tstamps = upgPacket.getTimestamps();
        } catch (UPGPacket.NoDataException ex) {
            Trace.err(ex);
            return;
        }

        //--------------->
        //For each column in the DataIdentifier row......
        //TODO - this should filter out the un-known data
        //TODO - when finding dupes, just combine the data  
        for (int c = 0; c < upgPacket.getDataIdentifers().size(); c++) {

            //find timeseries based on column name 
            final String headerColumnName = toSeriesKey(upgPacket.getDataIdentifers().get(c));

            // Columns whose normalised header matches no pen, such as a timestamp column, get no
            // series and are skipped.
            final TimeSeries series = axisContainer.getTimeSeries(headerColumnName);

            //this is bad
            if (series == null) {
                Trace.info("'" + headerColumnName + "'  series is not found in " + axisContainer.getTimeSeriesKeys());
                continue;
            }

            //get pen's data
            List columnData = upgPacket.getDataColumn(c);

            //this is technically bad
            if (columnData == null) {
                // A null column is skipped and the remaining columns are still processed.
                Trace.info(headerColumnName + " data is null for column '" + c + "'");
                continue;
            }

            if (Trace.isTraceDetailed()) {
                Trace.info(headerColumnName + " col#" + c + " :rows(" + upgPacket.getDataColumn(Integer.valueOf(c)).size() + ")");
            }

            //if we are at this stage, then we have the requisite time series.  Now we need to add data and time to it
            //-------------->
            Object columnValue = null;

            //for each timestamp (which corresponds to each row).....
            for (int _row_ = 0; _row_ < tstamps.size(); _row_++) {
                try {
                    columnValue = columnData.get(_row_);

                    // Missing cells add no point, so the series shows a gap at that row rather
                    // than a zero.
                    if (valueNull(columnValue)) {
                        continue;
                    }

                    Number val;

                    if (columnValue instanceof Number) {
                        val = (Number) columnValue;
                    } else {
                        // Non-numeric cells are parsed as doubles; text such as "abc" throws
                        // NumberFormatException, which is traced below and only that row is
                        // dropped.
                        val = Double.parseDouble(String.valueOf(columnValue));
                    }

                    // Points are keyed by whole second; addOrUpdate replaces an existing value for
                    // the same second, so two rows within one second leave only the later value.
                    series.addOrUpdate(new Second(tstamps.get(_row_)), val);

                } catch (NumberFormatException e) {
                    //no issue here.
                    Trace.err(e.toString() + " ::: should only be for failure to parse " + columnValue + " for row " + _row_);
                }
            }
            //end every row
            //-------------->

        }
        //end every column
        //<---------------     

    }

    /**
     * Held in fields so context_menu can attach the same listener instances to its menu items.
     */
    ChartListener chartListener = new ChartListener();
    ActionListener action_requestDataFrame = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            requestDataFrame();
        }
    };
    ActionListener action_ReloadPlot = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            reload();
        }
    };
    ItemListener action_AutoRefresh = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            handleAutoRefresh(e);
        }
    };
    ItemListener action_ShowGrid = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            handleShowGrid(e);
        }
    };
    ItemListener action_ShowShapes = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            handleShowShapes(e);
        }
    };

    /**
     * Runs once, when the ChartPanel is created, so later reloads do not duplicate these items;
     * the check boxes start from the current flags, and the memory monitor entry is added to the
     * top-level popup only if an admin is logged in at that moment.
     */
    private void context_menu(final ChartPanel chartPanel) {

        chartPanel.getPopupMenu().add(new JSeparator());
        JMenu misara_menu;//TODO needs refactor
        misara_menu = new JMenu("Chartworks");
        chartPanel.getPopupMenu().add(misara_menu);


        JMenuItem jmenuitem = new JMenuItem("View Data");
        jmenuitem.addActionListener(action_requestDataFrame);
        misara_menu.add(jmenuitem);//TODO needs refactor


        jmenuitem = new JMenuItem("Reload Plot");
        jmenuitem.addActionListener(action_ReloadPlot);
        misara_menu.add(jmenuitem); //TODO needs refactor


        if (Security.isAdminLoggedIn()) {
            jmenuitem = new JMenuItem("Memory Monitor");
            jmenuitem.addActionListener(new JVM_CreateAction(600, 1000));
            chartPanel.getPopupMenu().add(jmenuitem);
        }

        // The handlers flip their flag on each item event instead of reading the check box state,
        // so the box and the flag stay in step only while the flag changes through this menu.
        JCheckBoxMenuItem chxbox = new JCheckBoxMenuItem("Auto Refresh", autoRefresh);
        chxbox.addItemListener(action_AutoRefresh);
        misara_menu.add(chxbox);//TODO needs refactor

        chxbox = new JCheckBoxMenuItem("Show Grid", showGrid);
        chxbox.addItemListener(action_ShowGrid);
        misara_menu.add(chxbox);//TODO needs refactor

        chxbox = new JCheckBoxMenuItem("Show Shapes", showShapes);
        chxbox.addItemListener(action_ShowShapes);
        misara_menu.add(chxbox);//TODO needs refactor
    }

    private void firstLoad() {
        reload();
    }

    /**
     * One renderer per axis entry, all in the same style: lines only, or filled shapes with lines
     * when showShapes is set; with two axes both get the same style.
     */
    private void setPlotRenderers(final XYPlot plot) {

        XYItemRenderer[] renderers = null;
        StandardXYItemRenderer xyRenderer = null;
        renderers = new XYItemRenderer[axisContainer.getAxisCount()];

        for (int i = 0; i < axisContainer.getAxisCount(); i++) {

            if (showShapes) {
                xyRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES);
                xyRenderer.setBaseShapesFilled(true);
            } else {
                xyRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
            }

            renderers[i] = xyRenderer;

        }

        plot.setRenderers(renderers);
    }

    /**
     * Rotates through four characters every 100 ms while querying is true; the loop runs on its
     * own thread and stops on the first check after the worker clears the flag.
     */
    private class RESTProgress implements Runnable {

        public void run() {
            final String sequence = "-\\|/";
            int iters = 0;
            while (querying) {
                try {
                    label_infoTxt.setText("Reloading chart data [" + sequence.charAt(iters) + "]");
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Logger.getLogger(InteractveTimeseriesChart.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    // Advancing in finally keeps the index within 0..3 even after an interrupt; 3
                    // + 1 wraps to 0 through the modulo.
                    iters = (iters + 1) % sequence.length();
                }
            }
        }
    }
    /**
     * Volatile so the spinner thread sees the worker thread clearing it.
     */
    private volatile boolean querying = false;

    /**
     * Each call starts a new worker. The worker returns the packet, or the
     * IOException/MisaraException it caught, so done() can tell them apart. Any other exception
     * reaches done() as an ExecutionException and is only traced.
     */
    public void reload() {

        // The background step sets querying, starts the spinner and fetches; the finally block
        // clears querying on success and on failure alike, so the spinner always ends. done() then
        // runs on the event thread.
        SwingWorker sw = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {

                try {
                    label_infoTxt.setText("Requesting for data");
                    querying = true;
                    ThreadUtils.invokeLater("RESTProgress", new RESTProgress());
                    return UPGPacket.fetch(gURLQuery, upgDataFormat);
                } catch (IOException ex) {
                    label_infoTxt.setText(ex.toString());
                    Trace.err(ex);
                    return ex;
                } catch (MisaraException ex) {
                    label_infoTxt.setText(ex.toString());
                    Trace.err(ex);
                    return ex;
                } finally {
                    querying = false;
                }
            }

            @Override
            protected void done() {
                int option;
                try {
                    // The result is either the fetched packet or the exception that doInBackground
                    // returned in its place.
                    Object o = get();
                    if (o instanceof UPGPacket) {
                        last_UPGPacket = (UPGPacket) o;
                        // When the packet has no data no chart is built and the label is not
                        // cleared, so it keeps the last spinner text.
                        if (last_UPGPacket != null && last_UPGPacket.getData() != null) {
                            createChartFrom(last_UPGPacket);
                            label_infoTxt.setText("");
                        }
                    } else {
                        if (o instanceof Exception) {
                            Trace.err(o);
                        }
                        // With auto-refresh on no dialog appears, and the next timed cycle is the
                        // only retry.
                        if (!autoRefresh) {
                            option = JOptionPane.showConfirmDialog(chartPanel, "It looks like I have encountered an error.  Would you like to request again?", o.getClass().getSimpleName(), JOptionPane.YES_NO_OPTION);
                            if (option == JOptionPane.OK_OPTION) {
                                Trace.info("Loading request again");
                                // A Yes answer starts a new worker; repeated failures can
                                // therefore ask again each time.
                                reload();
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    Trace.err(ex);
                } catch (ExecutionException ex) {
                    Trace.err(ex);
                }
            }
        };
        sw.execute();
    }

    /**
     * Drops the cached packet and turns auto-refresh off, which interrupts its sleeping thread.
     */
    void cleanupForComponentShutdown() {

        last_UPGPacket = null;
        autoRefresh(false);

    }

    /**
     * Each load builds a whole new chart; the ChartPanel is created only once (tooltips appear
     * after 100 ms and stay 30 s) and later loads swap in the chart, keeping the context menu and
     * mouse listener. Any exception is traced and the previous chart stays on screen.
     */
    public void createChartFrom(UPGPacket upgPacket) {
        try {

            final JFreeChart chart = createMultiAxisChart(upgPacket);

            markupChart(chart, upgPacket);

            if (chartPanel == null) {

                chartPanel = new ChartPanel(chart, true);
                chartPanel.setInitialDelay(100);
                chartPanel.setDismissDelay(30000);
                chartPanel.setEnforceFileExtensions(true);
                chartPanel.addChartMouseListener(chartListener);
                context_menu(chartPanel);
                plotPanel.add(chartPanel, BorderLayout.CENTER);
                this.validate();
            } else {
                //repaint/refresh.
                chartPanel.setChart(chart);
            }

        } catch (Exception ex) {
            Trace.err(ex);
        }
    }

    /**
     * Builds a header row DATA0..DATA(cols-1) plus "SQLTime", then 101 data rows (i runs 0..100).
     * Column c holds values in [10c, 10c+10), so with cols=2 column 1 lies between 10 and 20, and
     * the last cell of each row is a formatted date.
     */
    public List makeFakeData(int cols) {

        List data = new ArrayList();
        List row = new ArrayList();
        for (int c = 0; c < cols; c++) {
            row.add("DATA" + c);
        }
        row.add("SQLTime");

        data.add(row);

        Random r = new Random(System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        for (int i = 0; i <= 100; i++) {

            // roll moves the day without carrying into the year, so after the last day of the year
            // the date wraps to the first day of that same year.
            cal.roll(Calendar.DAY_OF_YEAR, true);

            row = new ArrayList();
            for (int c = 0; c < cols; c++) {
                row.add(String.valueOf((10.0 * r.nextDouble()) + (10 * c)));
            }
            row.add(SDF.format(cal.getTime()));

            data.add(row);
        }

        return data;
    }

    /**
     * addDataFrom must run first because every later step reads the axisContainer it creates. The
     * chart starts with no dataset; each axis entry then gets a range axis and dataset at the same
     * index, mapped one to one.
     */
    private JFreeChart createMultiAxisChart(UPGPacket upgPacket) throws Exception {

        addDataFrom(upgPacket);
        final JFreeChart chart = ChartFactory.createTimeSeriesChart("", "", "Value", null, true, true, false);

        final XYPlot plot = chart.getXYPlot();
        final List<String> axislist = axisContainer.getAxisIDs();
        //Adds one range axis and dataset per Y axis
        for (int axisIndex = 0; axisIndex < axislist.size(); axisIndex++) {
            String id = axislist.get(axisIndex);


            AxisEntry axisEntry = axisContainer.getAxisEntry(id);
            if (axisEntry == null) {
                // One listed axis ID without an entry aborts the whole build; createChartFrom
                // catches this and keeps the previous chart.
                throw new MisaraException("While setting up charting parameter,   getAxisEntry() returned null for key  " + id);
            }
            Trace.debug("series index is " + axisIndex + " and axisID=" + id + " and  axisName is '" + axisEntry.getAxisName() + "'");

            plot.setRangeAxis(axisIndex, axisEntry.getNumberAxis());
            plot.setDataset(axisIndex, axisEntry.getCollection());
            plot.mapDatasetToRangeAxis(axisIndex, axisIndex);

            try {

                //Y1 is axisIndex =0 
                String minKey = "MinY" + (axisIndex + 1);
                String maxKey = "MaxY" + (axisIndex + 1);
                String pMinValue = upgPacket.getParameter(minKey, null);
                String pMaxValue = upgPacket.getParameter(maxKey, null);

                // Both limits must be present; with only one the axis keeps its automatic range.
                if (pMaxValue != null && pMinValue != null) {
                    double lower;
                    double upper;

                    lower = Float.parseFloat(pMinValue);
                    upper = Float.parseFloat(pMaxValue);
                    plot.getRangeAxis(axisIndex).setRange(new Range(lower, upper), true, true);
                } else {
                    if (Trace.isTraceDetailed()) {
                        Trace.info("-------------------------------------------------------------------------");
                        Trace.info("Does not contain '" + minKey + "' and '" + maxKey + "' in parameter lookup");
                        Trace.info(upgPacket.params().keySet());
                        Trace.info(upgPacket.params().values());
                        Trace.info("-------------------------------------------------------------------------");
                    }
                }
            } catch (Exception ex) {
                // A limit that fails to parse falls back to automatic range for that axis only;
                // the other axes continue.
                plot.getRangeAxis(axisIndex).setAutoRange(true);
                Trace.err(ex);

            }
        }


        List ts_keys = axisContainer.getTimeSeriesKeys();
        if (ts_keys == null) {
            Trace.dumpStack("TimeSeriesKeys are null !!!!!!!");
            return chart;
        }
        // Every registered series has notification turned on, so later data changes repaint the
        // chart.
        for (int k = 0; k < ts_keys.size(); k++) {
            String key = ts_keys.get(k).toString();
            TimeSeries series = axisContainer.getTimeSeries(key);
            series.setNotify(true);
        }

        System.out.println("axislist" + axislist);
        int seriesIndex = 0;

        // seriesIndex keeps counting across both axes, so with five pens on Y1 and one on Y2 the
        // Y2 pen gets index 5; it also advances on failure so later pens keep their positions.
        for (int yAxis = 1; yAxis <= axislist.size(); yAxis++) {

            final String axisID = axislist.get(yAxis - 1);

            AxisEntry axisEntry = axisContainer.getAxisEntry(axisID);

            //per Y Axis there will be one or more series, properly represented by signals/pens
            for (String penKey : upgPacket.getPensForYAxis(yAxis)) {
                try {
                    String seriesName = toSeriesKey(penKey);

                    String plotStyle = upgPacket.getParameter("PlotStyleY" + yAxis, UPGConstants.PlotStyles.LINES.name());

                    if (upgPacket.hasParameter(plotStyle)) {
                    }

                    plot.setRenderer(seriesIndex, axisEntry.getXYItemRenderer(seriesName));
                    seriesIndex++;
                } catch (Exception e) {
                    Trace.err(e);
                    seriesIndex++;
                }
            }

        }

        int myGray = 240;
        // markupChart runs after this method and sets its own background and gridline paints,
        // which are the ones finally shown.
        plot.setBackgroundPaint(new Color(myGray, myGray, myGray));
        plot.setDomainGridlinePaint(Color.DARK_GRAY);
        plot.setRangeGridlinePaint(Color.BLACK);
        plot.setDomainCrosshairVisible(true);
        plot.setRangeCrosshairVisible(true);

        chart.setPadding(new RectangleInsets(0, 0, 0, 0));
        DateAxis axis = (DateAxis) plot.getDomainAxis();
        // Axis labels show month/day and hour:minute; the hover read-out gives full seconds.
        axis.setDateFormatOverride(new SimpleDateFormat("MM/dd HH:mm"));

        return chart;
    }

    /**
     * Clicks do nothing; each mouse move refreshes the date and value fields, the status label and
     * the two annotations.
     */
    private class ChartListener implements ChartMouseListener {

        public ChartListener() {
        }

        public void chartMouseClicked(ChartMouseEvent event) {
        }

        public void chartMouseMoved(ChartMouseEvent event) {
            ChartEntity entity = event.getEntity();

            String status = null;
            String time = null;
            String valueStr = null;

            Color fg = null;
            Color bg = null;


            if (entity instanceof XYItemEntity) {
                XYItemEntity xyEntity = (XYItemEntity) entity;
                int series = xyEntity.getSeriesIndex();


                int itemPos = xyEntity.getItem();
                XYDataset dataSet = xyEntity.getDataset();

                //Time is represented as a Long
                long xval = dataSet.getX(series, itemPos).longValue();
                Number value = dataSet.getY(series, itemPos);

                Date date = new Date(xval);
                time = SDF.format(date);




                String seriesName = "???";

                // The series is identified by its first Y value, and the returned position indexes
                // both the time series keys and the legend items; -1 leaves the name as "???" and
                // the default label colours.
                int myIndex = axisContainer.seriesKeyOf(dataSet.getY(series, 0));

                if (myIndex != -1) {
                    seriesName = axisContainer.getTimeSeriesKeys().get(myIndex);

                    // The legend item at the same position supplies the line colour, used as the
                    // text colour with a twice-darkened background.
                    Color legendColor = (Color) chartPanel.getChart().getXYPlot().getLegendItems().get(myIndex).getLinePaint();

                    if (legendColor != null) {
                        fg = legendColor;
                        bg = legendColor.darker().darker();
                    }

                }
                String formattedValue = sNF.format(value);

                // The HTML tooltip is stored on the entity, so the ChartPanel shows it after its
                // initial delay.
                String txt = "<html>#" + itemPos + "<br><font color=blue>Data:</font><p>Series : " + seriesName + "<p>TimeStamp = <b>" + time + "</b><p>Value = <b>" + formattedValue + "</b>";

                txt_date.setText(time);

                valueStr = "#[" + itemPos + "] " + formattedValue;

                txt_value.setText(valueStr);
                txt_value.setToolTipText("Real Value : " + value);
                status = seriesName;

                label_infoTxt.setToolTipText(label_infoTxt.getText());

                entity.setToolTipText(txt);

            }

            // Runs on every move; off an item all arguments are null, so the annotations go blank
            // and the label colours are restored while its text stays.
            setChartAnnotation(status, time, valueStr);

            setStatusLabel(status, fg, bg);

        }

        private void setChartAnnotation(String status, String time, String value) {
            annotationDate.setLabel(time);
            annotationValue.setLabel(value);

            // Changing an annotation label alone does not redraw, so the chart change is fired
            // explicitly.
            chartPanel.getChart().fireChartChanged();
        }
    }
    /**
     * Captured in the constructor before any hover colouring, so setStatusLabel can restore the
     * original look.
     */
    private Color lblInfo_bgColor = null;
    private Color lblInfo_fgColor = null;

    /**
     * A null colour restores the saved default and a null message leaves the current text, so
     * hover colours never persist once the mouse leaves a point.
     */
    private void setStatusLabel(String msg, Color fg, Color bg) {
        if (fg != null) {
            label_infoTxt.setForeground(fg);
        } else {
            //restore default
            label_infoTxt.setForeground(lblInfo_fgColor);
        }

        if (bg != null) {
            label_infoTxt.setBackground(bg);
        } else {
            //restore default
            label_infoTxt.setBackground(lblInfo_bgColor);
        }


        if (msg != null) {
            label_infoTxt.setText(msg);
        }
    }

    /**
     * The info label stretches across the toolbar while the grid and reload buttons are fixed at
     * 27 px; the scroll pane below takes the remaining height.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        txt_date = new JTextField();
        txt_value = new JTextField();
        lbl_date1 = new JLabel();
        lbl_value1 = new JLabel();
        jPanel1 = new JPanel();
        label_infoTxt = new JLabel();
        btn_reload = new JButton();
        btn_grid = new JButton();
        jScrollPane1 = new JScrollPane();
        plotPanel = new JPanel();

        //======== this ========
        txt_date.setEditable(false);
        txt_date.setBackground(new Color(237, 244, 245));
        txt_date.setText("---");


        txt_value.setEditable(false);
        txt_value.setBackground(new Color(237, 244, 245));
        txt_value.setText("---");


        lbl_date1.setBackground(new Color(0, 102, 204));
        lbl_date1.setFont(new Font("Arial", Font.PLAIN, 11));
        lbl_date1.setHorizontalAlignment(SwingConstants.LEFT);
        lbl_date1.setText("TimeStamp(X)");


        lbl_value1.setBackground(new Color(255, 255, 204));
        lbl_value1.setFont(new Font("Arial", Font.PLAIN, 11));
        lbl_value1.setHorizontalAlignment(SwingConstants.LEFT);
        lbl_value1.setText("Value (Y)");


        setBackground(new Color(255, 255, 255));
        setOpaque(false);
        setPreferredSize(new Dimension(700, 300));

        //======== jPanel1 ========

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(42, 25));

        //---- label_infoTxt ----
        label_infoTxt.setBackground(new Color(217, 233, 237));
        label_infoTxt.setFont(new Font("Arial", Font.BOLD, 11));
        label_infoTxt.setForeground(new Color(0, 153, 204));
        label_infoTxt.setHorizontalAlignment(SwingConstants.CENTER);
        label_infoTxt.setText("---");
        label_infoTxt.setToolTipText("Series");
        label_infoTxt.setBorder(BorderFactory.createEtchedBorder(new Color(227, 231, 240), null));
        label_infoTxt.setOpaque(true);
        label_infoTxt.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                label_infoTxtMouseClicked(e);
            }
        });

        //---- btn_reload ----
        btn_reload.setIcon(new ImageIcon(getClass().getResource("/com/misara/charting/icons/Button-Reload-16x16.png")));
        btn_reload.setBorderPainted(false);
        btn_reload.addActionListener(e -> btn_reloadActionPerformed(e));

        //---- btn_grid ----
        btn_grid.setIcon(new ImageIcon(getClass().getResource("/com/misara/charting/icons/grid_dot.png")));
        btn_grid.setBorderPainted(false);
        btn_grid.addActionListener(e -> btn_gridActionPerformed(e));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .add(label_infoTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(0, 0, 0)
                    .add(btn_grid, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .add(0, 0, 0)
                    .add(btn_reload, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(label_infoTxt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btn_reload, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, btn_grid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );


        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        //======== plotPanel ========
        plotPanel.setBorder(BorderFactory.createEtchedBorder());
        plotPanel.setLayout(new BorderLayout());
        jScrollPane1.setViewportView(plotPanel);


        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(2, 2, 2)
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(jPanel1, GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)
                            .add(2, 2, 2))
                        .add(jScrollPane1)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(2, 2, 2)
                    .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
        );

    }// </editor-fold>//GEN-END:initComponents

    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
//GEN-HEADEREND:event_exitForm

    }//GEN-LAST:event_exitForm

    private void label_infoTxtMouseClicked(MouseEvent evt) {//GEN-FIRST:event_label_infoTxtMouseClicked
//GEN-HEADEREND:event_label_infoTxtMouseClicked

    }//GEN-LAST:event_label_infoTxtMouseClicked

    /**
     * Flips the same showGrid flag as the menu check box.
     */
    private void btn_gridActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_gridActionPerformed
//GEN-HEADEREND:event_btn_gridActionPerformed

        handleShowGrid(null);

    }//GEN-LAST:event_btn_gridActionPerformed

    private void btn_reloadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_reloadActionPerformed
//GEN-HEADEREND:event_btn_reloadActionPerformed

        reload();


    }//GEN-LAST:event_btn_reloadActionPerformed
    /**
     * One data window per chart; it is reused until its window closes.
     */
    DataFrame df = null;

    /**
     * The first call creates the window sized like this panel; later calls hand it the newest
     * packet. Closing the window nulls df, so the next call builds a new one.
     */
    private void requestDataFrame() {


        if (df == null) {
            df = DataFrame.create(last_UPGPacket);

            df.setSize(getWidth(), getHeight());
            df.setLocationRelativeTo(null);
            df.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    disposeOfFrame();
                }
            });

        } else {
            df.setUPGPacket(last_UPGPacket);
        }

        df.setVisible(true);
    }

    private void disposeOfFrame() {
        df = null;
    }

    /**
     * Stored and returned only; nothing else in this class reads it.
     */
    public String getURLServiceManagerID() {
        return urlServiceManagerID;
    }

    public void setURLServiceManagerID(String gURLServiceManagerID) {
        this.urlServiceManagerID = gURLServiceManagerID;
    }

    /**
     * Removes every annotation, including the shared date and value annotations that markupChart
     * added.
     */
    public void clearMarkup(JFreeChart chart) {
        chart.getXYPlot().clearAnnotations();
    }

    /**
     * Adds a creation-time stamp and the two shared hover annotations, applies showGrid, and
     * derives the gridline colour from the background: (240,240,250) gets alpha 200 and darker()
     * scales each channel by 0.7, giving (168,168,175).
     */
    public void markupChart(final JFreeChart chart, UPGPacket upgPacket) {

        XYPlot plot = chart.getXYPlot();

        chart.getXYPlot().addAnnotation(new RightSideAnnotation(
                "Created @" + SDF.format(new Date()), label_infoTxt.getFont(),
                label_infoTxt.getForeground(), 170, 30));
        chart.getXYPlot().addAnnotation(annotationDate);
        chart.getXYPlot().addAnnotation(annotationValue);

        plot.setBackgroundPaint(new Color(240, 240, 250, 100));
        chart.setBorderPaint(new Color(0, 102, 204));

        plot.setDomainGridlinesVisible(showGrid);
        plot.setRangeGridlinesVisible(showGrid);

        //Color the Grid lines
        Color plot_bg = (Color) plot.getBackgroundPaint();
        Color grid_color = new Color(plot_bg.getRed(), plot_bg.getGreen(), plot_bg.getBlue(), 200).darker();

        plot.setRangeGridlinePaint(grid_color);
        plot.setDomainGridlinePaint(grid_color);



        Map hParams = upgPacket.params();

        //PlotStyleY1
        if (hParams.containsKey("PlotStyleY1")) {
            if (hParams.get("PlotStyleY1") == "boxes") {

                XYAreaRenderer renderer = new XYAreaRenderer();

                renderer.setOutline(true);
            }
        }



        // Runs after createMultiAxisChart, so the style chosen by showShapes is the one applied
        // last.
        setPlotRenderers(plot);
        JFreeChartAssistant.externalizeLegend(chart);


    }

    /**
     * Static helper that adds a bottom-right subtitle with the current time, using its own
     * formatter rather than the instance one.
     */
    public static void addTimeStamp(JFreeChart chart) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final TextTitle source = new TextTitle(sdf.format(new Date()));
        source.setExpandToFitSpace(false);
        source.setPosition(RectangleEdge.BOTTOM);
        source.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        chart.addSubtitle(source);
    }

    /**
     * Ignores the event and inverts the current flag, starting or stopping the refresh loop.
     */
    private void handleAutoRefresh(ItemEvent evt) {
        autoRefresh(!autoRefresh);
    }
    boolean showShapes = false;

    /**
     * chartPanel is non-null here because this handler is reachable only from the menu created
     * along with the ChartPanel; renderers are rebuilt at once on the current plot.
     */
    private void handleShowShapes(ItemEvent evt) {


        showShapes = !showShapes;

        Plot plot = chartPanel.getChart().getPlot();
        if (plot instanceof XYPlot) {
            setPlotRenderers((XYPlot) plot);
        }
    }

    boolean showGrid = false;

    /**
     * Before the first successful load chartPanel is null, so only the flag changes. The flag
     * also decides gridlines on every chart built later.
     */
    private void handleShowGrid(ItemEvent evt) {

        this.showGrid = !showGrid;

        if (chartPanel == null) {
            return;
        }

        Plot plot = chartPanel.getChart().getPlot();
        if (plot instanceof XYPlot) {

            XYPlot xyPlot = (XYPlot) plot;
            xyPlot.setRangeGridlinesVisible(showGrid);
            xyPlot.setDomainGridlinesVisible(showGrid);
        }
    }

    /**
     * Handle to the refresh loop thread; its liveness decides whether turning auto-refresh on
     * starts a second loop.
     */
    Thread autoRefreshThread = null;
    volatile boolean autoRefresh = false;
    /**
     * Default refresh period of 60 seconds.
     */
    int autoRefreshDelay_ms = 60000;

    /**
     * Seconds are rounded up to whole milliseconds and clamped to at least 10 s: 2.5 becomes 10000
     * ms, while 15.5 gives 15500 ms. The loop reads the value at the start of each sleep, so a
     * change applies from the next cycle.
     */
    public void setAutoRefreshDelay(float seconds) {
        autoRefreshDelay_ms = (int) Math.ceil(seconds * 1000);

        //no need to refresh less than 10 seconds
        if (autoRefreshDelay_ms < 10000) {
            autoRefreshDelay_ms = 10000;
        }
    }

    public void action_Close() {
        cleanupForComponentShutdown();
    }

    /**
     * The flag is set first so that a running loop stops after its current cycle. Turning it off
     * also interrupts the sleep so it stops now; an interrupt that finds the flag on again is ignored.
     */
    private void autoRefresh(boolean b) {

        autoRefresh = b;
        boolean alreadyRunning = (autoRefreshThread != null && autoRefreshThread.isAlive());


        if (autoRefresh && !alreadyRunning) {
            autoRefreshThread = ThreadUtils.invokeLater("AutoRefresh", new Runnable() {
                @Override
                public void run() {
                    while (autoRefresh) {
                        Trace.info("AutoRefresh Enabled @" + autoRefreshDelay_ms + "ms");
                        try {

                            // The sleep comes before the first reload, so the first refresh
                            // happens one full delay after enabling; reload returns as soon as its
                            // worker starts, so the loop does not wait for the fetch.
                            Thread.sleep(autoRefreshDelay_ms);
                            reload();

                        } catch (InterruptedException ex) {
                            if (!autoRefresh) {
                                Trace.info("AutoRefresh Stopping");
                                break;
                            }
                        } catch (Exception err) {
                            Trace.err(err);
                        }
                    }
                }
            });
        } else if (!autoRefresh) {
            if (autoRefreshThread != null) {
                autoRefreshThread.interrupt();
            }

            Trace.info("AutoRefresh Disabled");
        }
    }

    /**
     * Builds a chart for a fixed query with loading started at construction and shows it in its
     * own frame; closing that frame exits the JVM, and a headless environment is only traced.
     */
    public static void main(String[] args) {

        try {

            final String testUrl = "http://upg.example/cgi-bin/upg?AutoX=on&AutoY1=off&AutoY2=on&AxisLabelY1=kW&AxisLabelY2=LMP&BGColor=x000000&GridColor=xffffff&MaxY1=30000&MinY1=0&PlotStyleY1=lines&PlotStyleY2=lines&height=466&time=1.0&width=1263&y1pens=%60PowerMonitoring%60.%60CoGen%60%3A%60CoGen_CB_kW%60%2C%60PowerMonitoring%60.%60Campus%60%3A%60TotalCampus_kW%60%2C%60PowerMonitoring%60.%60Charlton%60%3A%60Total_Trans_kW%60%2C%60PowerMonitoring%60.%60ElmSt%60%3A%60Total_26kVTrans_kW%60%2C%60PowerMonitoring%60.%60Campus%60%3A%60TotalImport_kW%60&y2pens=%60Markets_PJMISO%60.%60Zone_PSEG%60%3A%60Current_HourlyAvg%60";

            final URIBuilder builder = new URIBuilder();
            builder.setScheme("https");
            builder.setHost("trend.example");

            builder.setPort(3000);
            builder.setFragment("itrend/fetch");
            builder.addParameter("format","csv");

            final InteractveTimeseriesChart interactiveChart = new InteractveTimeseriesChart(testUrl, true,UPGConstants.Format.CSV);
            final JFrame frame = new IconifiedJFrame("Test Execution of InteractiveTimeseriesChart");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent arg0) {
                    System.exit(0);
                }
            });
            frame.getContentPane().add(interactiveChart);
            frame.setSize(900, 550);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);


        } catch (HeadlessException ex) {
            Trace.infoMsg("Main", ex);
        }
    }
    private JButton btn_reload;
    private JButton btn_grid;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel label_infoTxt;
    private JTextField txt_date;
    private JLabel lbl_date1;
    private JTextField txt_value;
    private JLabel lbl_value1;
    private JPanel plotPanel;
    /**
     * Null until setURLServiceManagerID is called.
     */
    private String urlServiceManagerID = null;
}
