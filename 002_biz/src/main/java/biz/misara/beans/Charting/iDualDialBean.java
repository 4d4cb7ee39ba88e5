/*
 * Shows up to two live process values on one JFreeChart dial: an outer scale with a pointer for
 * the primary OPC tag, and an optional inner scale with a pin for the secondary tag. redrawSelf
 * builds the whole chart again from the bean's properties and swaps the new ChartPanel into the
 * panel. The visual setters store their value and rebuild at once only inside a GUI builder, so at
 * run time changes appear on the next redrawSelf, which setOPCServer triggers. setOPCServer also
 * registers both tag paths with the bridge, so the paths must be set before it is called. Products
 * then arrive through acceptProduct, are parsed into tags, and their values are written into the
 * two datasets that drive the needles.
 */
package biz.misara.beans.Charting;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.beans.Beans;
import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.StandardGradientPaintTransformer;

/**
 * As a Consumer the bridge delivers raw products to acceptProduct, and as OPCEnabled it is wired
 * to a server and paths; the BorderLayout panel holds nothing but the current ChartPanel in its
 * centre.
 */
public class iDualDialBean extends JPanel implements Consumer, OPCEnabled
{
    /**
     * Holds the outer dial's current value. It is created once in the constructor and handed to
     * every rebuilt plot as dataset 0, so a redraw keeps the last value received.
     */
    private DefaultValueDataset dataset1;
    /**
     * Value for the inner pin, used as dataset 1. It is attached to the plot even when the inner
     * dial is hidden, but then no pointer or value box reads it.
     */
    private DefaultValueDataset dataset2;
    /**
     * The panel currently shown, or null before the first redrawSelf; redrawSelf removes it before
     * adding a new one, so the bean never holds two charts.
     */
    private ChartPanel chartPanel = null;
    
    private String primaryOPCPath = "N/A";    //the primary tag we will monitor
    private String secondaryOPCPath = "N/A";    //this second tag could be for something like a setpoint
    
    /**
     * Stays null until setOPCServer runs; while it is null, registerPathForEvents does nothing and
     * no tag events can arrive.
     */
    private OPC_IO_Bridge gOpcServer = null;
    
    /**
     * Returned by getDefaultOPCServerName whatever path is asked about.
     */
    private String gOPCServerName = "NA";

    private String chartTitle = "Default Title";
    private Color chartTitleForegroundColor = Color.BLACK;
    private Font  chartTitleFont = new Font("Verdana", Font.BOLD, 14);
    private Color chartBackgroundColor = Color.GRAY;
    private Color dialFrameBackgroundPaint = Color.LIGHT_GRAY;
    private Color dialFrameForegroundPaint = Color.DARK_GRAY;
    
    /**
     * Top and bottom colours of the dial face; redrawSelf spreads them vertically across the face.
     */
    private Color gradientTopPaint = new Color(0xFF, 0xFF, 0xFF);
    private Color gradientBottomPaint = new Color(0xAA, 0xAA, 0xDC);
    
    /**
     * Text of the outer label, which is always drawn; the inner label's text is only drawn while
     * showInnerDial is true.
     */
    private String dialTextAnnotation01 = "Temperature";
    private String dialTextAnnotation02 = "pph";
    private Font dialTextAnnotationFont = new Font("Verdana", Font.BOLD, 14);
    /**
     * A fraction of the dial's radius, like the other radius fields below; 0.75 puts the label
     * three quarters of the way out from the centre.
     */
    private double dialTextAnnotationRadius = 0.75;
    
    private Font dialValueFont01 = new Font("Verdana", Font.PLAIN, 10);
    private Font dialValueFont02 = new Font("Verdana", Font.PLAIN, 10);
    
    private Color dialValueOutlineColor01 = Color.DARK_GRAY;
    private Color dialValueOutlineColor02 = Color.RED;
    
    /**
     * Angles are degrees in JFreeChart's dial convention, where 0 is three o'clock and -90 is six
     * o'clock; -103 and -77 place the two value boxes 13 degrees either side of the bottom.
     */
    private double dialValueAngle01=-103.0;
    private double dialValueRadius01 = 0.6;
    private double dialValueAngle02=-77.0;
    private double dialValueRadius02 = 0.6;
    private double dialValueTickLabelOffset01 = 0.15;
    private double dialValueTickLabelOffset02 = 0.15;
    /**
     * The value box is sized to fit this number, so with 100.0 it keeps the same width as readings
     * change instead of growing and shrinking.
     */
    private double dialValueTemplateValue01 = 100.0;
    private double dialValueTemplateValue02 = 100.0;
    
    private Font dialScaleTickFont01 = new Font("Verdana", Font.PLAIN, 14);
    private Font dialScaleTickFont02 = new Font("Verdana", Font.PLAIN, 10);
    
    private Color dialScaleTickFontColor01 = Color.white;
    private Color dialScaleTickFontColor02 = Color.white;
    
    private Color dialScaleMajorTickPaint01 = Color.BLACK;
    private Color dialScaleMinorTickPaint01 = Color.BLACK;
    private Color dialScaleMajorTickPaint02 = Color.RED;
    private Color dialScaleMinorTickPaint02 = Color.RED;
    
    /**
     * Outer scale geometry: a value v sits at angle start + (v - lower) / (upper - lower) *
     * extent. With the defaults 10 maps to -120 + 0.5 * -300 = -270, the top of the dial, and the
     * negative extent runs the scale clockwise over 300 degrees.
     */
    private int    dialScaleLowerBound01 = -40;
    private int    dialScaleUpperBound01 = 60;
    private int    dialScaleStartAngle01 = -120;
    private int    dialScaleExtent01 = -300;
    /**
     * Major ticks every 10 units give labels at -40, -30 and so on up to 60, eleven in all, with 4
     * minor ticks between each pair.
     */
    private int    dialScaleMajorTickIncrement01 = 10;
    private int    dialScaleMinorTickCount01 = 4;
    private double dialScaleTickRadius01 = 0.88;
    
