package biz.misara.util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/** 
 * DateFormatter - Methods to return formatted dates.
 *
 * Replacement for Date/Time/Calendar Utilities that capture the desired format of our company.
 *
 * @see java.util.Date
 * @see java.util.Calendar
 *
 *
 */
public class DateFormatter
{
    
    
    
     
    /**
     * Keys are month numbers with or without a leading zero: "1" and "01" both give "Jan". Any
     * other key, such as "13", gives null.
     */
    private static final Hashtable sMonthAbbrLookup;    
   
    /**
     * Example for 14 Jan 2007 09:05:03.007. YYYYMMDDhhmmss gives 20070114090503, YYYYMMDDhh gives
     * 2007011409, YYYYMMDDhhmm gives 200701140905, YYYYMMDD gives 20070114 and YYYYMM gives
     * 200701.
     */
    public static final int YYYYMMDDhhmmss = 0;
    public static final int YYYYMMDDhh = 1;
    public static final int YYYYMMDDhhmm = 2;
    public static final int YYYYMMDD = 3;
    public static final int YYYYMM = 4;
    /**
     * For the same instant this gives "2007-01-14 09:05:03.007".
     */
    public static final int FULLwMILISECONDS = 5;
    /**
     * For the same instant this gives "2007-01-14 09:05:03".
     */
    public static final int SQLFORMAT = 6;
    
    /**
     * No case in getDateString matches this value. Like any unknown format, it falls to the
     * default and gives Date.toString().
     */
    public static final int DEFAULTDATE = 100;
    
    static
    {
        sMonthAbbrLookup = new Hashtable(24);
        sMonthAbbrLookup.put("01", "Jan");
        sMonthAbbrLookup.put("1", "Jan");
        sMonthAbbrLookup.put("02", "Feb");
        sMonthAbbrLookup.put("2", "Feb");
        sMonthAbbrLookup.put("03", "Mar");
        sMonthAbbrLookup.put("3", "Mar");
        sMonthAbbrLookup.put("04", "Apr");
        sMonthAbbrLookup.put("4", "Apr");
        sMonthAbbrLookup.put("05", "May");
        sMonthAbbrLookup.put("5", "May");
        sMonthAbbrLookup.put("06", "Jun");
        sMonthAbbrLookup.put("6", "Jun");
        sMonthAbbrLookup.put("07", "Jul");
        sMonthAbbrLookup.put("7", "Jul");
        sMonthAbbrLookup.put("08", "Aug");
        sMonthAbbrLookup.put("8", "Aug");
        sMonthAbbrLookup.put("09", "Sep");
        sMonthAbbrLookup.put("9", "Sep");
        sMonthAbbrLookup.put("10", "Oct");
        sMonthAbbrLookup.put("11", "Nov");
        sMonthAbbrLookup.put("12", "Dec");
    }
    
    /** This method will return DateString in the required format.
     * 
     * @param aDate java.util.Date
     * @param format SimpleDateFormat pattern
     * @return DateString
     *
     */
    public static String formatDate(Date aDate, String format)
    {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(aDate);
    }
    
    /** This method will return a three character month abbreviation for the given
     * numerical representation.
     * @param monthNumber Numerical representation of Month. 01 &lt; 12
     *
     *
     */
    public String getAbbriviatedMonth(String monthNumber)
    {
        // Returns null for any key not in the table.
        return (String)sMonthAbbrLookup.get(monthNumber);
    }
    
    /** This method will return the current month for the system that it is placed on.
     *
     * @return current month in the two digit format. ( value of 1 = "01" )
     *
     */
    public static synchronized String getCurrentMonth()
    {        
        // The getCurrent* methods write the shared g_ fields and read them straight back. They are
        // synchronized, so no other call refills the fields in between.
        extractDateData(Calendar.getInstance());
        return g_month;        
    }
    
    
    /** This method will return the current year for the system that it is placed on.
     *
     * @return current year in four digit format. ( value of 2001 )
     *
     */
    public static synchronized String getCurrentYear()
    {
        extractDateData(Calendar.getInstance());
        return g_year;        
    }
    
    /** This method will return the current hour in 24 time format.
     *
     * @return current hour in the two digit format. ( 00 - 23 )
     *
     */
    public static synchronized String getCurrentHour()
    {
        extractDateData(Calendar.getInstance());
        return g_hour;
    }
    
    /**
     * The hour is always two digits from 00 to 23, so parsing it succeeds. If it ever failed, the
     * whole JVM would exit with -1.
     */
    public static synchronized int getCurrentHourAsInt()
    {
        extractDateData(Calendar.getInstance());
        int hour = -1;
        try {hour = Integer.parseInt(g_hour);}
        catch(Exception err){
            System.err.println("fatal error in getCurrentHourAsInt() !");
            System.err.println("reason: " + err.toString());
            System.exit(-1); }
        return hour;
    }
    
