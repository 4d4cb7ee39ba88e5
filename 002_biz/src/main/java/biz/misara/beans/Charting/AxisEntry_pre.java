package biz.misara.beans.Charting;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 An AxisEntry is used in conjunction with other AxixEntry objects to associate an axis object with a collection of 
 *time series objects.
 An AxisEntry is used to draws its support from a collection of 
 * TimeSeries data and holds an XYItemRenderer. 
 *
 */

public class AxisEntry_pre {
    public int ID = 0;
    
    public NumberAxis numberAxis;
    public TimeSeries timeSeries;
    public XYItemRenderer xyRenderer = null;
    
    /**
     * Field initialisers run in order, so this copies ID while it is 0. Later changes to ID do not
     * reach AxisID.
     */
    public int AxisID = this.ID;
    public TimeSeriesCollection collection;
    public String AxisName;
    
    public AxisEntry_pre( String axisName, String seriesName, RegularTimePeriod timePeriod ) {
        this.numberAxis = null;
        this.collection = new TimeSeriesCollection();
        this.timeSeries = null;
        // One renderer for the whole axis, not one per series.
        this.xyRenderer = new StandardXYItemRenderer();
        
        numberAxis = new NumberAxis( axisName );
        AxisName = axisName;
        
        addSeriestoColleciton( seriesName, timePeriod );
    }
    
    public void addSeriestoColleciton( String seriesName, RegularTimePeriod timePeriod ) {
        // Only the class of timePeriod is used. It fixes the period type that the series accepts.
        TimeSeries timeSeries = new TimeSeries(seriesName, timePeriod.getClass());
        collection.addSeries( timeSeries );
    }
    
}
