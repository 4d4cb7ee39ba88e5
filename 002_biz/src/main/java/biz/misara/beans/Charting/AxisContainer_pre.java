package biz.misara.beans.Charting;

import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Split;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

/**
 An AxisContainer is a convenience class. 
 It is used in combination with JFreeChart 
 It draws its support from a collection of TimeSeries data and a number axis object.
 *
 AxisContainer extends the JFreeChart capibilties by creating a object that represents a 
 * JFreechart object representing a chart (y)axis and the time series(s) collection
 * associated with the (y>)axis, along with a Hashtable lookup table named 'TimeSeriesLookup' that 
 * is used to store and retrive a refrence to a specifice time series based on on a key value.
 *
 */

public class AxisContainer_pre {
    /**
     * Hashtable rejects null keys and values, and its key order does not follow insertion.
     */
    private Hashtable AxisLookup = new Hashtable();
    /**
     * Created on the first add. Until then getAllOPCPaths returns null.
     */
    private Hashtable TimeSeriesLookup = null;
    
    /**
     * Expects "axis id;axis name;label name;opc path". The series is stored in TimeSeriesLookup
     * under the fourth field, not under the label.
     */
    public void add_OPCTimeSeries(Object idInfo) throws MisaraException {
        
        String AxisID = "0";
        if (TimeSeriesLookup == null) {
            TimeSeriesLookup = new Hashtable();
        }
        List seriesData = Split.splitOn_fast_noTrim(idInfo.toString(),';');
        if (seriesData.size() != 4) {
            String msg = "Format Error\nData must follow the format of [axis id;axis name;label name;fullopcpath]";
            msg+= "\n Received "+idInfo.toString();
            throw new MisaraException(msg);
        }
                    
        /* Create TimeSeries with label name */
        AxisID = (String)seriesData.get(0);
        String axisName = (String)seriesData.get(1);
        String seriesLabel = (String)seriesData.get(2);
        String opcPath = (String)seriesData.get(3);
        Debug.infoPrint(this,"[TimeSeries Container] Creating new TimeSeries as A:"+axisName+" L:"+seriesLabel);
        AxisEntry_pre aEntry;
        
        //Create the AxisEntry or add the series to the existing one
        if ( (aEntry = (AxisEntry_pre)AxisLookup.get(AxisID) )==null ) {
            Debug.infoPrint(this,"Adding NEW AxisEntry for "+AxisID);
            // Each series is typed by Second, so its points are per-second periods.
            aEntry = new AxisEntry_pre( axisName, seriesLabel, new Second() );
            AxisLookup.put(AxisID,aEntry);
         } else {
            Debug.infoPrint(this,"Adding to Existing AxisEntry for "+AxisID);
            // An existing axis keeps the name it was created with.
            aEntry.addSeriestoColleciton(seriesLabel,new Second());
        }
        
        // Hashtable.put throws NullPointerException if no series with this label is found.
        TimeSeriesLookup.put(opcPath, aEntry.collection.getSeries(seriesLabel) );
    }
    
    public int getAxisCount() {
        
        if ( AxisLookup == null) {return 0;}
        return AxisLookup.size();
    }

    /**
     * Order follows Hashtable enumeration, not the order axes were added.
     */
    public List getAxisIDs() {
        Enumeration e = AxisLookup.keys();
        ArrayList list = new ArrayList(AxisLookup.size());
        while( e.hasMoreElements() ) {
            list.add( e.nextElement() );
        }
        return list;
    }

    public AxisEntry_pre getAxisEntry( String IDNumber ) {
        return (AxisEntry_pre)AxisLookup.get(IDNumber);
    }

    public TimeSeries getOPCTimeSeries( String key ) {
        if ( TimeSeriesLookup == null ) {return null;}
        return (TimeSeries)TimeSeriesLookup.get(key);
    }

    public List getAllOPCPaths( ) {
        if ( TimeSeriesLookup == null ) {return null;}
        Enumeration e = TimeSeriesLookup.keys();
        ArrayList list = new ArrayList(TimeSeriesLookup.size());
        while( e.hasMoreElements() ) {
            list.add( e.nextElement() );
        }
        return list;
    }
    
}
