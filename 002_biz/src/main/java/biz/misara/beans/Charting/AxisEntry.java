package biz.misara.beans.Charting;

import com.misara.logging.Trace;

import java.util.LinkedHashMap;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * 
 * AxisEntry represents an object that is an axis and contains a collection of time
 * series data and maybe omore use full information.
 * 
 * An AxisEntry is used in conjunction with other AxixEntry objects to associate an axis object with a collection of 
 *time series objects.
 *  
 * An AxisEntry is used to draws its support from a collection of 
 * TimeSeries data and to associated a particular XYItemRenderer with each dataset. 
 
 *
 */

public class AxisEntry {
    
    private NumberAxis numberAxis;
    private final TimeSeriesCollection collection;
    private final LinkedHashMap<String, XYItemRenderer> seriesRenderers;
    private String axisName = "NO_AXIS_NAME";
    
    /**
     * Both constructors build an axis labelled axisName and an empty collection. No series is
     * added here.
     */
    public AxisEntry( String axisName, String seriesName ) {  
        this.numberAxis = null;
        this.collection = new TimeSeriesCollection();
        this.seriesRenderers = new LinkedHashMap();
        numberAxis = new NumberAxis( axisName );
        this.axisName = axisName;
    }
    
    public AxisEntry( String axisName ) {  
        this.numberAxis = null;
        this.collection = new TimeSeriesCollection();
        this.seriesRenderers = new LinkedHashMap();
        numberAxis = new NumberAxis( axisName );
        this.axisName = axisName;
    }
    public NumberAxis getNumberAxis( ) {  
       return numberAxis;
    }
    public TimeSeriesCollection getCollection( ) {  
       return collection;
    }
    public String getAxisName( ) {  
       return axisName;
    }

    /**
     * Each call adds a new empty TimeSeries. A repeated name replaces the earlier renderer in the
     * map. A null renderer is stored and later replaced by the default in getXYItemRenderer.
     */
    public final void addSeriestoColleciton( String seriesName, XYItemRenderer renderer ) {
        
        collection.addSeries( new TimeSeries(seriesName) );
        seriesRenderers.put(seriesName,renderer);
    }
    
    /**
     * An area renderer is changed in place on every lookup (outline on, fill paint cleared), so
     * the stored instance is altered. A missing renderer yields a new lines-only renderer that is
     * not stored, so each call returns a different instance.
     */
    public XYItemRenderer getXYItemRenderer(String seriesName) {
        XYItemRenderer xyRenderer = seriesRenderers.get(seriesName);
        if ( xyRenderer != null ) {
            if ( xyRenderer instanceof  XYAreaRenderer ) {
                XYAreaRenderer renderer = (XYAreaRenderer)xyRenderer;
                renderer.setOutline(true);
                renderer.setBaseFillPaint( null );
               } 
        } else {
            xyRenderer = new StandardXYItemRenderer( StandardXYItemRenderer.LINES );
            Trace.info("Renderer for series called '"+seriesName+"' is not set, defaulting to "+xyRenderer.getClass().getName());
         }
        return xyRenderer;
    }
    
}
