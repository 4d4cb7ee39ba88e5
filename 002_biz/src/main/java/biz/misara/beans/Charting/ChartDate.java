package biz.misara.beans.Charting;

import java.text.SimpleDateFormat;
import java.util.Date;

//Custom Format variable to be applied to all Dates in Chart
public class ChartDate extends Date {
    /**
     * Shared by all instances. The pattern gives 24-hour time in the default time zone.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public ChartDate(long time) {
        super(time);
    }
    
    @Override
    public String toString() {
        synchronized (sdf) {
            return sdf.format(this); //yyyy-MM-dd HH:mm:ss
        }
    }
}