    /**
     * The inner scale uses the same start angle and extent, so 50 on 0..100 also lands at the top;
     * its tick radius of 0.5 keeps it inside the outer ring of ticks.
     */
    private int    dialScaleLowerBound02 = 0;
    private int    dialScaleUpperBound02 = 100;
    private int    dialScaleStartAngle02 = -120;
    private int    dialScaleExtent02 = -300;
    private int    dialScaleMajorTickIncrement02 = 10;
    private int    dialScaleMinorTickCount02 = 4;
    private double dialScaleTickRadius02 = 0.5;
    
    /**
     * These bounds are in outer scale units, because redrawSelf always ties the ring to scale 0;
     * with the defaults it marks 50 to 60, the last tenth of the outer scale.
     */
    private double emphasisRingLowerBound = 50.0;
    private double emphasisRingUpperBound = 60.0;
    private Color  emphasisRingColor = Color.BLUE;
    /**
     * The ring is painted as a thin band between these two radii, just beyond the inner pin's
     * length of 0.55.
     */
    private double emphasisRingInnerRadius = 0.57;
    private double emphasisRingOuterRadius = 0.59;
    
    /**
     * Lengths of the inner pin and the outer pointer as fractions of the dial radius.
     */
    private double innerPointerRadius = 0.55;
    private double outerPointerRadius = 1.0;
    
    /**
     * True selects floatFormat for that scale's tick labels and for its value box, false selects
     * intFormat.
     */
    private boolean innerScaleNumberFormatFloat = true;
    private boolean outerScaleNumberFormatFloat = true;
    
    /**
     * Both formatters are created once in the constructor and shared by the scales and the value
     * boxes.
     */
    private NumberFormat floatFormat = null;
    private NumberFormat intFormat   = null;
    
    /**
     * When false, redrawSelf leaves out the inner scale, the inner value box, the inner label and
     * the pin.
     */
    private boolean showInnerDial = true;
    private boolean showEmphasisRing = true;
    
    
    /**
     * Builds the chart only when running inside a GUI builder; at run time the panel stays empty
     * until redrawSelf runs, which setOPCServer and main trigger.
     */
    public iDualDialBean() 
    {
        super(new BorderLayout());

        // create a dataset...
        dataset1 = new DefaultValueDataset(0.0);
        dataset2 = new DefaultValueDataset(0.0);


        // Exactly one decimal place in the default locale, so 23.47 shows as 23.5 and 20 shows as
        // 20.0.
        floatFormat = NumberFormat.getNumberInstance();
        floatFormat.setMaximumFractionDigits(1);
        floatFormat.setMinimumFractionDigits(1);
        
        // Whole numbers only, so a reading of 23.7 shows as 24.
        intFormat = NumberFormat.getIntegerInstance();
        
        if(Beans.isDesignTime())
        {
            redrawSelf();
        }
    }
    
    /**
     * Called by every visual setter. Outside a GUI builder it does nothing, so run time property
     * changes show only after the next redrawSelf.
     */
    private void designTimeBeanRefresh()
    {
        if (java.beans.Beans.isDesignTime())
        {
            redrawSelf();
        }
    }
    
