/*
 * Shows one live value as a circular dial gauge with normal, warning and critical bands, fed by a
 * tag from an OPC_IO_Bridge. The set_ property methods store a setting and, while
 * HMIInitializer.gIsRuntime is false, rebuild the whole chart through initializeMeterChart_Force.
 * At runtime the chart is built only when setOPCServer is called, which then registers the full
 * OPC path so that acceptProduct receives updates. Each update is parsed into an OPCTag, scaled by
 * the optional multiplier and written into the dataset the dial draws from.
 */
package biz.misara.beans.Charting;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.HMIInitializer;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.RectangleInsets;

/**
 * <p>
 * <pre>
 * iMeterChart
 *
 * FullOPCPath
 * Units
 * Background -- background color
 * Title -- String title
 * Range -- "min:max"
 * NormalRange
 * WarningRange
 * CriticalRange
 * NeedleColor
 * ValueLabelFont
 * TickLabelFont
 * TickSize
 * Multiplier
 * </pre>
 * </p>
 *
 */


public class iMeterChart extends JPanel
        implements
        Consumer,
        OPCEnabled{
    
    /**
     * Marks the OPC path and the current value before they have been set.
     */
    public static final String NO_INIT = "NO-INIT";
    public static final String NA = "NA";
    public static final String EMPTY = "";
    
    private OPC_IO_Bridge gOPCServer = null;
    private String gOPCServerName = EMPTY;
    private String gOPCPathStr = NO_INIT;
    private String gCurrentValue = NO_INIT;
    private MeterPlot gMeterPlot = null;
    private JFreeChart gJFreeChart = null;
    private ChartPanel gChartPanel = null;
    /**
     * A fresh dataset at 0 replaces this one on each rebuild. The field is volatile so the new
     * reference is visible to whichever thread calls acceptProduct.
     */
    private volatile DefaultValueDataset gData = new DefaultValueDataset(75.0D);
    private String gTitle = "";
    private String gUnits = "Units";
    private Range gRange = new Range(0.0, 100.0);
    private Range gNormalRange = new Range(50.0, 80.0);
    private Range gWarningRange = new Range(80.0, 90);
    private Range gCriticalRange = new Range(90.0, 100.0);
    private Color gNeedleColor = Color.white;
    private Font gTickLabelFont = new Font("SansSerif", Font.BOLD, 8);
    private Font gValueLabelFont = new Font("SansSerif", Font.BOLD, 12);
    /**
     * -1 means the tick size is derived as one tenth of the range's span.
     */
    private int gTickSize = -1;
    /**
     * The multiplier and the two flags below are read on each incoming value, so changing them
     * needs no rebuild.
     */
    private double gMultiplier = 1;
    private boolean gUseMultiplier = false;
    private boolean gShowFractions = false;
    
    /** Creates new form iMeterChart */
    public iMeterChart() {
        setLayout(new BorderLayout());
        
        initializeMeterChart();
        
    }
    
    /**
     * Rebuilds only when HMIInitializer.gIsRuntime is false. At runtime the setters only store
     * values, and setOPCServer builds the chart once with all of them.
     */
    private void initializeMeterChart(){
        
        if(!HMIInitializer.gIsRuntime){
            initializeMeterChart_Force();
        }
        
    }
    
    private void initializeMeterChart_Force(){
        
        try{
            // A new dataset each time means a value shown before a rebuild resets to 0 until the
            // next update arrives.
            gData = new DefaultValueDataset(0.0D);
            
            gMeterPlot = new MeterPlot(gData);
            gMeterPlot.setUnits(gUnits);
            gMeterPlot.setRange(gRange);
            
            gMeterPlot.setDialShape(DialShape.CIRCLE);
            gMeterPlot.setNeedlePaint(gNeedleColor);
            gMeterPlot.setTickLabelFont(gTickLabelFont);
            gMeterPlot.setInsets(new RectangleInsets(0.0, 0.0, 0.0, 0.0), false);
            gMeterPlot.setValueFont(gValueLabelFont);

            // The bands are drawn in cyan, yellow and red over the ranges given by the setters;
            // the red one is labeled Damage.
            gMeterPlot.addInterval(new MeterInterval("Normal", gNormalRange, Color.CYAN, new BasicStroke(3.0F), Color.BLACK));
            gMeterPlot.addInterval(new MeterInterval("Warning", gWarningRange, Color.YELLOW, new BasicStroke(3.0F), Color.BLACK));
            gMeterPlot.addInterval(new MeterInterval("Damage", gCriticalRange, Color.RED, new BasicStroke(3.0F), Color.BLACK));
            gMeterPlot.setTickLabelPaint( Color.WHITE );
            // With the default range 0:100 and gTickSize at -1, ticks fall every 10 units; a range
            // of -20:180 gives ticks every 20.
            if(gTickSize == -1){
                Range r = gMeterPlot.getRange();
                gMeterPlot.setTickSize((r.getUpperBound() - r.getLowerBound()) / 10);
            }else{
                gMeterPlot.setTickSize(gTickSize);
            }

            gJFreeChart = new JFreeChart(gTitle, 
                                         JFreeChart.DEFAULT_TITLE_FONT, 
                                         gMeterPlot, 
                                         true);
            // The chart background follows the panel background, which set_Background changes
            // before rebuilding.
            gJFreeChart.setBackgroundPaint( getBackground() );
            gJFreeChart.removeLegend();
            // The previous ChartPanel is removed so repeated rebuilds leave one chart in the
            // panel, and validate lays out the new one.
            removeAll();
            gChartPanel =  new ChartPanel(gJFreeChart);
            add(gChartPanel);
            validate();
            
        }catch(java.lang.Exception err){
            Debug.errPrint(this, err.toString());
            err.printStackTrace();
        }
    }
        
    public void set_Title(String title){
        gTitle = title;
        initializeMeterChart();
    }

    public String get_Title(){
        return gTitle;
    }
    
    public void set_Units(String units){
        gUnits = units;
        initializeMeterChart();
    }

    public String get_Units(){
        return gUnits;
    }

    public void set_Range(String r){
        // The text must split into exactly two parts on a colon. For example, 0:150 gives a range
        // from 0 to 150; anything else is reported and the old range is kept.
        List split  = Split.splitOn_fast(r,':');
        if(split.size()==2){
            gRange = new Range( StringTo.Double((String)split.get(0)),
                                StringTo.Double((String)split.get(1)));
            initializeMeterChart();
        }else{
            Debug.errPrint(this,"set_Range() invalid format: "+r);
        }
    }

    public String get_Range(){
        return String.valueOf(gRange.getLowerBound())+":"+String.valueOf(gRange.getUpperBound());
    }

    public void set_NormalRange(String r){
        // Same min:max format and handling as set_Range, here for the cyan Normal band.
        List split  = Split.splitOn_fast(r,':');
        if(split.size()==2){
            gNormalRange = new Range( StringTo.Double((String)split.get(0)),
                                StringTo.Double((String)split.get(1)));
            initializeMeterChart();
        }else{
            Debug.errPrint(this,"set_NormalRange() invalid format: "+r);
        }
    }

    public String get_NormalRange(){
        return String.valueOf(gNormalRange.getLowerBound())+":"+String.valueOf(gNormalRange.getUpperBound());
    }

    public void set_WarningRange(String r){
        // Same min:max handling, for the yellow Warning band.
        List split  = Split.splitOn_fast(r,':');
        if(split.size()==2){
            gWarningRange = new Range( StringTo.Double((String)split.get(0)),
                                StringTo.Double((String)split.get(1)));
            initializeMeterChart();
        }else{
            Debug.errPrint(this,"set_WarningRange() invalid format: "+r);
        }
    }

    public String get_WarningRange(){
        return String.valueOf(gWarningRange.getLowerBound())+":"+String.valueOf(gWarningRange.getUpperBound());
    }

    public void set_CriticalRange(String r){
        // Same min:max handling, for the red band labeled Damage.
        List split  = Split.splitOn_fast(r,':');
        if(split.size()==2){
            gCriticalRange = new Range( StringTo.Double((String)split.get(0)),
                                StringTo.Double((String)split.get(1)));
            initializeMeterChart();
        }else{
            Debug.errPrint(this,"set_CriticalRange() invalid format: "+r);
        }
    }

    public String get_CriticalRange(){
        return String.valueOf(gCriticalRange.getLowerBound())+":"+String.valueOf(gCriticalRange.getUpperBound());
    }

    public void set_NeedleColor(Color c){
        gNeedleColor = c;
        initializeMeterChart();
    }

    public Color get_NeedleColor(){
        return gNeedleColor;
    }

    public void set_TickLabelFont(Font f){
        gTickLabelFont = f;
        initializeMeterChart();
    }

    public Font get_TickLabelFont(){
        return gTickLabelFont;
    }

    public int get_TickSize(){
        return gTickSize;
    }

    /**
     * Stored only; the value takes effect the next time the chart is built.
     */
    public void set_TickSize(int s){
        gTickSize = s;
    }

    public void set_ValueLabelFont(Font f){
        gValueLabelFont = f;
        initializeMeterChart();
    }

    public Font get_ValueLabelFont(){
        return gValueLabelFont;
    }
    
    /**
     * Sets the panel color and rebuilds, so the chart background follows it.
     */
    public void set_Background(Color c){
        setBackground(c);
        initializeMeterChart();
    }
    
    public Color get_Background(){
        return getBackground();
    }
    
    public void set_Multiplier(double mult){
        gMultiplier = mult;
    }
    
    public double get_Multiplier(){
        return gMultiplier;
    }
    
    public void set_UseMultiplier(boolean flag){
        gUseMultiplier = flag;
    }
    
    public boolean get_UseMultiplier(){
        return gUseMultiplier;
    }
    
    public void set_ShowFractions(boolean flag){
        gShowFractions = flag;
    }
    
    public boolean get_ShowFractions(){
        return gShowFractions;
    }
    
    
    
    /**
     * Must be set before setOPCServer, which registers this path. A later change is not registered
     * again by this setter.
     */
    public void set_FullOPCPath(String i_fullOPCPAth){ gOPCPathStr = i_fullOPCPAth.trim();}
    
    public String get_FullOPCPath(){ return gOPCPathStr; }
    
    
    /**
     * The accessible name becomes the component name, which getOPCCommSpec returns.
     */
    public void set_AccessibleName(String a_name){
        setOPCCommSpec(a_name);
    }
    
/***********************************************************
 **          OPCTranslator Bridge
 **/
    
    
    public void registerPathForEvents(Consumer listener, String aPath) {
        // Without a server, registration is skipped silently. Otherwise a permanent request is
        // submitted, keyed by the hash key built from the path.
        if(gOPCServer!=null)
            gOPCServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
    }
    
/** called by separate classes to initialize the OPCServer attached to the Panel */

    public void setOPCServer(OPC_IO_Bridge in) {
        // Stored first so that registerPathForEvents finds a server.
        gOPCServer = in;
        // The chart is built before registration, so every value that arrives goes into the
        // dataset on display.
        initializeMeterChart_Force();
        registerPathForEvents(this,gOPCPathStr);
    }

    @Override
    public void setCommManager(HMICommManager commManager) {
    }

    @Override
    public OPC_IO_Bridge getOPCServer(){  return gOPCServer;  }
    
/** called by separate classes to set the name of the OPCServer required by this Panel */
    
    public void setDefaultOPCServerName(String inServerName) {
        gOPCServerName = inServerName;
    }
    
    public String getDefaultOPCServerName(String name) { return gOPCServerName;  }
    
/** called by the factory or parent object to set the unique access path for the server */
    
    public void setOPCCommSpec(String spec){
        setName(spec);
    }
    
    public String getOPCCommSpec(){
        return getName();
    }
    
    
    @Override
    public OPCTag processRawOPCEvent(Object product) {
        return CrossroadsBabelFish.processTagResponse((String)product);
    }
    
/** Not used on the Sender side of this component.  Only documented here for purpose of Reference. */
    @Override
    public void writeTag(String path, String value) throws MisaraException {
    }
    

/** Called by OPC Server to pass table change events */

    @Override
    public boolean acceptProduct(Object product){
        // The product is expected to be the tag response string, and the tag's value text is kept
        // in gCurrentValue.
        OPCTag aTag = CrossroadsBabelFish.processTagResponse((String)product);
        gCurrentValue = aTag.getOPCValue();
        
        // -1.0 is passed as the fallback for value text that does not convert.
        double val = StringTo.Double(gCurrentValue, -1.0);
        double result = -1;
        
        if(gUseMultiplier){
            result = val * gMultiplier;
        }else{
            result = val;
        }
        
        // For example, value text 145 with the multiplier on at 0.5 gives 72.5. It is shown as
        // 72.5 with fractions on, and as 72 with fractions off, since the int cast truncates
        // toward zero.
        if(gShowFractions){
            gData.setValue(new Double(result));
        }else{
            gData.setValue(new Integer((int)result));
        }
        
        // Reports every product as accepted.
        return true;
    }

    @Override
    public Thread getConsumerThreadRef() {
        return null;
    }
    
}
