package biz.misara.beans.Charting;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * <p>Title: OPCDynaGraph_simple</p>
 * <p>Description: Plots OPC tag values as dynamic JFreeChart time series on a Y1 and a Y2 axis;
 * pens can be added by dropping 'ServerName:OPCPath' strings</p>
 */
public class OPCDynaGraph_simple extends JPanel
implements Consumer, OPCEnabled, DropTargetListener
{
    public static final String NO_INIT = "NO-INIT";
    public static final String NA = "NA";
    public static final String EMPTY = "";

    private OPC_IO_Bridge gOPCServer = null;
    private String gOPCServerName = NA;

    // class-specific

    JFreeChart gChart = null;
    /**
     * Y1 collection is the chart's dataset 0. It holds the primary series first and then any added
     * Y1 pens.
     */
    TimeSeriesCollection gTimeseriesY1Collection = new TimeSeriesCollection();
    TimeSeriesCollection gTimeseriesY2Collection = new TimeSeriesCollection();
    TimeSeries gPrimaryTimeSeries = null;
    private String gPrimaryPath = NO_INIT;
    /**
     * Last primary value. It is plotted on every tick and reads 0.0 until a first reading arrives.
     */
    private double gPrimaryValue = 0.0;
    /**
     * Latest value per Y1 pen path. -999 means no reading has arrived yet. The Y2 table below
     * works the same way.
     */
    private Hashtable gY1AxisData = new Hashtable();
    private Hashtable gY2AxisData = new Hashtable();

    private boolean gInitialized = false;
    private String _ChartTitle = EMPTY;
    /**
     * Read only when the timer is created on the first product. Later calls to set_updateRate do
     * not change a running timer.
     */
    private long _updateRate = 2000;
    /**
     * 450 points at one per 2000 ms keep about fifteen minutes on screen.
     */
    private long _MaxNumOfEntries = 450;

    private InnerTimer gClassTimer = null;



    public OPCDynaGraph_simple()
    {
        super();
        super.setPreferredSize(new Dimension(400,200));
        setName(getClass().getName());
        initComponents();
    }

    //OVERRIDE START_SPECIFIC
    //==================================================
    // START OF CUSTOM METHOD ZONE
    //
    //==================================================

    private void updateObject()
    {
        String path = null;
        Number num = null;

        if(!gY1AxisData.isEmpty())
        {
            Enumeration paths = gY1AxisData.keys();

            while(paths.hasMoreElements())
            {
                path = (String) paths.nextElement();
                num = (Number) gY1AxisData.get(path);

                // Pens at -999 have not reported, so they are skipped. Other pens re-plot their
                // last value every tick, even when it has not changed.
                if(num.doubleValue() != -999)
                {
                    gTimeseriesY1Collection.getSeries(path).add(new Second(), num);
                }
            }
        }

        if(!gY2AxisData.isEmpty())
        {
            Enumeration paths = gY2AxisData.keys();

            while(paths.hasMoreElements())
            {
                path = (String) paths.nextElement();
                num = (Number) gY2AxisData.get(path);

                if(num.doubleValue() != -999)
                {
                    gTimeseriesY2Collection.getSeries(path).add(new Second(), num);
                }
            }
        }

        // The primary series keeps notification on and gets its point last. Its change event
        // redraws the chart after the pens, whose notification is off.
        gPrimaryTimeSeries.add(new Second(), gPrimaryValue);
    }

    private void startObject()
    {
        // Clears any earlier chart panel before the new one is added.
        removeAll();

        // The chart is built on the Y1 collection as it stands now, so set_Y1Pen must come before
        // setOPCServer.
        gChart = ChartFactory.createTimeSeriesChart(_ChartTitle,        // chart title
                                                     "",                 // x axis label
                                                     "",                 // y axis label
                                                     gTimeseriesY1Collection,            // data
                                                     true,               // include legend
                                                     true,               // tooltips
                                                     false               // urls
        );

        ChartPanel chartpanel = new ChartPanel(gChart, true);
        add(chartpanel);

        // The primary path is submitted as given, without makeRequestHashKey. If set_Y1Pen was
        // never called, this path is NO-INIT.
        gOPCServer.submitPermanentHashKeyRequest(this, gPrimaryPath);

        // Drops onto this panel call drop(), which adds Y1 or Y2 pens.
        new DropTarget (this,
                        DnDConstants.ACTION_COPY_OR_MOVE,
                        this
        );
    }

    public void disposeObject()
    {
        System.err.println("Disposing of OPCDynaGraph_simple...");

        if(gClassTimer != null)
        {
            // The timer stops after its current sleep, not at once.
            gClassTimer.die();
        }

        if(gOPCServer != null)
        {
            // Every path subscribed by startObject or the add*Pen methods is unsubscribed here.
            gOPCServer.removePermanentHashKeyRequest(this,
                                                      gPrimaryPath);

            if(!gY1AxisData.isEmpty())
            {
                Enumeration paths = gY1AxisData.keys();

                while(paths.hasMoreElements())
                {
                    gOPCServer.removePermanentHashKeyRequest(this,
                                                              (String) paths.nextElement());
                }
            }

            if(!gY2AxisData.isEmpty())
            {
                Enumeration paths = gY2AxisData.keys();

                while(paths.hasMoreElements())
                {
                    gOPCServer.removePermanentHashKeyRequest(this,
                                                              (String) paths.nextElement());
                }
            }
        }



        gClassTimer = null;
        removeAll();
    }
    
    public void set_AccessibleName(String aName)
    {
        setOPCCommSpec(aName);
    }

    public String get_AccessibleName()
    {
        return null;
    }

    //==================================================
    // START OF CUSTOM METHOD ZONE -- AXIS
    //
    //==================================================


    //==================================================
    // START OF STANDARD GENERATED CODE ZONE
    //
    //==================================================
    private void initComponents()
    { //GEN-BEGIN:initComponents
        setLayout(new BorderLayout());
    }                       //GEN-END:initComponents


    /**
     * Sets the default axis Y1 (String) value.
     *
     * @param path The new String value
     */
    public void set_Y1Pen(String path)
    {
        // Builds a fresh primary series and removes every series from Y1, pens included. Call it
        // before any Y1 pen is added.
        gPrimaryPath = path;
        gPrimaryTimeSeries = new TimeSeries(path, Second.class);
        gPrimaryTimeSeries.setMaximumItemCount((int) _MaxNumOfEntries);

        gTimeseriesY1Collection.removeAllSeries();
        gTimeseriesY1Collection.addSeries(gPrimaryTimeSeries);
    }

    /**
     * Adds a pen on the Y1 axis.
     *
     * @param opcPath The OPC path of the new pen
     */
    public void addY1Pen(String opcPath)
    {
        // A path already on Y1, or equal to the primary path, is ignored. Y2 is not checked here.
        if((gTimeseriesY1Collection.getSeries(opcPath) != null) ||
            (opcPath.compareTo(gPrimaryPath) == 0))
        {
            System.err.println("Trying to add duplicate series! Ignoring request.");
            return;
        }

        // Starts at -999 so updateObject skips this pen until its first reading arrives.
        gY1AxisData.put(opcPath, new Double(-999));
        gOPCServer.submitPermanentHashKeyRequest(this, opcPath);

        TimeSeries t = new TimeSeries(opcPath, Second.class);
        // Notification is off, so adding points to this pen does not trigger its own redraw. It is
        // drawn when the primary series redraws the chart.
        t.setNotify(false);
        // The cast keeps only the low 32 bits of a long count.
        t.setMaximumItemCount((int) _MaxNumOfEntries);
        t.setRangeDescription(opcPath);

        gTimeseriesY1Collection.addSeries(t);
    }

    /**
     * Adds a pen on the Y2 axis, creating that axis with the first pen.
     *
     * @param opcPath The OPC path of the new pen
     */
    public void addY2Pen(String opcPath)
    {
        if((gTimeseriesY2Collection.getSeries(opcPath) != null) ||
            (opcPath.compareTo(gPrimaryPath) == 0))
        {
            System.err.println("Trying to add duplicate series! Ignoring request.");
            return;
        }
        TimeSeries t = new TimeSeries(opcPath, Second.class);
        t.setNotify(false);
        t.setMaximumItemCount((int) _MaxNumOfEntries);
        t.setRangeDescription(opcPath);


        System.err.println("gTimeseriesY2Collection size = " +
                            gTimeseriesY2Collection.getSeriesCount());

        // The first Y2 pen creates range axis 1 and binds the Y2 collection to it. Later pens only
        // join the collection. This needs gChart, so setOPCServer must come first.
        if(gTimeseriesY2Collection.getSeriesCount() == 0)
        {
            System.err.println("Adding new axis...");
            NumberAxis axis2 = new NumberAxis("");
            XYPlot plot = gChart.getXYPlot();
            plot.setRangeAxis(1, axis2);
            plot.setDataset(1, gTimeseriesY2Collection);
            plot.mapDatasetToRangeAxis(1, 1);
            XYItemRenderer r = new StandardXYItemRenderer();
            plot.setRenderer(1, r);
        }

        gTimeseriesY2Collection.addSeries(t);

        gY2AxisData.put(opcPath, new Double(-999));
        gOPCServer.submitPermanentHashKeyRequest(this, opcPath);
    }


    /**
     * Gets the default axis Y1 (String) value.
     *
     * @return The Y1 pen path
     */
    public String get_Y1Pen()
    {
        return gPrimaryPath;
    }

    /**
     * Sets the _ChartTitle property (String) value.
     *
     * @param _ChartTitle The new String value
     */
    public void set_ChartTitle(String _ChartTitle)
    {
        this._ChartTitle = _ChartTitle;
    }

    /**
     * Gets the _ChartTitle property (String) value.
     *
     * @return always null
     */
    public String get_ChartTitle()
    {
        return null;
    }

    public void set_updateRate(long updateRate)
    {
        // Has no effect once the timer is running.
        _updateRate = updateRate;
    }

    public long get_updateRate()
    {
        return _updateRate;
    }

    /**
     * Sets the _MaxNumberofEntries property (long) value.
     *
     * @param entries The new long value
     */
    public void set_MaxNumberofEntries(long entries)
    {
        _MaxNumOfEntries = entries;

        // Only the primary series is resized here. Pens take the count that is current when they
        // are added.
        if(gPrimaryTimeSeries != null)
        {
            gPrimaryTimeSeries.setMaximumItemCount((int) _MaxNumOfEntries);
        }
    }

    /**
     * Gets the _MaxNumberofEntries property (long) value.
     *
     * @return The _MaxNumberofEntries value
     */
    public long get_MaxNumberofEntries()
    {
        return _MaxNumOfEntries;
    }

    /**
     * From the given path string, it creates the appropriate request and sends it over to the
     * Crossroads, which later returns us the value.
     *
     * @param listener The object which will get the requested event and needs to be notified
     * @param aPath string representing the OPC path to the real Crossroads OPC path, using the serverlist names
     *      For example:
     *      <p> ServerName#AREA.Item
     */
    public void registerPathForEvents(Consumer listener,
                                       String aPath)
    {
        if(gOPCServer != null)
        {
            gOPCServer.submitPermanentHashKeyRequest(listener,
                                                      CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }

    /**
     * Sets the server that this bean is to operate on and starts the chart
     *
     * @param in OPC_IO_Bridge
     */
    public void setOPCServer(OPC_IO_Bridge in)
    {
        gOPCServer = in;
        startObject();
    }

    public void setCommManager(HMICommManager commManager)
    {
        ;
    }

    /**
     * Gets the OPC server that this bean is to operate on
     **/
    public OPC_IO_Bridge getOPCServer()
    {
        return gOPCServer;
    }

    /**
     * Keeps track of the server to which tag requests should occur.
     *
     * @param inServerName String
     */
    public void setDefaultOPCServerName(String inServerName)
    {
        gOPCServerName = inServerName;
    }

    /**
     * Returns the stored default OPC server name.
     *
     * @param name String - ignored
     * @return String - the default OPC server name
     */
    public String getDefaultOPCServerName(String name)
    {
        return gOPCServerName;
    }

    /**
     * Sets the OPC comm spec, which is kept as the component name.
     *
     * @param spec The new String value
     */
    public void setOPCCommSpec(String spec)
    {
        this.setName(spec);
    }

    /**
     * Gets the OPC comm spec, which is kept as the component name.
     *
     * @return The property (String) value.
     */
    public String getOPCCommSpec()
    {
        return this.getName();
    }

    /**
     * Parses a raw Crossroads tag response.
     *
     * @param product scene.getRealProduct()
     * @return the parsed tag
     */
    public OPCTag processRawOPCEvent(Object product)
    {
        return CrossroadsBabelFish.processTagResponse((String) product);
    }

    /**
     * Does nothing.
     *
     * @param path OPC path
     * @param value variant to be written to the OPC tag
     */
    public void writeTag(String path,
                          String value) throws MisaraException
    {}

    /**
     * The required Consumer interface method for accepting any information from any entity that
     * may be sending its product. The first product starts the update timer.
     *
     * @param product The info from an EventProductInterface instance
     * @return boolean - always true
     */
    public boolean acceptProduct(Object product)
    {
        OPCTag aTag = CrossroadsBabelFish.processTagResponse((String) product);

        String srcPath = aTag.getOPCPath();

        // Paths are matched exactly. A path that is neither primary nor a pen is logged and
        // dropped.
        if(srcPath.compareTo(gPrimaryPath) == 0)
        {
            gPrimaryValue = StringTo.Double(aTag.getOPCValue(),
                                             -1D);
        }
        else if(gY1AxisData.containsKey(srcPath))
        {
            gY1AxisData.put(srcPath,
                            new Double(StringTo.Double(aTag.getOPCValue(),
                                                        -1D))
            );
        }
        else if(gY2AxisData.containsKey(srcPath))
        {
            gY2AxisData.put(srcPath,
                            new Double(StringTo.Double(aTag.getOPCValue(),
                                                        -1D))
            );
        }
        else
        {
            System.err.println("unknown path received: " + srcPath);
        }

        // The timer starts with the first product of any kind. It runs at the update rate current
        // at that moment.
        if(!gInitialized)
        {
            gClassTimer = new InnerTimer(_updateRate);
            Thread t = new Thread(gClassTimer);
            t.setDaemon(true);
            t.setName(gClassTimer.getClass().getName());
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
            gInitialized = true;
        }

        return true;
    }

    /** Not used; returns null */
    public Thread getConsumerThreadRef()
    {
        return null;
    }


    public void dragEnter(DropTargetDragEvent dtde)
    {
        // The blue border shows that a drop is over the panel. dragExit and drop clear it.
        setBorder(new LineBorder(Color.BLUE, 5, true));
    }

    public void dragExit(DropTargetEvent dte)
    {
        setBorder(new EmptyBorder(0, 0, 0, 0));
    }


    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    public void drop(DropTargetDropEvent dtde)
    {
        try
        {
            Transferable tr = dtde.getTransferable();
            int dropAction = dtde.getDropAction();
            dtde.acceptDrop(dropAction);

            String payload = (String) tr.getTransferData(DataFlavor.stringFlavor);
            // The payload must split into exactly two parts, so an OPC path that contains ':' is
            // rejected.
            List splitItems = Split.splitOn_fast(payload, ':');

            if(splitItems.size() != 2)
            {
                System.err.println("Malformed string payload for OPCDynaGraph_simple :" +
                                    payload);
                System.err.println("It has to be of format 'ServerName:OPCPath' !!");
                dtde.dropComplete(false);
                setBorder(new EmptyBorder(0, 0, 0, 0));
                return;
            }
            String serverName = (String) splitItems.get(0);
            String opcPath = (String) splitItems.get(1);

            // The server name is only stored. The pen is still subscribed on gOPCServer.
            setDefaultOPCServerName(serverName);

            // This is a Y1 axis request
            if(dropAction == DnDConstants.ACTION_MOVE)
            {
                System.err.println("Adding new Y1 Pen: " + payload);
                addY1Pen(opcPath);
            }
            // This is a Y2 axis request
            else if(dropAction == DnDConstants.ACTION_COPY)
            {
                System.err.println("Adding new Y2 Pen: " + payload);
                addY2Pen(opcPath);
            }

            dtde.dropComplete(true);
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            dtde.dropComplete(false);
        }
        catch(UnsupportedFlavorException ufe)
        {
            ufe.printStackTrace();
            dtde.dropComplete(false);
        }

        setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    //==================================================
    // START OF GENERIC THREAD CODE ZONE
    //
    //==================================================

    private class InnerTimer implements Runnable
    {
        private volatile boolean _DIE = false;
        private long _SLEEP_TIME = 1000;

        public InnerTimer(long sleepTime)
        {
            _SLEEP_TIME = sleepTime;
        }

        public InnerTimer()
        {
            ;
        }

        public void run()
        {
            while(!_DIE)
            {
                // Catching here keeps the timer alive when one tick fails, for example when no
                // primary series is set yet.
                try {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            updateObject();
                        }
                    });
                }
                catch(Exception err)
                {
                    System.err.println("Unexpected error while updating the graph! err=" + err.toString());
                }

                Sleep(_SLEEP_TIME);
            }
        }

        public void setSleepInterval(long delay)
        { _SLEEP_TIME = delay; }

        public long getSleepInterval()
        { return _SLEEP_TIME; }

        public void die()
        { _DIE = true; }

        /**
         * Interrupts are swallowed, so only die() ends the loop.
         */
        private void Sleep(long millis)
        {
            try {
                Thread.sleep(millis);
            }
            catch(Exception e)
            {
                ;
            }
        }
    }
}