    /**
     * Builds a new DialPlot and chart from the current field values and swaps it into the panel.
     * The datasets are reused, so the needles keep their values across a rebuild. Layers go in
     * first, then pointers, cap and title.
     */
    private void redrawSelf()
    {
        // Dropping the old panel first stops a second chart stacking up in the BorderLayout
        // centre.
        if(chartPanel != null)
        {
            this.remove(chartPanel);
            chartPanel = null;
        }
        
        // ----- begin dial plot stuff
        
        DialPlot plot = new DialPlot();
        // A view of 0, 0, 1, 1 shows the whole circular dial rather than a cropped part of it.
        plot.setView(0.0, 0.0, 1.0, 1.0);
        // The indices matter: value box 0 and the outer pointer read dataset 0, while the inner
        // value box and the pin read dataset 1.
        plot.setDataset(0, dataset1);
        plot.setDataset(1, dataset2);
        
        StandardDialFrame dialFrame = new StandardDialFrame();
        dialFrame.setBackgroundPaint(get_DialFrameBackgroundPaint());
        dialFrame.setForegroundPaint(get_DialFrameForegroundPaint());
        
        plot.setDialFrame(dialFrame);
        
        // Both gradient points are at the origin because the vertical transformer set below fits
        // the gradient to the dial face when it is painted.
        GradientPaint gp = new GradientPaint(new Point(), 
                           get_GradientTopPaint(), new Point(), get_GradientBottomPaint());
        
        DialBackground db = new DialBackground(gp);
        db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
        plot.setBackground(db);
        
        DialTextAnnotation annotation1 = new DialTextAnnotation(get_DialTextAnnotation01());
        annotation1.setFont(get_DialTextAnnotationFont());
        annotation1.setRadius(get_DialTextAnnotationRadius());
        plot.addLayer(annotation1);
        
        // Value box that shows the outer reading as text, placed by dialValueAngle01 and
        // dialValueRadius01.
        DialValueIndicator dvi = new DialValueIndicator(0);
        dvi.setFont(get_DialValueFont01());
        dvi.setOutlinePaint(get_DialValueOutlineColor01());
        dvi.setRadius(get_DialValueRadius01());
        dvi.setAngle(this.get_DialValueAngle01());
        
        // The outer value box and the outer tick labels follow the same flag, so the text reading
        // matches the scale labels.
        if(outerScaleNumberFormatFloat)
        {
            dvi.setNumberFormat(floatFormat);
        } else
        {
            dvi.setNumberFormat(intFormat);
        }
         
        dvi.setTemplateValue(get_DialValueTemplateValue01());
        plot.addLayer(dvi);
        
        if(showInnerDial)
        {
            // Inner value box, which reads dataset 1 and is only built with the inner dial.
            DialValueIndicator dvi2 = new DialValueIndicator(1);
            dvi2.setFont(get_DialValueFont02());
            dvi2.setOutlinePaint(get_DialValueOutlineColor02());
            dvi2.setRadius(get_DialValueRadius02());
            dvi2.setAngle(this.get_DialValueAngle02());
            
            if(innerScaleNumberFormatFloat)
            {
                dvi2.setNumberFormat(floatFormat);
            } else
            {
                dvi2.setNumberFormat(intFormat);
            }
             
            dvi2.setTemplateValue(get_DialValueTemplateValue02());
            plot.addLayer(dvi2);
        }
            
        // Scale 0 is the scale used by any dataset not mapped elsewhere, so dataset 0 and the
        // emphasis ring are both measured on it.
        StandardDialScale scale = new StandardDialScale(get_DialScaleLowerBound01(), 
                get_DialScaleUpperBound01(), get_DialScaleStartAngle01(), 
                get_DialScaleExtent01(), get_DialScaleMajorTickIncrement01(), 
                get_DialScaleMinorTickCount01());
        
        scale.setTickRadius(get_DialScaleTickRadius01());
        
        // Although the property is named for value boxes, here it sets the gap between the outer
        // scale's ticks and their labels.
        scale.setTickLabelOffset(get_DialValueTickLabelOffset01());
        
        scale.setTickLabelFont(get_DialScaleTickFont01());
        
        scale.setMajorTickPaint(get_DialScaleMajorTickPaint01());
        scale.setMinorTickPaint(get_DialScaleMinorTickPaint01());
        
        if(outerScaleNumberFormatFloat)
        {
            scale.setTickLabelFormatter(floatFormat);
        } else
        {
            scale.setTickLabelFormatter(intFormat); 
        }
        
        scale.setTickLabelPaint(get_DialScaleTickFontColor01());
        
        // Index 0 must match the scale index given to the emphasis ring below.
        plot.addScale(0, scale);
        
        if(showInnerDial)
        {
            StandardDialScale scale2 = new StandardDialScale(get_DialScaleLowerBound02(), 
                get_DialScaleUpperBound02(), get_DialScaleStartAngle02(), 
                get_DialScaleExtent02(), get_DialScaleMajorTickIncrement02(), 
                get_DialScaleMinorTickCount02());
        
            scale2.setTickRadius(get_DialScaleTickRadius02());
        
            scale2.setTickLabelOffset(get_DialValueTickLabelOffset02());
        
            scale2.setTickLabelFont(get_DialScaleTickFont02());
        
            scale2.setMajorTickPaint(this.get_DialScaleMajorTickPaint02());
            scale2.setMinorTickPaint(this.get_DialScaleMinorTickPaint02());
        
            if(innerScaleNumberFormatFloat)
            {
                scale2.setTickLabelFormatter(floatFormat);
            } else
            {
                scale2.setTickLabelFormatter(intFormat); 
            }
        
            scale2.setTickLabelPaint(get_DialScaleTickFontColor02());
        
            // Without mapDatasetToScale the inner dataset would be placed on scale 0 and the pin
            // would point at outer positions; mapped to scale 1, a value of 50 lands at the inner
            // scale's midpoint.
            plot.addScale(1, scale2);
            plot.mapDatasetToScale(1, 1);
            
            // The inner label takes its font from dialValueFont02 and its colour from the inner
            // major tick paint rather than from dialTextAnnotationFont, so changing those inner
            // properties also restyles it; -90 puts it at six o'clock.
            DialTextAnnotation annotation2 = new DialTextAnnotation(get_DialTextAnnotation02());
            annotation2.setFont(this.dialValueFont02);
            annotation2.setPaint(dialScaleMajorTickPaint02);
            annotation2.setAngle(-90.0);
            plot.addLayer(annotation2);
        }
        
        if(showEmphasisRing)
        {
            // Arc on scale 0; with the default bounds it runs from -390 to -420 degrees, which is
            // 50 to 60 on the outer scale.
            StandardDialRange r1 = new StandardDialRange(get_EmphasisRingLowerBound(), 
                                                 get_EmphasisRingUpperBound(), 
                                                 this.get_EmphasisRingColor());
            r1.setScaleIndex(0);
            r1.setInnerRadius(get_EmphasisRingInnerRadius());
            r1.setOuterRadius(get_EmphasisRingOuterRadius());
            plot.addLayer(r1);
        }
        
        if(showInnerDial)
        {
            // The pin for dataset 1 is added before the outer pointer, so the outer pointer is
            // painted over it where they cross.
            DialPointer needle2 = new DialPointer.Pin(1);
            needle2.setRadius(get_InnerPointerRadius());
            plot.addPointer(needle2);
        }
        
        DialPointer needle = new DialPointer.Pointer(0);
        needle.setRadius(get_OuterPointerRadius());
        plot.addPointer(needle);
        
        DialCap cap = new DialCap();
        // The cap covers the pointers' shared pivot at a tenth of the dial radius.
        cap.setRadius(0.10);
        
        plot.setCap(cap);
        
        // -------- this is the chart that will be added to the panel ---
        JFreeChart chart1 = new JFreeChart(plot);
        // Colour of the chart area around the dial, behind the title.
        chart1.setBackgroundPaint(chartBackgroundColor);
        
        // ------- Set a title
        org.jfree.chart.title.TextTitle title = new org.jfree.chart.title.TextTitle(get_ChartTitle());
        title.setPaint(chartTitleForegroundColor);
        title.setFont(chartTitleFont);
        chart1.setTitle(title);
        
        // The ChartPanel listens to the chart, so later dataset changes from acceptProduct repaint
        // it without another redrawSelf.
        chartPanel = new ChartPanel(chart1);
        
        
        this.add(chartPanel, BorderLayout.CENTER);
    }