    /** This method will return the current day for the system that it is placed on.
     *
     * @return current day in the two digit format. ( 01 &lt; 31 )
     *
     */
    public static synchronized String getCurrentDay()
    {
        extractDateData(Calendar.getInstance());
        return g_day;        
    }
    
    
    /** This method will return DateString in the required format for the current system.
     *
     * @param format int
     * @return DateString
     *
     */
    public static String getDateString(int format)
    {
        return getDateString(null, format);
    }
    
    
    /** This method will return DateString in the required format for the current system.
     *
     * @param miliseconds long representation of the time system.
     * @param format int
     * @return DateString
     *
     */
    public static String getDateString(long miliseconds, int format)
    {
        // Milliseconds since the epoch, shown in the default time zone.
        Date date = new Date(miliseconds);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
       return getDateString(cal, format);
    }
    
    
    /** This method will return DateString in the required format.
     *
     * @param calendar java.util.Calendar
     * @param format int
     * @return DateString 
     * 
     */
    public static synchronized String getDateString(Calendar calendar, int format)
    {
        // A null calendar means the current time.
        if (calendar == null)
            calendar = Calendar.getInstance();
        
        extractDateData(calendar);        
        
        String dateStr;
        
        switch(format)
        {
           case YYYYMMDDhhmmss: dateStr = getYYYYMMDDhhmmss(); break;
           case YYYYMMDDhh: dateStr = getYYYYMMDDhh(); break;
           case YYYYMMDDhhmm: dateStr = getYYYYMMDDhhmm(); break;
           case YYYYMMDD: dateStr = getYYYYMMDD(); break;
           case YYYYMM: dateStr = getYYYYMM(); break;
           case FULLwMILISECONDS: dateStr = getFullWMiliseconds(); break;
           case SQLFORMAT: dateStr = getSQLFormat();break;
           default: dateStr = getDefaultDate(calendar); break;
        }       
       
        return dateStr;
    }   
    
    
    /**
     * Shared by every call. extractDateData must fill these fields before any of the private
     * getters read them.
     */
    private static String g_year;
    private static String g_month;
    private static String g_day;
    private static String g_hour; 
    private static String g_minutes;
    private static String g_seconds;
    private static String g_miliseconds;

    /**
     * Minimum and maximum of two integer digits pad to two places, so 7 becomes "07".
     * Calendar.MONTH counts from 0, hence the +1: January is 0 and becomes "01". The year
     * is not padded; milliseconds pad to three places, so 7 prints as "007".
     */
    private static void extractDateData(Calendar cal)
    {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumIntegerDigits(2);
        nf.setMinimumIntegerDigits(2);
        
        g_year = Integer.toString(cal.get(Calendar.YEAR));        
        g_month = nf.format(cal.get(Calendar.MONTH)+1);        
        g_day = nf.format(cal.get(Calendar.DAY_OF_MONTH));       
        g_hour = nf.format(cal.get(Calendar.HOUR_OF_DAY));       
        g_minutes = nf.format(cal.get(Calendar.MINUTE));        
        g_seconds = nf.format(cal.get(Calendar.SECOND));
        g_miliseconds = String.format("%03d", cal.get(Calendar.MILLISECOND));
        
    }
    
    private static String getDefaultDate(Calendar calendar)
    {
        // Used when the format is not recognised.
        return calendar.getTime().toString();
    }
    
    /** This method will return the current year and month in the four then two digit format.
    *
    * @return current year month in the four and two digit format. ( yyyymm )
    *
    */
    private static String getYYYYMM()
    {                        
        return g_year + g_month;        
    }       
    
    /** This method will return the current year, month, and day in the four then two then two digit format.
     *
     * @return current year month day in the four and two then two digit format. ( yyyymmdd )
     *
     */
     private static String getYYYYMMDD()
    {                        
        return g_year + g_month + g_day;
    }
      
    /** This method will return the current year, month, day, hour and minute in the four and then two...
     *
     * @return current year month day hour minute in the four then two digit format. ( yyyymmddhhmm )
     *
     */
    private static String getYYYYMMDDhhmm()
    {
        return g_year + g_month + g_day + g_hour + g_minutes;
    }
    
    /** This method will return the current year, month, day, and hour in the four and then two...
     *
     * @return current year month day and hour in the four and then two digit format. ( yyyymmddhh )
     *
     */
    private static String getYYYYMMDDhh()
    {
        return g_year + g_month + g_day + g_hour;        
    }
        
    /** This method will return the current year, month, day, hour, minute, and seconds in the four then two...
     *
     * @return current year month day hour minute and second in the four and then two digit format. ( yyyymmddhhmmss )
     *
     */
    private static String getYYYYMMDDhhmmss()
    {
        return g_year + g_month + g_day + g_hour + g_minutes + g_seconds;
    }
    
    private static String getFullWMiliseconds()
    {
        return g_year + "-" + g_month + "-" + g_day + " " + g_hour + ":" + g_minutes + ":" + g_seconds + "." + g_miliseconds;
    }
    
    private static String getSQLFormat()
    {
         return g_year + "-" + g_month + "-" + g_day + " " + g_hour + ":" + g_minutes + ":" + g_seconds;        
    }


    public static void main(String[] args)
    {
        // Prints "2007-01-14 00:00:00", then "2007-12-14 00:00:00".
        System.out.println( getDateString( extractDate("20070114"), SQLFORMAT) );
        System.out.println( getDateString( extractDate("20071214"), SQLFORMAT) );
    }
    
    /**
     * Expects at least eight characters laid out as yyyymmdd, and converts the month to 0-based.
     * The calendar is lenient, so "20071314" becomes 14 Jan 2008. Bad input prints a stack trace
     * and returns null, which getDateString treats as now.
     */
    public static GregorianCalendar extractDate( String yyyymmdd ) {
        try {
            String sY = yyyymmdd.substring(0,4);
            String sM = yyyymmdd.substring(4,6);
            String sD = yyyymmdd.substring(6,8);
            int Year = Integer.parseInt(sY);
            int Month = (Integer.parseInt(sM) - 1);
            int Day = Integer.parseInt(sD);
            return new GregorianCalendar( Year, Month, Day );
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
}
