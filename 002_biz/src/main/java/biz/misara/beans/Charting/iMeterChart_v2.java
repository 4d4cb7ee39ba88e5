/*
 * Shows one numeric value as a needle on a narrow arc dial built with JFreeChart, fed by tag
 * updates from an OPC bridge. initializeMeterChart_Force builds the chart each time with a fresh
 * dataset, plot and ChartPanel. The bean setters rebuild through initializeMeterChart, which only
 * does so when HMIInitializer.gIsRuntime is false; at runtime the build happens in setOPCServer.
 * setOPCServer then subscribes this object for the stored path. Each update arrives in
 * acceptProduct, which parses the tag value, scales it and writes it into gData, the dataset the
 * needle reads.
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
import biz.misara.util.StringTo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.ArcDialFrame;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.StandardGradientPaintTransformer;

public class iMeterChart_v2 extends JPanel implements Consumer, OPCEnabled	 
{
	
	// Constants
	public static final String NO_INIT = "NO-INIT";
	public static final String NA = "NA";
	public static final String EMPTY = ""; 
	
	// - OPCEnabled fields
	private OPC_IO_Bridge	gOPCServer 		= null;
	private String			gOPCServerName 	= "";
	/**
	 * Holds NO_INIT until set_FullOPCPath is called; setOPCServer registers whatever is stored
	 * here, so the path must be set before the bridge.
	 */
	private String			gOPCPathStr 	= NO_INIT;  
	private String 			gCurrentValue 	= NO_INIT;
	
	// Local ref
	private DialPlot					gMeterPlot 		= null;
	private JFreeChart					gJFreeChart		= null;
	private ChartPanel					gChartPanel 	= null;
	/**
	 * Volatile because each rebuild swaps in a new dataset while acceptProduct writes into
	 * whichever one is current; the initial 75 is replaced by 0 on the first build.
	 */
	private volatile DefaultValueDataset	gData			= new DefaultValueDataset(75);
	
	private String 						gTitle 			= ""; 
	/**
	 * Scale range and tick spacing are read only by getDefaultPlot. With 0 to 1000 and a spacing
	 * of 500, major ticks fall at 0, 500 and 1000, with 5 minor ticks in each gap.
	 */
	private float 						gMinValue 		= 0;
	private float 						gMaxValue 		= 1000;
	private int							gMajorTicks 	= 500;
	private int							gMinorTickCount = 5;
	private Color 						gNeedleColor 	= Color.red;
	private Font 						gTickLabelFont 	= new Font("SansSerif", Font.PLAIN, 10);
	/**
	 * The multiplier, its flag and gShowFractions only affect values that arrive in acceptProduct
	 * after they are set; changing them does not rebuild the chart.
	 */
	private double						gMultiplier 	= 1.0;
	private boolean						gUseMultiplier 	= false;
	private boolean						gShowFractions	= false;
	
	

	/*********************************************************************************************
	 * 
	 * Constructor
	 * 
	 ********************************************************************************************/
	 
	public iMeterChart_v2() 
	{
		
		setLayout(new BorderLayout());
		initializeMeterChart();
		 
	}
	
	
	/*********************************************************************************************
	 * 
	 * initializeMeterChart - builds the chart, only outside of runtime
	 * 
	 ********************************************************************************************/
	 
	
	private void initializeMeterChart()
	{	 
		// At runtime the setters' rebuilds are skipped, so title, needle colour, font and
		// background only take effect on the next forced build, such as the one in setOPCServer.
		if (!HMIInitializer.gIsRuntime)
		{
			initializeMeterChart_Force();	
		}
		
	}
	
	
	private void initializeMeterChart_Force()
	{	 

		try
		{
			
			// A new dataset on each build, so the needle shows 0 until the next update arrives.
			gData = new DefaultValueDataset(0);
			gMeterPlot = getDefaultPlot(gData);			
			
			// Passing true creates a legend, which is removed two lines down; the chart background
			// copies the panel background as it is at build time.
			gJFreeChart = new JFreeChart(gTitle, JFreeChart.DEFAULT_TITLE_FONT, gMeterPlot, true);  
			gJFreeChart.setBackgroundPaint(getBackground());
			gJFreeChart.removeLegend();
			
			// Drops the previous ChartPanel so repeated rebuilds leave a single chart in the
			// BorderLayout center.
			this.removeAll();
			gChartPanel = new ChartPanel(gJFreeChart);
			this.add(gChartPanel);

			this.validate();
			
		}
		catch (Exception err)
		{ 
			Debug.errPrint(this, err.toString());		 
			err.printStackTrace();
		}
		
	}
	
	
	
	
	private DialPlot getDefaultPlot(DefaultValueDataset dataset) 
	{

        DialPlot plot = new DialPlot();
        // Shows only a window of the dial area, framing the narrow arc set up below.
        plot.setView(0.82, 0.4, 0.15, 0.2);
        
        plot.setDataset(dataset);
        // The frame arc starts at -10 degrees and spans 20; the scale below starts at -8 and spans
        // 16, so it sits inside the frame.
        ArcDialFrame dialFrame = new ArcDialFrame(-10, 20); 
        dialFrame.setInnerRadius(0.7);
        dialFrame.setOuterRadius(0.9);
        dialFrame.setForegroundPaint(Color.darkGray); 
        dialFrame.setStroke(new BasicStroke(2f)); 
        plot.setDialFrame(dialFrame);
 
        
        GradientPaint gp = new GradientPaint(new Point(), new Color(255, 255, 255), new Point(), new Color(240, 240, 240));
        DialBackground sdb = new DialBackground(gp);
        sdb.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
        plot.addLayer(sdb);
 
        
        StandardDialScale scale = new StandardDialScale(gMinValue, gMaxValue, -8, 16, gMajorTicks, gMinorTickCount);
        scale.setTickRadius(0.82);
        scale.setTickLabelOffset(-0.04);
        scale.setTickLabelFont(gTickLabelFont); 
        plot.addScale(0, scale); 
        
        DialPointer.Pin needle = new DialPointer.Pin();
        needle.setRadius(0.82); 
        needle.setPaint(gNeedleColor);
        plot.addLayer(needle); 
        return plot;
    }
	
	
	/***********************************************************************************************
	 * 
	 * Bean properties
	 * 
	 **********************************************************************************************/
	 
	public void set_Title(String title)
	{
		gTitle = title;
		initializeMeterChart();
	}
	
	public String get_Title()
	{
		return(gTitle);
	}
	
	public void set_NeedleColor(Color c)
	{
		gNeedleColor = c;
		initializeMeterChart();
		
	}
	
	public Color get_NeedleColor()
	{
		return(gNeedleColor);
	}
	
	public void set_TickLabelFont(Font f)
	{
		gTickLabelFont = f;
		initializeMeterChart();
	}
	
	public Font get_TickLabelFont()
	{
		return(gTickLabelFont);
	}
	
	
	public void set_Background(Color c)
	{
		setBackground(c);
		initializeMeterChart();
	}
	
	public Color get_Background()
	{
		return(getBackground());
	}
	
	public void set_Multiplier(double mult)
	{
		gMultiplier = mult;		
	}
	
	public double get_Multiplier()
	{
		return(gMultiplier);
	}
	
	public void set_UseMultiplier(boolean flag)
	{
		gUseMultiplier = flag;
	}
	
	public boolean get_UseMultiplier()
	{
		return(gUseMultiplier);
	}
	
	public void set_ShowFractions(boolean flag)
	{
		gShowFractions = flag;
	}
	
	public boolean get_ShowFractions()
	{
		return(gShowFractions);
	}
	
	
	
	/***********************************************************************************************
	 * 
	 * OPCEnabled INTERFACE
	 * 
	 **********************************************************************************************/
	  
	 
	public void set_FullOPCPath(String i_fullOPCPAth)
	{
		// Trimmed so stray spaces do not change the subscription key; a null path throws
		// NullPointerException.
		gOPCPathStr = i_fullOPCPAth.trim();
	}
	
	public String get_FullOPCPath()
	{
		return (gOPCPathStr);
	}
	
	
	public void set_AccessibleName(String aName)
	{
		// The accessible name becomes the component name, which getOPCCommSpec returns.
		setOPCCommSpec(aName);
	}

	/** add component for permanent update via subscription */
	public void registerPathForEvents(Consumer listener, String aPath)
	{
		// Without a bridge no subscription is made, so calling this before setOPCServer has no
		// effect.
		if (gOPCServer != null)
		{
			gOPCServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
		}
	}
	
	public void setOPCServer(OPC_IO_Bridge in)
	{
		gOPCServer = in;
		// The chart is built before registration, so every value that arrives goes into the
		// dataset on display.
		initializeMeterChart_Force();
		registerPathForEvents(this, gOPCPathStr);  
	}

 	public void setCommManager(HMICommManager commManager)
	{
		// Not used
	}
	
	public OPC_IO_Bridge getOPCServer()
	{
		return(gOPCServer);
	}
	
	public void setDefaultOPCServerName(String inServerName)
	{
		gOPCServerName = inServerName;
	}
  
	/**
	 * The argument is ignored; the name stored by setDefaultOPCServerName is returned.
	 */
	public String getDefaultOPCServerName(String name)
	{
		return gOPCServerName;
	}
 
	public void setOPCCommSpec(String spec)
	{
		setName(spec);
	}
 
	public String getOPCCommSpec()
	{
		return getName();	
	}
	
	
	public OPCTag processRawOPCEvent(Object product)
	{
		// Casts the raw product to String, so any other type throws ClassCastException.
		return CrossroadsBabelFish.processTagResponse((String)product);
	}
	
	
	
	public void writeTag(String path, String value) throws MisaraException
	{
		// NOT APPLICABLE
	}
	
	
	/**********************************************************************************************
	 * 
	 * Consumer Interface
	 * 
	 **********************************************************************************************/
	
	public boolean acceptProduct(Object product) 
	{
		OPCTag aTag = CrossroadsBabelFish.processTagResponse((String)product); 
		gCurrentValue = aTag.getOPCValue();
		
		double val = StringTo.Double(gCurrentValue, -1);
		double result = -1;
		
		// With UseMultiplier on and a multiplier of 2.5, a tag value of 40 gives 100.0; with it
		// off the parsed value passes through unchanged.
		if (gUseMultiplier)
		{
			result = val * gMultiplier;
		}
		else
		{
			result = val;
		}
		

		// Without fractions the cast truncates toward zero: 12.7 shows as 12 and -3.9 as -3.
		if (gShowFractions)
			gData.setValue(new Double(result));
		else
			gData.setValue(new Integer((int)result));
		
		return true;
	}
	
	  
	public Thread getConsumerThreadRef() 
	{
		return null;
	}	
	 

}