    /**
     * Stand-alone preview in a 400 by 400 frame. redrawSelf is called by hand because the
     * constructor builds nothing outside a GUI builder, and with no server set the needles stay at
     * 0.
     */
    public static void main(String[] args) 
    {

        JFrame top = new JFrame("iDualDialTest");
        iDualDialBean dualdial = new iDualDialBean();
        dualdial.redrawSelf();
        
        
        top.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        top.getContentPane().add(dualdial);
       
        top.setSize(400, 400);
        top.setVisible(true);

    }
    
    /**
     * The bean has no thread of its own to offer, so null is returned.
     */
    @Override
    public Thread getConsumerThreadRef()
    {
        return null;
    }
    
    /**
     * Parses a raw product into a tag and routes its value, returning false when parsing gives
     * null. A path equal to primaryOPCPath drives the outer pointer; every other path, including
     * one never registered, goes to the inner pin. A primary tag of 23.5 puts the pointer at -120
     * + (63.5 / 100) * -300 = -310.5 degrees.
     */
    @Override
    public boolean acceptProduct(Object product)
    {  
        OPCTag aTag = processRawOPCEvent(product);
        
        if(aTag==null) 
        {
            return false;
        } else
        {
                
            String aPath = aTag.getOPCPath();
            Float val = Float.valueOf(aTag.getOPCValue());
            
            // compareTo returning 0 is a case sensitive test for exact string equality.
            if(aPath.compareTo(this.get_PrimaryOPCPath())==0)
            {
                dataset1.setValue(val);
            } else
            {
                dataset2.setValue(val);
            }
        }
        
        return true;
    }
    
    /**
     * The server is stored first because registerPathForEvents skips all work while gOpcServer is
     * null. Both paths are registered only here, and each call registers them again. The rebuild
     * then applies any property changes made at run time before this call.
     */
    @Override
    public void setOPCServer(OPC_IO_Bridge server)
    {
        this.gOpcServer = server;
        
        this.registerPathForEvents(this, this.get_PrimaryOPCPath());
        this.registerPathForEvents(this, this.get_SecondaryOPCPath());
        this.redrawSelf();
    }
    
    @Override
    public  OPC_IO_Bridge getOPCServer()
    {
        return this.gOpcServer;
    }
    
    /**
     * The spec is kept as the component name, so setName and setOPCCommSpec overwrite each other.
     */
    @Override
    public void setOPCCommSpec(String spec)
    {
        this.setName(spec);
    }
    
    @Override
    public String getOPCCommSpec()
    {
        return this.getName();
    }
    
    /**
     * Kept only to be returned by getDefaultOPCServerName.
     */
    @Override
    public void setDefaultOPCServerName(String sname)
    {
        this.gOPCServerName = sname;
    }
    
    /**
     * Returns the locally stored default OPC server name; the given
     * path is not used for the lookup.
     * 
     * @param opcPath the OPC path being asked about
     * @return the default OPC server name
     */
     @Override
    public  String getDefaultOPCServerName(String opcPath)
    {
        return this.gOPCServerName;
    }
    
    /**
     * Casts the product to String before handing it to the translator, so any other object type
     * throws ClassCastException.
     */
    @Override
    public OPCTag processRawOPCEvent(Object product)
    {
        return CrossroadsBabelFish.processTagResponse((String)product);
    }
    
