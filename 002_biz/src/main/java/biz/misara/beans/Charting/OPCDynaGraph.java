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
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

/**
 * <p>Title: OPCDynaGraph</p>
 * <p>Description: Plots OPC tag values as dynamic JFreeChart time series, one range axis per configured axis</p>
 */
public class OPCDynaGraph extends JPanel
implements Consumer, OPCEnabled
{
    /**
     * Marks a setting not given yet. A tag with no reading holds "uninitval", which updateObject
     * does not plot.
     */
    public static String NO_INIT = "NO-INIT";
    public static String NA = "NA";
    public static String EMPTY = "";

    public static String sClassName = "OPCDynaGraph";
    public static int sONE_SECOND = 1000;
    public static int sFIVE_SECOND = 5000;

    // generic vars
    private OPC_IO_Bridge gOpcServer = null;
    private String gOPCServerName = NA;

    private OPC_IO_Bridge opcServer;
    private HMICommManager gCommManager;

    /**
     * Holds the configured series keys and axes. updateObject and startTimeSeriesChart both look
     * series up here by series key.
     */
    private AxisContainer gAxisContainer = new AxisContainer();

    // boiler plate
    private Hashtable OPCSNA_Lookup = new Hashtable();
    /**
     * Latest OPCTag per series key. Written by acceptProduct on the event thread and read by the
     * timer thread; both lock this table.
     */
    private Hashtable localTags = new Hashtable();
    /**
     * OPC path of each pen (its 4th field) mapped to its series key (the label, 3rd field).
     */
    private Hashtable gPenPaths = new Hashtable();

    private ComboBoxModel ConfigModel = null;

    // class-specific
    JFreeChart jfreechart;
    private String _ChartTitle = "DEFAULT TITLE";
    private String _AxisLabel = "DEFAULT LABEL";

    /**
     * Timer period in milliseconds. It is passed to the timer only by set_updateRate, so the timer
     * starts with its own 1000 ms default.
     */
    private int _UpdateRate = sONE_SECOND;
    /**
     * Applied to each series only inside startTimeSeriesChart, so it must be set before
     * setOPCServer. 360 points at one per second keep about six minutes on screen.
     */
    private int _MAXNumberofEntries = 360;
    private InnerTimer gClassTimer = new InnerTimer();
    private boolean gAllowGUIControls = true;

    private Thread GraphUpdateThread = null;
    private Object gSharedObject = new Object();


    public OPCDynaGraph()
    {
        super();
        super.setPreferredSize(new Dimension(400,200));
        setName(sClassName);
        initComponents();
    }

    //OVERRIDE START_SPECIFIC
    //==================================================
    // START OF CUSTOM METHOD ZONE
    //
    //==================================================

    private void updateObject()
    {
        // Nothing is plotted until every configured series has received at least one tag. A path
        // that never reports keeps the whole chart empty.
        if(localTags.size() < gAxisContainer.getTimeSeriesKeys().size())
        {
            return;
        }

        // Keys are copied in Hashtable order, so which series key lands at index 0 is not fixed.
        // Every key must equal a series key in gAxisContainer, or the lookup below finds no series.
        Vector keyList = new Vector(localTags.keySet());
        OPCTag aTag;
        Double d;
        String k;

        // Lock localTags while the series are updated
        synchronized(localTags)
        {
            TimeSeries series;

            // Notification is switched off on these series while points are added, then switched
            // back on. The chart then redraws once per tick instead of once per point.
            if(keyList.size()>1)
            {
                for(int i=1;i<keyList.size();i++)
                {
                    k = keyList.get(i).toString();

                    series = gAxisContainer.getTimeSeries(k);
                    series.setNotify(false);
                }

                for(int i=1;i<keyList.size();i++)
                {
                    k = keyList.get(i).toString();

                    series = gAxisContainer.getTimeSeries(k);
                    aTag = (OPCTag) localTags.get(k);

                    if(aTag.getOPCValue().compareTo("uninitval") != 0)
                    {
                        // Points are stamped to the whole second, and a series holds at most one
                        // point per period. A tick that repeats a second for the same series
                        // replaces that point.
                        series.addOrUpdate(new Second(), StringTo.Double(aTag.getOPCValue()));
                    }
                }

                for(int i=1;i<keyList.size();i++)
                {
                    k = keyList.get(i).toString();
                    series = gAxisContainer.getTimeSeries(k);
                    series.setNotify(true);
                }
            }

            // The first key is handled outside the batch above. It is the only add guarded by a
            // try, so a bad value here is printed and the tick still completes.
            k = keyList.get(0).toString();

            aTag = (OPCTag) localTags.get(k);
            series = gAxisContainer.getTimeSeries(k);

            try
            {
                if(aTag.getOPCValue().compareTo("uninitval") != 0)
                {
                    d = new Double(aTag.getOPCValue());
                    series.addOrUpdate(new Second(), d);
                }
            }
            catch(Exception err)
            {
                err.printStackTrace();
            }
            finally
            {
            }
        }
    }

    private void startTimeSeriesChart() throws Exception
    {
        // The OPC path of every pen (the keys of gPenPaths) is subscribed before any axis is built.
        // If the method later returns or throws, those subscriptions stay in place.
        List list = gAxisContainer.getTimeSeriesKeys();

        for(Object opcPath : gPenPaths.keySet())
        {
            System.err.println("Making Crossroads request for '" + opcPath + "'");
            gOpcServer.submitPermanentHashKeyRequest(this, CrossroadsBabelFish.makeRequestHashKey((String) opcPath));
        }

        for(int i=0;i<list.size();i++)
        {
            TimeSeries series = gAxisContainer.getTimeSeries((String) list.get(i));
            // Once the count is reached, TimeSeries drops the oldest point for each new one.
            series.setMaximumItemCount(_MAXNumberofEntries);
        }

        list = gAxisContainer.getAxisIDs();
        // With no axes, neither the chart nor the timer thread is created, so updateObject never
        // runs.
        if(list.isEmpty())
        {
            System.err.println("[OPCDynaGraph]  Axis count is 0.  Chart will not be created");
            return;
        }

        AxisEntry axisEntry = gAxisContainer.getAxisEntry((String) list.get(0));

        if(axisEntry == null)
        {
            throw new MisaraException("While setting up charting parameters,   getAxisEntry() returned null for key 0");
        }

        // The first axis becomes the chart's own range axis and dataset 0. The loop below adds the
        // others at matching indexes.
        jfreechart = ChartFactory.createTimeSeriesChart(_ChartTitle,
                                                         "Time",
                                                         axisEntry.getAxisName(),
                                                         axisEntry.getCollection(),
                                                         true, true, false
        );
        XYPlot xyplot = jfreechart.getXYPlot();
        jfreechart.setBackgroundPaint(Color.WHITE);



        // Every further axis gets its own range axis, dataset and renderer
        String id;
        for(int i=1; i<list.size(); i++)
        {
            id = (String) list.get(i);
            axisEntry = gAxisContainer.getAxisEntry(id);
            if(axisEntry == null)
            {
                throw new MisaraException("While setting up charting parameter," +
                                           "   getAxisEntry() returned null for key  " + id);
            }
            xyplot.setRangeAxis(i, axisEntry.getNumberAxis());
            xyplot.setDataset(i, axisEntry.getCollection());
            xyplot.setRenderer(i,new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES));
            // Dataset i is drawn against range axis i, so each axis scales only its own series.
            xyplot.mapDatasetToRangeAxis(i, i);
        }

        ChartPanel chartpanel = new ChartPanel(jfreechart, true);
        GraphPanel.add(chartpanel);

        // Daemon thread, so it does not keep the JVM running. Each call of this method starts
        // another such thread.
        GraphUpdateThread = new Thread(gClassTimer);
        GraphUpdateThread.setDaemon(true);
        GraphUpdateThread.setPriority(Thread.NORM_PRIORITY);
        GraphUpdateThread.setName("biz.misara.util.InnerTimer");
        GraphUpdateThread.start();
    }



    //==================================================
    // START OF CUSTOM METHOD ZONE -- AXIS
    //
    //==================================================


    public void set_AccessibleName(String aName)
    {
        setOPCCommSpec(aName);
    }

    public String get_AccessibleName()
    {
        return null;
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel GraphPanel;

    //==================================================
    // START OF STANDARD GENERATED CODE ZONE
    //
    //==================================================
    private void initComponents()
    { //GEN-BEGIN:initComponents
        GraphPanel = new JPanel();
        setLayout(new BorderLayout());
        this.GraphPanel.setLayout(new BorderLayout());
        add(GraphPanel, BorderLayout.CENTER);
    }                       //GEN-END:initComponents

    /**
     * Gets the _OPCSeriesPens property (ComboBoxModel) value.
     *
     * @return The _OPCSeriesPens value
     */
    public ComboBoxModel get_OPCSeriesPens()
    {
        return ConfigModel;
    }

    /**
     * Sets the _OPCSeriesPens property (ComboBoxModel) value.
     *
     * @param inModel The new ComboBoxModel value
     */
    public void set_OPCSeriesPens(ComboBoxModel inModel)
    {
        ConfigModel = inModel;

        if(ConfigModel == null)
        {
            return;
        }

        int size = ConfigModel.getSize();

        try {
            for(int i = 0;
                    i < size;
                    i++)
            {
                System.err.println("ConfigModel.getElementAt(i).toString() = " +
                                   ConfigModel.getElementAt(i).toString());

                // Each element is parsed into a series or axis. The first bad element ends the
                // loop, so elements before it stay added and later ones are skipped.
                gAxisContainer.addTimeSeries(ConfigModel.getElementAt(i));
                List pen = Split.splitOn_fast_noTrim(ConfigModel.getElementAt(i).toString(), ';');
                gPenPaths.put(((String) pen.get(3)).trim(), pen.get(2));
            }
        }
        catch(Exception err)
        {
            JOptionPane.showMessageDialog(null, err.toString(), "DynaGraph Format Error", JOptionPane.ERROR_MESSAGE);
            err.printStackTrace();
        }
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

    public void set_updateRate(int updateRate)
    {
        synchronized(gSharedObject)
        {
            _UpdateRate = updateRate;
            // The timer reads the new interval at its next sleep.
            gClassTimer.setSleepInterval(_UpdateRate);
        }
    }

    public int get_updateRate()
    {
        return _UpdateRate;
    }

    /**
     * Sets the _MAXNumberofEntries property (int) value.
     *
     * @param maxEntries The new int value
     */
    public void set_MAXNumberofEntries(int maxEntries)
    {
        _MAXNumberofEntries = maxEntries;
    }

    /**
     * Gets the _MAXNumberofEntries property (int) value.
     *
     * @return The _MAXNumberofEntries value
     */
    public int get_MAXNumberofEntries()
    {
        return _MAXNumberofEntries;
    }

    public void setShowVisualControls(boolean flag)
    {
        gAllowGUIControls = flag;
    }

    public boolean getShowVisualControls()
    {
        return gAllowGUIControls;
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
        // Without a server this call does nothing, and the path is not queued for later.
        if(gOpcServer != null)
        {
            gOpcServer.submitPermanentHashKeyRequest(listener,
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
        // Pens must be set before this call, because the chart is built from gAxisContainer as it
        // stands now. Setup errors are only printed.
        gOpcServer = in;
        try {
            startTimeSeriesChart();
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
    }

    /**
     * Gets the OPC server that this bean is to operate on
     **/
    public OPC_IO_Bridge getOPCServer()
    {
        return gOpcServer;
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
     * Stores the comm manager.
     *
     * @param commManager HMICommManager
     */
    public void setCommManager(HMICommManager commManager)
    {
        gCommManager = commManager;
    }

    /**
     * Always returns "dummy".
     *
     * @param key String - ignored
     * @return String - "dummy"
     */
    public String getDefaultOPCServerName(String key)
    {
        return "dummy";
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
     * may be sending its product.
     *
     * @param product The info from an EventProductInterface instance
     * @return boolean - always true
     */
    public boolean acceptProduct(Object product)
    {
        OPCTag aTag = processRawOPCEvent(product);
        Object key = gPenPaths.get(aTag.getOPCPath());

        // Keeps the latest tag per series
        synchronized(localTags)
        {
            // A newer reading for the same path replaces the older one, so only the latest value
            // per tick is plotted.
            localTags.put(key, aTag);
        }

        return true;
    }

    /** Not used; returns null */
    public Thread getConsumerThreadRef()
    {
        return null;
    }

    private class InnerTimer
    implements Runnable
    {
        private boolean _DIE = false;
        private volatile long _SLEEP_TIME = 1000L;

        public InnerTimer(long sleepTime)
        {
            _SLEEP_TIME = sleepTime;
        }

        public InnerTimer()
        {
            ;
        }

        /**
         * An exception from updateObject ends this loop, and after that the chart stops updating.
         */
        public void run()
        {
            while(!_DIE)
            {
                updateObject();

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
         * Interrupts are swallowed, so only die() stops the loop, after the current sleep.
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
