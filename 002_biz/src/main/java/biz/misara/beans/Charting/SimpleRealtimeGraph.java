/*
 * Shows a live time-series chart of a primary pen plus extra pens on a left axis and an optional
 * right axis, sampled by polling. setPrimaryPen must come before any addY1Pen or addY2Pen, since
 * both compare against the primary pen's name. Its first refresh starts a daemon thread that
 * repeats a cycle: read every pen's value into the hashtables, write those values into the series
 * stamped with the current second, then sleep. Dragging an iGraphable onto the panel adds it as a
 * pen, on the left axis for a move and on the right axis for a copy. disposeObject ends the loop.
 */
package biz.misara.beans.Charting;

import biz.misara.interfaces.iGraphable;
import biz.misara.util.Debug;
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

import javax.swing.JPanel;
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

public class SimpleRealtimeGraph extends JPanel
 implements DropTargetListener    {
    public static final String NO_INIT = "NO-INIT";
    public static final String NA = "NA";
    public static final String EMPTY = "";

    JFreeChart gChart = null;
    /**
     * The chart's own dataset: the primary series and every left-axis pen series.
     */
    TimeSeriesCollection gTimeseriesY1Collection = new TimeSeriesCollection();
    /**
     * Becomes dataset 1 of the plot, on its second range axis, only when the first right-axis pen
     * is added.
     */
    TimeSeriesCollection gTimeseriesY2Collection = new TimeSeriesCollection();
    TimeSeries gPrimaryTimeSeries= null;
    private iGraphable gPrimaryDataSource = null;
    private Double gPrimaryDataValue = new Double(0);
    /**
     * Maps each pen to its latest value; refreshCurrentData writes these maps and updateObject
     * reads them. -999 marks a pen that was added but not yet sampled, and updateObject skips it.
     */
    private Hashtable gY1AxisData = new Hashtable();
    private Hashtable gY2AxisData = new Hashtable();
    /**
     * Guards the one-time start of the sampling thread in refreshCurrentData.
     */
    private boolean gInitialized = false;
    private String _ChartTitle = "";
    /**
     * Each point is stamped with the current second; a second already held is replaced.
     */
    private long _updateRate = 2000L;
    /**
     * Caps each series; at the default 2000 ms rate, 450 points cover 900 seconds.
     */
    private long _MaxNumOfEntries = 450;

    private InnerTimer gClassTimer = null;

    /** Creates a new instance of SimpleRealtimeGraph */
    public SimpleRealtimeGraph() {
        super();
        super.setPreferredSize(new Dimension(400, 200));
        this.setName(this.getClass().getName());
        initComponents();
        // The chart is built here, so a title set later through set_ChartTitle does not reach it.
        startObject();
    }

    /**
     * Every pen series is looked up by its pen name, so a pen must have been added through
     * addY1Pen or addY2Pen first; the primary value is written on every call, so setPrimaryPen
     * must have run.
     */
    private void updateObject() {
        String path = null;
        // This is the Y1 Axis Second
        if (!this.gY1AxisData.isEmpty()) {
            Enumeration paths = this.gY1AxisData.keys();

            while(paths.hasMoreElements()){
                iGraphable pen = (iGraphable) paths.nextElement();
                path = pen.getPenName();
                Number num = (Number) gY1AxisData.get(pen);
                // -999 is the value the add methods store, so a pen shows no points until its
                // first sample is read.
                if( num.doubleValue() != -999.0) {
                    gTimeseriesY1Collection.getSeries(path).addOrUpdate(new Second(),  num);
                }
            }
        }
        // This is the Y2 Axis Second
        if (!this.gY2AxisData.isEmpty()) {
            Enumeration paths = this.gY2AxisData.keys();
            while(paths.hasMoreElements()){
                iGraphable pen = (iGraphable) paths.nextElement();
                path = pen.getPenName();
                Number num = (Number) gY2AxisData.get(pen);
                if( num.doubleValue() != -999.0) {
                    gTimeseriesY2Collection.getSeries(path).addOrUpdate(new Second(), num);
                }
            }
        }
        // this is the Primary Series
        gPrimaryTimeSeries.addOrUpdate(new Second(), gPrimaryDataValue );
    }

    /**
     * Refreshes all data from points
     */
    public boolean refreshCurrentData() {
        // Runs on the sampling thread each cycle and once on the caller's thread from
        // setPrimaryPen.
        gPrimaryDataValue =  new Double( StringTo.Double(gPrimaryDataSource.getPenValue(), -1));

        iGraphable g = null;
        Enumeration e = gY1AxisData.keys();
        while (e.hasMoreElements()) {
            g = (iGraphable) e.nextElement();
            // Replacing the value of a key already present leaves the key set being enumerated
            // unchanged.
            this.gY1AxisData.put( g , new Double( StringTo.Double(g.getPenValue(), -1) ) );
        }
        // get the data for the Y2 axis
        e = gY2AxisData.keys();
        while (e.hasMoreElements()) {
            g = (iGraphable) e.nextElement();
            this.gY2AxisData.put( g , new Double( StringTo.Double(g.getPenValue(), -1) ) );
        }
        // The first call starts the sampler. A daemon thread does not keep the JVM alive, and
        // _updateRate is read only here, so later set_updateRate calls do not change a running
        // sampler.
        if (!this.gInitialized) {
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



    private void startObject() {
        // Clears the panel before adding the chart panel, and registers this panel as its own drop
        // target so the drag callbacks below receive drags over it.
        this.removeAll();
        gChart = ChartFactory.createTimeSeriesChart(_ChartTitle, "", "" , gTimeseriesY1Collection, true, true, false);
        ChartPanel chartpanel = new ChartPanel(gChart, true);
        add(chartpanel);
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

    }

    /**
     * die() only sets a flag, so the sampling thread stops after its current sleep, up to one
     * update interval later.
     */
    public void disposeObject() {
        System.err.println("Disposing of SimpleRealtimeGraph...");
        if (gClassTimer != null) {
            gClassTimer.die();
        }
        gClassTimer = null;
        this.removeAll();
    }



    private void initComponents() {
        this.setLayout(new BorderLayout());
    }
    
    public void setPrimaryPen(iGraphable dsource) {
        gPrimaryDataSource = dsource;
        // Series are keyed by pen name, which is how updateObject and the duplicate checks find
        // them.
        gPrimaryTimeSeries = new TimeSeries(gPrimaryDataSource.getPenName() , Second.class);
        gPrimaryTimeSeries.setMaximumItemCount((int)_MaxNumOfEntries);
        // Clearing the collection drops every series already in it, left-axis pens included,
        // before the new primary series is added.
        gTimeseriesY1Collection.removeAllSeries();
        gTimeseriesY1Collection.addSeries(gPrimaryTimeSeries);
        // The first refresh starts the sampler.
        refreshCurrentData();
    }

    public iGraphable getPrimaryPen() {
        return gPrimaryDataSource;
    }

    /**
     * Rejects a pen whose name is already a left-axis series or equals the primary pen's name; the
     * right-axis collection is not checked, so one pen can appear on both axes.
     */
    public void addY1Pen(iGraphable dsource) {
        // check for duplicate
        if ( gTimeseriesY1Collection.getSeries(dsource.getPenName()) == null &&
             dsource.getPenName().compareTo( gPrimaryDataSource.getPenName()) !=0 ) {
            TimeSeries t =  new TimeSeries(dsource.getPenName(), Second.class);
            // With notify off, adding points to this series fires no change event; the chart
            // redraws when the primary series, written last in each cycle, notifies.
            t.setNotify(false);
            t.setMaximumItemCount((int) _MaxNumOfEntries);
            t.setRangeDescription(dsource.getPenName());
            gTimeseriesY1Collection.addSeries(t);
          // add to hash for data to flow
            gY1AxisData.put(dsource , new Double(-999) );
        }
        else {
            Debug.errPrint(this, "Trying to add duplicate series! Ignoring request.");
        }
    }
    /**
     * Same duplicate rule as addY1Pen, checked against the right-axis collection.
     */
    public void addY2Pen(iGraphable dsource ) {
        // check for duplicate
        if ( gTimeseriesY2Collection.getSeries( dsource.getPenName() )  == null &&
             dsource.getPenName().compareTo( gPrimaryDataSource.getPenName()) !=0 ) {
            // add to the dataset collection
            TimeSeries t =  new TimeSeries(dsource.getPenName(), Second.class);
            t.setNotify(false);
            t.setMaximumItemCount((int) _MaxNumOfEntries);
            t.setRangeDescription(dsource.getPenName());

            // The first right-axis pen sets up axis 1 with its own renderer and maps dataset 1 to
            // it; later pens only join the collection.
            if (gTimeseriesY2Collection.getSeriesCount() == 0) {
                NumberAxis axis2 = new NumberAxis("");
                XYPlot plot = gChart.getXYPlot();
                plot.setRangeAxis(1, axis2);
                plot.setDataset(1, gTimeseriesY2Collection);
                plot.mapDatasetToRangeAxis(1, 1);
                XYItemRenderer r = new StandardXYItemRenderer();
                plot.setRenderer(1, r);
            }
            gTimeseriesY2Collection.addSeries(t);
            // add for data to flow
            gY2AxisData.put(dsource , new Double(-999) );
        }
        else {
            Debug.errPrint(this, "Trying to add duplicate series! Ignoring request.");
        }
    }

    public void set_ChartTitle(String _ChartTitle) {
        this._ChartTitle = _ChartTitle;
    }

    public String get_ChartTitle() {
        return null;
    }

    public void set_updateRate(long updateRate ) {
        _updateRate = updateRate;
    }
    public long get_updateRate() {
        return _updateRate;
    }

    /**
     * Only the primary series gets the new cap at once; pen series keep the cap they were created
     * with.
     */
    public void set_MaxNumberofEntries(long entries) {
        _MaxNumOfEntries = entries;
        if( gPrimaryTimeSeries != null)
           gPrimaryTimeSeries.setMaximumItemCount((int)_MaxNumOfEntries);
    }
    public long get_MaxNumberofEntries() {
        return _MaxNumOfEntries;
    }

    /**
     * The Drop Target listener callbacks
     */
      public void dragEnter(DropTargetDragEvent dtde) {
        // A blue border marks the panel while a drag is over it; dragExit and drop clear it.
        setBorder(new LineBorder(Color.BLUE, 5, true));
    }

    public void dragExit(DropTargetEvent dte) {
        setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    /**
     * Reads the payload as a local JVM object. A move adds a left-axis pen, a copy adds a
     * right-axis pen, and any other action adds nothing; a payload that is not an iGraphable is
     * only logged. The drop is still accepted unless reading the data throws.
     */
    public void drop(DropTargetDropEvent dtde) {
        try {
             // identify the type of drop
            DataFlavor dataFlavor = new DataFlavor ( DataFlavor.javaJVMLocalObjectMimeType );
            // get the transferable
            Transferable tr = dtde.getTransferable();
            // get the data to flavor
            Object payload = tr.getTransferData( dataFlavor ) ;
            if( payload instanceof iGraphable) {
                iGraphable dsource = (iGraphable) payload;
                int dropAction = dtde.getDropAction();
                if( dropAction == DnDConstants.ACTION_MOVE ) {
                    System.err.println("Adding new Y1 Pen: "+payload);
                    addY1Pen(dsource);
                }
                else if ( dropAction == DnDConstants.ACTION_COPY ){
                    System.err.println("Adding new Y2 Pen: "+payload);
                    addY2Pen(dsource);
                }
            }
            else {
                Debug.errPrint(this, "drop(): Invalid payload type received! type="+payload.getClass().getName());
            }
            dtde.acceptDrop( dtde.getDropAction() );
            dtde.dropComplete(true);
        }
        catch ( IOException ioe ) {
            ioe.printStackTrace();
            // Any of the three checked failures rejects the drop; the border is cleared afterwards
            // either way.
            dtde.rejectDrop();
        }
        catch ( UnsupportedFlavorException ufe ) {
            ufe.printStackTrace();
            dtde.rejectDrop();
        }
        catch( ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            dtde.rejectDrop();
        }

        setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    private class InnerTimer implements Runnable {
        /**
         * volatile so the flag set by die() from another thread is seen by the loop.
         */
        private volatile boolean _DIE = false;
        private long _SLEEP_TIME =  1000L;

        public InnerTimer(long sleepTime) {
            _SLEEP_TIME = sleepTime;
        }

        public InnerTimer() {
            super();
        }

        /**
         * Perform background processing.
         */
        public void run() {
            // The first sample is taken at once, then one per sleep interval.
            while (!_DIE) {
                refreshCurrentData();// get current data
                updateObject();
                Sleep(_SLEEP_TIME);
            }
        }

        public void setSleepInterval(long delay) {
            _SLEEP_TIME = delay;
        }

        public long getSleepInterval() {
            return _SLEEP_TIME;
        }

        public void die() {
            _DIE = true;
        }

        private void Sleep(long millis) {
            try {
                // An interrupt ends the sleep early and the loop carries on; only die() stops it.
                Thread.sleep(millis);
            } catch (Exception e) {
            }
        }
    }
}