    /**
     * Subscribes the listener for the path's hash key on the bridge; with no server set the call
     * is skipped without error, so no events will arrive for that path.
     */
    @Override
    public void registerPathForEvents(Consumer listener, String aPath)
    {
        
        if (this.gOpcServer != null)
        {
            this.gOpcServer.submitPermanentHashKeyRequest(
                listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
        } 
    }
    
    /**
     * Writing is not available: every call throws the unchecked UnsupportedOperationException,
     * never MisaraException.
     */
    @Override
    public void writeTag(String path, String value) 
        throws MisaraException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCommManager(HMICommManager commManager)
    {
        //the iDualDial bean doesn't need to unlock an input type or write any 
        //outward IO so this is not needed.
    }
    
    /**
     * Path setters only store the path; they neither redraw nor register, so they must run before
     * setOPCServer for the path to receive events.
     */
    public void set_PrimaryOPCPath(String path)
    {
        primaryOPCPath = path;
    }
    
    public String get_PrimaryOPCPath()
    {
        return this.primaryOPCPath;
    }
    
    public void set_SecondaryOPCPath(String path)
    {
        secondaryOPCPath = path;
    }
    
    public String get_SecondaryOPCPath()
    {
        return this.secondaryOPCPath;
    }

    /**
     * Like every visual setter below, this takes effect in a GUI builder at once and at run time
     * on the next redrawSelf.
     */
    public void set_showInnerDial(boolean b)
    {
        showInnerDial = b;
        designTimeBeanRefresh();
    }
    
    public boolean get_showInnerDial()
    {
        return showInnerDial;
    }

    /**
     * @param b the showEmphasisRing to set
     */
    public void set_showEmphasisRing(boolean b) 
    {
        showEmphasisRing = b;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the showEmphasisRing
     */
    public boolean get_showEmphasisRing()  
    {
        return showEmphasisRing;
    }

    /**
     * @param b the innerScaleNumberFormatFloat to set
     */
    public void set_InnerScaleNumberFormatFloat(boolean b) 
    {
       innerScaleNumberFormatFloat = b;
       designTimeBeanRefresh();
    }

    /**
     * @return the innerScaleNumberFormatFloat
     */
    public boolean get_InnerScaleNumberFormatFloat() 
    {
        return innerScaleNumberFormatFloat;
    }

    /**
     * @param b the outerScaleNumberFormatFloat to set
     */
    public void set_OuterScaleNumberFormatFloat(boolean b) 
    {
        // Affects both the outer tick labels and the outer value box.
        outerScaleNumberFormatFloat = b;
        designTimeBeanRefresh();
    }

    /**
     * @return the outerScaleNumberFormatFloat
     */
    public boolean get_OuterScaleNumberFormatFloat()
    {
        return  outerScaleNumberFormatFloat;
    }
    
    /**
     * @return the dialFrameBackgroundPaint
     */
    public Color get_DialFrameBackgroundPaint() 
    {
        return dialFrameBackgroundPaint;
    }

    /**
     * @param aDialFrameBackgroundPaint the dialFrameBackgroundPaint to set
     */
    public void set_DialFrameBackgroundPaint(Color aDialFrameBackgroundPaint) 
    {
        dialFrameBackgroundPaint = aDialFrameBackgroundPaint;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialFrameForegroundPaint
     */
    public Color get_DialFrameForegroundPaint() 
    {
        return dialFrameForegroundPaint;
    }

    /**
     * @param aDialFrameForegroundPaint the dialFrameForegroundPaint to set
     */
    public void set_DialFrameForegroundPaint(Color aDialFrameForegroundPaint) 
    {
        dialFrameForegroundPaint = aDialFrameForegroundPaint;
        designTimeBeanRefresh();
    }

    /**
     * @return the gradientTopPaint
     */
    public Color get_GradientTopPaint() 
    {
        return gradientTopPaint;
    }

    /**
     * @param aGradientTopPaint the gradientTopPaint to set
     */
    public void set_GradientTopPaint(Color aGradientTopPaint) 
    {
        // Top of the vertical gradient on the dial face.
        gradientTopPaint = aGradientTopPaint;
        designTimeBeanRefresh();
    }

    /**
     * @return the gradientBottomPaint
     */
    public Color get_GradientBottomPaint() 
    {
        return gradientBottomPaint;
    }

    /**
     * @param aGradientBottomPaint the gradientBottomPaint to set
     */
    public void set_GradientBottomPaint(Color aGradientBottomPaint) 
    {
        gradientBottomPaint = aGradientBottomPaint;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialTextAnnotation01
     */
    public String get_DialTextAnnotation01() 
    {
        return dialTextAnnotation01;
    }

    /**
     * @param dialTextAnnotation the dialTextAnnotation01 to set
     */
    public void set_DialTextAnnotation01(String dialTextAnnotation) 
    {
        // Text of the outer label, which is drawn whether or not the inner dial is shown.
        dialTextAnnotation01 = dialTextAnnotation;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialTextAnnotation02
     */
    public String get_DialTextAnnotation02() 
    {
        return dialTextAnnotation02;
    }

    /**
     * @param dialTextAnnotation the dialTextAnnotation02 to set
     */
    public void set_DialTextAnnotation02(String dialTextAnnotation) 
    {
        // Text of the inner label, shown only while showInnerDial is true.
        dialTextAnnotation02 = dialTextAnnotation;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialTextAnnotationFont
     */
    public Font get_DialTextAnnotationFont() 
    {
        return dialTextAnnotationFont;
    }

    /**
     * @param dialTextAnnotationFont the dialTextAnnotationFont to set
     */
    public void set_DialTextAnnotationFont(Font dialTextAnnotationFont) 
    {
        this.dialTextAnnotationFont = dialTextAnnotationFont;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialTextAnnotationRadius
     */
    public double get_DialTextAnnotationRadius() 
    {
        return dialTextAnnotationRadius;
    }

    /**
     * @param dialTextAnnotationRadius the dialTextAnnotationRadius to set
     */
    public void set_DialTextAnnotationRadius(double dialTextAnnotationRadius) 
    {
        this.dialTextAnnotationRadius = dialTextAnnotationRadius;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueFont01
     */
    public Font get_DialValueFont01() 
    {
        return dialValueFont01;
    }

    /**
     * @param dialValueFont01 the dialValueFont01 to set
     */
    public void set_DialValueFont01(Font dialValueFont01) 
    {
        this.dialValueFont01 = dialValueFont01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueFont02
     */
    public Font get_DialValueFont02() 
    {
        return dialValueFont02;
    }

    /**
     * @param dialValueFont02 the dialValueFont02 to set
     */
    public void set_DialValueFont02(Font dialValueFont02) 
    {
        // This font is used by both the inner value box and the inner label that redrawSelf adds.
        this.dialValueFont02 = dialValueFont02;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialValueOutlineColor01
     */
    public Color get_DialValueOutlineColor01() 
    {
        return dialValueOutlineColor01;
    }

    /**
     * @param dialValueOutlineColor01 the dialValueOutlineColor01 to set
     */
    public void set_DialValueOutlineColor01(Color dialValueOutlineColor01) 
    {
        this.dialValueOutlineColor01 = dialValueOutlineColor01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialValueOutlineColor02
     */
    public Color get_DialValueOutlineColor02() 
    {
        return dialValueOutlineColor02;
    }

    /**
     * @param dialValueOutlineColor02 the dialValueOutlineColor02 to set
     */
    public void set_DialValueOutlineColor02(Color dialValueOutlineColor02) 
    {
        this.dialValueOutlineColor02 = dialValueOutlineColor02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueAngle01
     */
    public double get_DialValueAngle01() 
    {
        return dialValueAngle01;
    }

    /**
     * @param dialValueAngle01 the dialValueAngle01 to set
     */
    public void set_DialValueAngle01(double dialValueAngle01) 
    {
        // Degrees, with 0 at three o'clock and positive values running anticlockwise.
        this.dialValueAngle01 = dialValueAngle01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueRadius01
     */
    public double get_DialValueRadius01() 
    {
        return dialValueRadius01;
    }

    /**
     * @param dialValueRadius01 the dialValueRadius01 to set
     */
    public void set_DialValueRadius01(double dialValueRadius01) 
    {
        this.dialValueRadius01 = dialValueRadius01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialValueAngle02
     */
    public double get_DialValueAngle02() 
    {
        return dialValueAngle02;
    }

    /**
     * @param dialValueAngle02 the dialValueAngle02 to set
     */
    public void set_DialValueAngle02(double dialValueAngle02) 
    {
        this.dialValueAngle02 = dialValueAngle02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueRadius02
     */
    public double get_DialValueRadius02() 
    {
        return dialValueRadius02;
    }

    /**
     * @param dialValueRadius02 the dialValueRadius02 to set
     */
    public void set_DialValueRadius02(double dialValueRadius02) 
    {
        this.dialValueRadius02 = dialValueRadius02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueTickLabelOffset01
     */
    public double get_DialValueTickLabelOffset01()
    {
        return dialValueTickLabelOffset01;
    }

    /**
     * @param dialValueTickLabelOffset01 the dialValueTickLabelOffset01 to set
     */
    public void set_DialValueTickLabelOffset01(double dialValueTickLabelOffset01) 
    {
        // Used as the outer scale's tick label offset, not by the value box.
        this.dialValueTickLabelOffset01 = dialValueTickLabelOffset01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialValueTickLabelOffset02
     */
    public double get_DialValueTickLabelOffset02()
    {
        return dialValueTickLabelOffset02;
    }

    /**
     * @param dialValueTickLabelOffset02 the dialValueTickLabelOffset02 to set
     */
    public void set_DialValueTickLabelOffset02(double dialValueTickLabelOffset02) 
    {
        this.dialValueTickLabelOffset02 = dialValueTickLabelOffset02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleTickFont01
     */
    public Font get_DialScaleTickFont01() 
    {
        return dialScaleTickFont01;
    }

    /**
     * @param dialScaleTickFont01 the dialScaleTickFont01 to set
     */
    public void set_DialScaleTickFont01(Font dialScaleTickFont01) 
    {
        this.dialScaleTickFont01 = dialScaleTickFont01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleTickFont02
     */
    public Font get_DialScaleTickFont02() 
    {
        return dialScaleTickFont02;
    }

    /**
     * @param dialScaleTickFont02 the dialScaleTickFont02 to set
     */
    public void set_DialScaleTickFont02(Font dialScaleTickFont02) 
    {
        this.dialScaleTickFont02 = dialScaleTickFont02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMajorTickPaint01
     */
    public Color get_DialScaleMajorTickPaint01()
    {
        return dialScaleMajorTickPaint01;
    }

    /**
     * @param dialScaleMajorTickPaint01 the dialScaleMajorTickPaint01 to set
     */
    public void set_DialScaleMajorTickPaint01(Color dialScaleMajorTickPaint01) 
    {
        this.dialScaleMajorTickPaint01 = dialScaleMajorTickPaint01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMinorTickPaint01
     */
    public Color get_DialScaleMinorTickPaint01() 
    {
        return dialScaleMinorTickPaint01;
    }

    /**
     * @param dialScaleMinorTickPaint01 the dialScaleMinorTickPaint01 to set
     */
    public void set_DialScaleMinorTickPaint01(Color dialScaleMinorTickPaint01) 
    {
        this.dialScaleMinorTickPaint01 = dialScaleMinorTickPaint01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialScaleMajorTickPaint02
     */
    public Color get_DialScaleMajorTickPaint02()
    {
        return dialScaleMajorTickPaint02;
    }

    /**
     * @param dialScaleMajorTickPaint02 the dialScaleMajorTickPaint02 to set
     */
    public void set_DialScaleMajorTickPaint02(Color dialScaleMajorTickPaint02) 
    {
        // Also colours the inner label text.
        this.dialScaleMajorTickPaint02 = dialScaleMajorTickPaint02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMinorTickPaint02
     */
    public Color get_DialScaleMinorTickPaint02() 
    {
        return dialScaleMinorTickPaint02;
    }

    /**
     * @param dialScaleMinorTickPaint02 the dialScaleMinorTickPaint02 to set
     */
    public void set_DialScaleMinorTickPaint02(Color dialScaleMinorTickPaint02) 
    {
        this.dialScaleMinorTickPaint02 = dialScaleMinorTickPaint02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleLowerBound01
     */
    public int get_DialScaleLowerBound01() 
    {
        return dialScaleLowerBound01;
    }

    /**
     * @param dialScaleLowerBound01 the dialScaleLowerBound01 to set
     */
    public void set_DialScaleLowerBound01(int dialScaleLowerBound01) 
    {
        this.dialScaleLowerBound01 = dialScaleLowerBound01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialScaleUpperBound01
     */
    public int get_DialScaleUpperBound01() 
    {
        return dialScaleUpperBound01;
    }

    /**
     * @param dialScaleUpperBound01 the dialScaleUpperBound01 to set
     */
    public void set_DialScaleUpperBound01(int dialScaleUpperBound01) 
    {
        this.dialScaleUpperBound01 = dialScaleUpperBound01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleStartAngle01
     */
    public int get_DialScaleStartAngle01() 
    {
        return dialScaleStartAngle01;
    }

    /**
     * @param dialScaleStartAngle01 the dialScaleStartAngle01 to set
     */
    public void set_DialScaleStartAngle01(int dialScaleStartAngle01) 
    {
        // Where the lower bound sits; -120 is about seven o'clock, and with an extent of -300 the
        // upper bound lands at -420, about five o'clock.
        this.dialScaleStartAngle01 = dialScaleStartAngle01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleExtent01
     */
    public int get_DialScaleExtent01() 
    {
        return dialScaleExtent01;
    }

    /**
     * @param dialScaleExtent01 the dialScaleExtent01 to set
     */
    public void set_DialScaleExtent01(int dialScaleExtent01) 
    {
        // A negative extent runs the scale clockwise; its size is the sweep in degrees.
        this.dialScaleExtent01 = dialScaleExtent01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMajorTickIncrement01
     */
    public int get_DialScaleMajorTickIncrement01() 
    {
        return dialScaleMajorTickIncrement01;
    }

    /**
     * @param dialScaleMajorTickIncrement01 the dialScaleMajorTickIncrement01 to set
     */
    public void set_DialScaleMajorTickIncrement01(int dialScaleMajorTickIncrement01) 
    {
        // Spacing of labelled ticks in scale units; with bounds -40 to 60 and 10 there are eleven
        // labels.
        this.dialScaleMajorTickIncrement01 = dialScaleMajorTickIncrement01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMinorTickCount01
     */
    public int get_DialScaleMinorTickCount01() 
    {
        return dialScaleMinorTickCount01;
    }

    /**
     * @param dialScaleMinorTickCount01 the dialScaleMinorTickCount01 to set
     */
    public void set_DialScaleMinorTickCount01(int dialScaleMinorTickCount01) 
    {
        // Number of unlabelled ticks between two neighbouring major ticks.
        this.dialScaleMinorTickCount01 = dialScaleMinorTickCount01;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleTickRadius01
     */
    public double get_DialScaleTickRadius01() 
    {
        return dialScaleTickRadius01;
    }

    /**
     * @param dialScaleTickRadius01 the dialScaleTickRadius01 to set
     */
    public void set_DialScaleTickRadius01(double dialScaleTickRadius01) 
    {
        this.dialScaleTickRadius01 = dialScaleTickRadius01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialScaleLowerBound02
     */
    public int get_DialScaleLowerBound02() 
    {
        return dialScaleLowerBound02;
    }

    /**
     * @param dialScaleLowerBound02 the dialScaleLowerBound02 to set
     */
    public void set_DialScaleLowerBound02(int dialScaleLowerBound02) 
    {
        this.dialScaleLowerBound02 = dialScaleLowerBound02;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialScaleUpperBound02
     */
    public int get_DialScaleUpperBound02() 
    {
        return dialScaleUpperBound02;
    }

    /**
     * @param dialScaleUpperBound02 the dialScaleUpperBound02 to set
     */
    public void set_DialScaleUpperBound02(int dialScaleUpperBound02) 
    {
        this.dialScaleUpperBound02 = dialScaleUpperBound02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleStartAngle02
     */
    public int get_DialScaleStartAngle02() 
    {
        return dialScaleStartAngle02;
    }

    /**
     * @param dialScaleStartAngle02 the dialScaleStartAngle02 to set
     */
    public void set_DialScaleStartAngle02(int dialScaleStartAngle02) 
    {
        this.dialScaleStartAngle02 = dialScaleStartAngle02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleExtent02
     */
    public int get_DialScaleExtent02() 
    {
        return dialScaleExtent02;
    }

    /**
     * @param dialScaleExtent02 the dialScaleExtent02 to set
     */
    public void set_DialScaleExtent02(int dialScaleExtent02) 
    {
        this.dialScaleExtent02 = dialScaleExtent02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMajorTickIncrement02
     */
    public int get_DialScaleMajorTickIncrement02() 
    {
        return dialScaleMajorTickIncrement02;
    }

    /**
     * @param dialScaleMajorTickIncrement02 the dialScaleMajorTickIncrement02 to set
     */
    public void set_DialScaleMajorTickIncrement02(int dialScaleMajorTickIncrement02) 
    {
        this.dialScaleMajorTickIncrement02 = dialScaleMajorTickIncrement02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleMinorTickCount02
     */
    public int get_DialScaleMinorTickCount02() 
    {
        return dialScaleMinorTickCount02;
    }

    /**
     * @param dialScaleMinorTickCount02 the dialScaleMinorTickCount02 to set
     */
    public void set_DialScaleMinorTickCount02(int dialScaleMinorTickCount02) 
    {
        this.dialScaleMinorTickCount02 = dialScaleMinorTickCount02;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialScaleTickRadius02
     */
    public double get_DialScaleTickRadius02() 
    {
        return dialScaleTickRadius02;
    }

    /**
     * @param dialScaleTickRadius02 the dialScaleTickRadius02 to set
     */
    public void set_DialScaleTickRadius02(double dialScaleTickRadius02) 
    {
        this.dialScaleTickRadius02 = dialScaleTickRadius02;
        designTimeBeanRefresh();
    }

    /**
     * @return the emphasisRingLowerBound
     */
    public double get_EmphasisRingLowerBound() 
    {
        return emphasisRingLowerBound;
    }

    /**
     * @param emphasisRingLowerBound the emphasisRingLowerBound to set
     */
    public void set_EmphasisRingLowerBound(double emphasisRingLowerBound) 
    {
        // In outer scale units, since the ring is always placed on scale 0.
        this.emphasisRingLowerBound = emphasisRingLowerBound;
        designTimeBeanRefresh();
    }

    /**
     * @return the emphasisRingUpperBound
     */
    public double get_EmphasisRingUpperBound() 
    {
        return emphasisRingUpperBound;
    }

    /**
     * @param emphasisRingUpperBound the emphasisRingUpperBound to set
     */
    public void set_EmphasisRingUpperBound(double emphasisRingUpperBound) 
    {
        this.emphasisRingUpperBound = emphasisRingUpperBound;
        designTimeBeanRefresh();
    }

    /**
     * @return the emphasisRingColor
     */
    public Color get_EmphasisRingColor() 
    {
        return emphasisRingColor;
    }

    /**
     * @param emphasisRingColor the emphasisRingColor to set
     */
    public void set_EmphasisRingColor(Color emphasisRingColor) 
    {
        this.emphasisRingColor = emphasisRingColor;
        designTimeBeanRefresh();
    }

    /**
     * @return the emphasisRingInnerRadius
     */
    public double get_EmphasisRingInnerRadius() 
    {
        return emphasisRingInnerRadius;
    }

    /**
     * @param emphasisRingInnerRadius the emphasisRingInnerRadius to set
     */
    public void set_EmphasisRingInnerRadius(double emphasisRingInnerRadius) 
    {
        // Inner edge of the ring band as a fraction of the dial radius; the outer edge comes from
        // emphasisRingOuterRadius.
        this.emphasisRingInnerRadius = emphasisRingInnerRadius;
        designTimeBeanRefresh();
    }

    /**
     * @return the emphasisRingOuterRadius
     */
    public double get_EmphasisRingOuterRadius() 
    {
        return emphasisRingOuterRadius;
    }

    /**
     * @param emphasisRingOuterRadius the emphasisRingOuterRadius to set
     */
    public void set_EmphasisRingOuterRadius(double emphasisRingOuterRadius) 
    {
        this.emphasisRingOuterRadius = emphasisRingOuterRadius;
        designTimeBeanRefresh();
    }

    /**
     * @return the innerPointerRadius
     */
    public double get_InnerPointerRadius()
    {
        return innerPointerRadius;
    }

    /**
     * @param innerPointerRadius the innerPointerRadius to set
     */
    public void set_InnerPointerRadius(double innerPointerRadius)
    {
        // Length of the pin that follows dataset 1 on the inner scale.
        this.innerPointerRadius = innerPointerRadius;
        designTimeBeanRefresh();
    }

    /**
     * @return the outerPointerRadius
     */
    public double get_OuterPointerRadius() 
    {
        return outerPointerRadius;
    }

    /**
     * @param outerPointerRadius the outerPointerRadius to set
     */
    public void set_OuterPointerRadius(double outerPointerRadius) 
    {
        this.outerPointerRadius = outerPointerRadius;
        designTimeBeanRefresh();
    }

    /**
     * @return the dialValueTemplateValue01
     */
    public double get_DialValueTemplateValue01() 
    {
        return dialValueTemplateValue01;
    }

    /**
     * @param dialValueTemplateValue01 the dialValueTemplateValue01 to set
     */
    public void set_DialValueTemplateValue01(double dialValueTemplateValue01) 
    {
        // Sizes the outer value box; a template with more digits than real readings gives a wider
        // fixed box.
        this.dialValueTemplateValue01 = dialValueTemplateValue01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialValueTemplateValue02
     */
    public double get_DialValueTemplateValue02() 
    {
        return dialValueTemplateValue02;
    }

    /**
     * @param dialValueTemplateValue2 the dialValueTemplateValue02 to set
     */
    public void set_DialValueTemplateValue02(double dialValueTemplateValue2) 
    {
        this.dialValueTemplateValue02 = dialValueTemplateValue2;
        designTimeBeanRefresh();
    }

    /**
     * @return the chartTitle
     */
    public String get_ChartTitle() 
    {
        return chartTitle;
    }

    /**
     * @param chartTitle the chartTitle to set
     */
    public void set_ChartTitle(String chartTitle) 
    {
        // Text of the chart title drawn above the dial.
        this.chartTitle = chartTitle;
        designTimeBeanRefresh();
    }

    /**
     * @return the chartTitleForegroundColor
     */
    public Color get_ChartTitleForegroundColor() 
    {
        return chartTitleForegroundColor;
    }

    /**
     * @param chartTitleForegroundColor the chartTitleForegroundColor to set
     */
    public void set_ChartTitleForegroundColor(Color chartTitleForegroundColor) 
    {
        this.chartTitleForegroundColor = chartTitleForegroundColor;
        designTimeBeanRefresh();
    }

    /**
     * @return the chartBackgroundColor
     */
    public Color get_ChartBackgroundColor() 
    {
        return chartBackgroundColor;
    }

    /**
     * @param chartBackgroundColor the chartBackgroundColor to set
     */
    public void set_ChartBackgroundColor(Color chartBackgroundColor) 
    {
        this.chartBackgroundColor = chartBackgroundColor;
        designTimeBeanRefresh();
    }

    /**
     * @return the chartTitleFont
     */
    public Font get_ChartTitleFont() 
    {
        return chartTitleFont;
    }

    /**
     * @param chartTitleFont the chartTitleFont to set
     */
    public void set_ChartTitleFont(Font chartTitleFont) 
    {
        this.chartTitleFont = chartTitleFont;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialScaleTickFontColor01
     */
    public Color get_DialScaleTickFontColor01() 
    {
        return dialScaleTickFontColor01;
    }

    /**
     * @param dialScaleTickFontColor01 the dialScaleTickFontColor01 to set
     */
    public void set_DialScaleTickFontColor01(Color dialScaleTickFontColor01) 
    {
        // Colour of the outer scale's tick labels.
        this.dialScaleTickFontColor01 = dialScaleTickFontColor01;
        designTimeBeanRefresh();
    }
    
    /**
     * @return the dialScaleTickFontColor02
     */
    public Color get_DialScaleTickFontColor02() 
    {
        return dialScaleTickFontColor02;
    }

    /**
     * @param dialScaleTickFontColor02 the dialScaleTickFontColor02 to set
     */
    public void set_DialScaleTickFontColor02(Color dialScaleTickFontColor02) 
    {
        // Colour of the inner scale's tick labels, used only while the inner dial is shown.
        this.dialScaleTickFontColor02 = dialScaleTickFontColor02;
        designTimeBeanRefresh();
    }
    
    
}
