package biz.misara.beans.Charting;

import biz.misara.lang.MisaraException;
import biz.misara.util.Split;

import com.misara.logging.Trace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * 
 *AxisContainer is a kind of object that associated an axis object with a collection of 
 *time series objects.
 An AxisContainer is a convenience class. 
 It is used in combination with JFreeChart 
 It draws its support from a collection of TimeSeries data and a number axis object.
 *AxisContainer extends the JFreeChart capibilties by creating a object that represents a 
 * JFreechart object representing a chart (y)axis and the time series(s) collection
 * associated with the (y>)axis, along with a lookup table named 'timeseriesLookup' that 
 * is used to store and retrive a refrence to a specifice time series based on on a key value.
 *
 */

public class AxisContainer {
  
    /**
     * Maps axis id to its AxisEntry. Insertion order is kept, so getAxisIDs lists axes in the
     * order they were first added.
     */
    private final Map<String, AxisEntry> axisLookup;
    /**
     * Maps series key to its TimeSeries across all axes. A key added again replaces the earlier
     * entry, and seriesKeyOf returns positions in this map's order.
     */
    private final Map<String, TimeSeries> timeseriesLookup;

    public AxisContainer() {
        axisLookup = new LinkedHashMap();   
        timeseriesLookup = new LinkedHashMap();
    }
    
    public void destroy() {
        axisLookup.clear();
        timeseriesLookup.clear();
    }

    /**
     * The axis is created on the first call for an axisID. Later calls with the same id keep the
     * first label and only add the series and its renderer.
     */
    public void addTimeSeries(String axisID, String axisLabel, String series, XYItemRenderer renderer) {
        Trace.info("TimeSeries Axis:'"+axisID+"' Label:'"+axisLabel+"' with Series:"+series);
       
            AxisEntry aEntry;
            
            //Create the AxisEntry if it does not exist yet
            if ( (aEntry = axisLookup.get(axisID) )==null ) {
                Trace.debug("NEW AxisEntry for "+axisID+" as "+series);
                aEntry = new AxisEntry( axisLabel, series );
                axisLookup.put(axisID, aEntry);
             }
            Trace.debug("Setting AxisEntry for "+axisID+" as "+series+" with Renderer "+(renderer==null?"null":renderer.getClass().getName()));
            aEntry.addSeriestoColleciton(series,renderer);
            
            // This is null only when the collection holds no series under this key. In that case
            // the series is logged and left out of timeseriesLookup.
            TimeSeries ts = aEntry.getCollection().getSeries(series);
            if (ts != null) {
                timeseriesLookup.put(series, ts);
            } else {
                Trace.err( "TimeSeries retrevial for key "+series+" is null" );
            }
    }
    

    /**
     * Expects exactly four ';'-separated fields. Only the first three are used, and the series
     * always gets a shapes-and-lines renderer. For example, "1;Power;Load;x" adds series "Load" to
     * axis "1", labelled "Power".
     */
    public void addTimeSeries(Object idInfo) throws MisaraException {
        
        String AxisID = "0";
        
        List seriesData = Split.splitOn_fast_noTrim(idInfo.toString(),';');
        // A wrong field count throws before either map is changed.
        if (seriesData.size() != 4) {
            String msg = "Format Error\nData must follow the format of [axis id;axis name;label name;fullopcpath]";
            msg+= "\n Received "+idInfo.toString();
            throw new MisaraException(msg);
        }
                    
        /* Create TimeSeries with label name */
        AxisID = (String)seriesData.get(0);
        String axisName = (String)seriesData.get(1);
        String key = (String)seriesData.get(2);
        
        addTimeSeries(AxisID, axisName, key, new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES));
    }
    
    public int getAxisCount() {
        if ( axisLookup == null) {return 0;}
        return axisLookup.size();
    }

    /**
     * Returns a copy, so changing the list does not change the container.
     */
    public List<String> getAxisIDs() {
        return new ArrayList(axisLookup.keySet());
    }

    public AxisEntry getAxisEntry( String axisID ) {
        return axisLookup.get(axisID);
    }

    public TimeSeries getTimeSeries( String key ) {
        return timeseriesLookup.get(key);
    }

    public List<String> getTimeSeriesKeys( ) {
        if ( timeseriesLookup == null ) {return null;}
        return new ArrayList(timeseriesLookup.keySet());
    }
    
    /**
     * 
     * This method is a convienience method used for finding the key index for a
     * series based soley on knowing an initial value.
     * 
     */
    
    public int seriesKeyOf(Number firstValue) {
        // Returns the position of the first series whose first item's value equals firstValue, or
        // -1 if none does. Number.equals also compares type, so Integer 5 does not match Double
        // 5.0.
        int seriesKey = -1;
        TimeSeriesDataItem firstItem;
        List<String> keyNames = new ArrayList(timeseriesLookup.keySet());
        for (int i=0;i<keyNames.size(); i++) {
            String key = keyNames.get(i);
            List<TimeSeriesDataItem> items = getTimeSeries(key).getItems();
            // Empty series are skipped and can never match.
            if (items != null && !items.isEmpty()) {
                firstItem = items.get(0);
                if (firstItem.getValue().equals(firstValue)) {
                    seriesKey = i;
                    break;
                }
            }
        }
        return seriesKey;
    }
    
}
