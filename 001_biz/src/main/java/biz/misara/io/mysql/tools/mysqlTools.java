/*
 * Builds and runs MySQL aggregate and selection queries over time-stamped tables, and creates or
 * extends those tables on demand. Public methods take a dotted path of database, table and field,
 * split it into exactly three parts, and pass them to private query builders. These builders quote
 * names in backticks and values in single quotes, then call the inherited Execute and
 * getSingleResultVector. Every query filters on a SQLTime column, either over a window of a given
 * length ending at a timestamp or over an explicit start and end, with the start excluded and the
 * end included. List overloads apply the single-path method to each path in order and collect the
 * results. The maintenance methods create the database if needed, then a default table with
 * MemberID and SQLTime, then any missing fields.
 */
package biz.misara.io.mysql.tools;

import biz.misara.io.mysql.mySQLControl;
import biz.misara.io.mysql.mySQLField;
import biz.misara.io.mysql.mySQLKey;
import biz.misara.lang.MisaraException;
import biz.misara.util.DateFormatter;
import biz.misara.util.Join;
import biz.misara.util.Split;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Takes connection handling and the Execute, getSingleResultVector, DatabaseExist, TableExist,
 * FieldExist, createTable, alterTable and createDatabase calls from mySQLControl, and declares no
 * fields of its own, so all state lives in the parent.
 */
public class mysqlTools extends mySQLControl
{ 
	/**
	 * Passes the connection settings straight to the parent; whether a connection opens at this
	 * point depends on mySQLControl.
	 */
	public mysqlTools(String host,String user,String password,String database )
	{
		super(host,user,password,database);
		
	}
	/**
	 * Leaves connection set-up to the parent; main calls defaultConnect after this before running
	 * any query.
	 */
	public mysqlTools()
	{
		super();
	}
	
	/**
	 * Removes every backtick before wrapping, so a name cannot close the quoting early: ab`c
	 * becomes `abc`. A null name becomes `null` through String.valueOf.
	 */
	private static String quoteName(String name)
	{
		return "`" + String.valueOf(name).replace("`", "") + "`";
	}
	
	/**
	 * Doubles backslashes first and escapes single quotes second, then wraps in single quotes, so
	 * it's becomes 'it\'s'. In the reverse order the backslash added for a quote would itself be
	 * doubled and the quote would end the string. A null value becomes the text 'null', not SQL
	 * NULL.
	 */
	private static String quoteValue(String value)
	{
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
	
	/**
	 * An aggregate comes back as Long (COUNT), BigDecimal (SUM or AVG of exact columns) or Double;
	 * SQL NULL stays null.
	 */
	private static Double toDouble(Object aggregate)
	{
		// Casts to Number, so a non-numeric result raises ClassCastException rather than
		// MisaraException.
		return aggregate == null ? null : Double.valueOf(((Number) aggregate).doubleValue());
	}

	private static String intervalUnit(String unit) throws MisaraException
	{
		// The unit is pasted into the SQL unquoted after INTERVAL, so only letters and underscores
		// are allowed: HOUR and Hour pass, while null, 1 HOUR or HOUR) throw.
		if (unit == null || !unit.matches("[A-Za-z_]+"))
			throw new MisaraException("Invalid interval unit: " + unit);
		return unit;
	}
	
	/**
	 * Returns MySQL WEEKDAY of the timestamp, where 0 is Monday and 6 is Sunday.
	 */
	public Long getWeekDay(String timeStamp)throws MisaraException
	{		 
		// Takes the first element of the list from getSingleResultVector and narrows it to long
		// through Number, whatever numeric type the driver returns.
		return Long.valueOf(((Number)
			(getSingleResultVector(Execute("SELECT WEEKDAY("+quoteValue(timeStamp)+")"))).get(0)).longValue());
	}
	
	public String dateADD(String timeStamp,int units,String unitType)throws MisaraException
	{
		// Delegates with '+', so dateADD(t, 2, "DAY") runs SELECT 't' + INTERVAL 2 DAY.
		return dateManip1(timeStamp, units, unitType, '+');
	}
	
	public String dateSUBTRACT(String timeStamp,int units,String unitType)throws MisaraException
	{          
		// Same as dateADD but with '-'; selectHourlyDiff uses it to find the start of its one-hour
		// window.
		return dateManip1(timeStamp, units, unitType, '-');
	}
	
	/**
	 * MySQL does the date arithmetic, and the first returned value is cast to String, which throws
	 * ClassCastException if the driver returns another type. The unit is checked by intervalUnit
	 * before the query runs, and a negative units value reverses the direction.
	 */
	@SuppressWarnings("unchecked")
	private String dateManip1(String timeStamp, int units, String unitType,char operand) throws MisaraException
	{
		return (String) (
				getSingleResultVector(
						Execute("SELECT "+quoteValue(timeStamp)+" "+operand+" INTERVAL "+units+" "+intervalUnit(unitType) ))).get(0);		
	}

	/**
	 * Calls the single-path countFromNOW for each path in list order, so entry i belongs to path
	 * i. The first failing path throws and discards earlier results, and each call reads the clock
	 * again.
	 */
	public List countFromNOW(List dbPaths, int units, String timeUnit)
	throws MisaraException {
		int index = 0;
		List values = new Vector();
		String dbpath = "";
		for (index = 0; index < dbPaths.size(); index++) {
			dbpath = (String) dbPaths.get(index);
			values.add(countFromNOW(dbpath, units, timeUnit));
		}
		return values;
	}
	
	public Double countFromNOW(String dbPath,int units,String timeUnit)throws MisaraException
	{
		// Split.splitOn on dots must give exactly database, table and field; db.table, or a name
		// that itself contains a dot, is rejected.
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		// The end of the window is the current time from DateFormatter.YYYYMMDDhhmm with "00"
		// appended.
		String timeStamp=DateFormatter.getDateString(Calendar.getInstance(),DateFormatter.YYYYMMDDhhmm)+"00";		
		// Counts over units of timeUnit ending at that time: with 1 and HOUR, rows after one hour
		// ago up to now are counted.
		return countField(
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			units,timeUnit,timeStamp);
	}

	/**
	 * Same per-path loop as the countFromNOW list form, but every window ends at the caller's
	 * shared fromTime.
	 */
	public List countFrom(List dbPaths, int units, String timeUnit,
			String fromTime) throws MisaraException {
		int index = 0;
		List values = new Vector();
		String dbpath = "";
		for (index = 0; index < dbPaths.size(); index++) {
			dbpath = (String) dbPaths.get(index);
			values.add(countFrom(dbpath, units, timeUnit, fromTime));
		}
		return values;
	}
	
	public Double countFrom(String 	dbPath,
							int 	units, 
							String 	timeUnit,
							String 	fromTime)throws MisaraException
	{
		// fromTime is the end of the window, not its start; countField looks back units of
		// timeUnit from it.
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		return countField(					
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			units,timeUnit,fromTime
		);
		
	}		
	
	private Double countField(
			String 	database,
			String 	table,
			String 	field,
			int 	units,
			String 	timeUnit,
			String 	timeStamp)throws MisaraException
	{
		// COUNT of the field skips NULL values, so the result is the number of rows in (timeStamp
		// minus interval, timeStamp] where the field is set. An empty window gives 0, not null.
		String query=("\nSELECT COUNT("+quoteName(table)+"."+quoteName(field)+")\n"+
				" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
				" WHERE "+quoteName(table)+".SQLTime > DATE_SUB("+quoteValue(timeStamp)+", INTERVAL "+units+" "+intervalUnit(timeUnit)+") \n "+
				"AND\n "+
				quoteName(table)+". SQLTime <= "+quoteValue(timeStamp)+";"
			   );
			   System.err.println(query);
		List resultVector=getSingleResultVector(
				Execute(query));
		// COUNT comes back as an integer type and is widened to Double here.
		return toDouble(resultVector.get(0));
	}


	
	public Double countBetween(	String 	dbPath,
							String 	startTime,
							String 	endTime)throws MisaraException
	{
		// Same path check as countFrom, but the window is the explicit interval (startTime,
		// endTime].
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		return countFieldBetween(					
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			startTime,endTime
		);
		
	}


	
	/**
	 * Entry i is the count for path i, with one query per path.
	 */
	public List countBetween(	List 	dbPaths,
							String 	startTime,
							String 	endTime)throws MisaraException
	{
		int index=0;
		List values=new Vector();
		String dbpath="";
		for(index=0;index<dbPaths.size();index++)
		{
			dbpath=(String)dbPaths.get(index);
			values.add(countBetween(dbpath,startTime, endTime));
		}
		return values;
	}
	
	@SuppressWarnings("unchecked")
	public List countFieldBetween(
			String 	database,
			String 	table,
			List fields,
			String 	startTime,
			String 	endTime)throws MisaraException
	{
		// Builds one COUNT term per entry, joined by commas, so fields [a, b] give SELECT
		// COUNT(`t`.`a`),COUNT(`t`.`b`) in a single query. Entries become text through
		// String.valueOf. The list from getSingleResultVector is returned as is, without the
		// Double conversion the String-field form applies.
		String prefix="COUNT("+quoteName(table)+".";
		List<String> counts = new ArrayList<String>();
		for(int i=0;i<fields.size();i++)counts.add(prefix+quoteName(String.valueOf(fields.get(i)))+")");		
		String field=Join.joinWith(counts,",");			
		
		String query=("\nSELECT "+field+"\n"+
				" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
				" WHERE "+quoteName(table)+".SQLTime > "+quoteValue(startTime)+" \n "+
				"AND\n "+
				quoteName(table)+". SQLTime <= "+quoteValue(endTime)+";"
			   );			
		return getSingleResultVector(
				Execute(query));	    
	}
	
	/**
	 * Overload resolution picks this form over the List form whenever field is a String, as in
	 * countBetween.
	 */
	private Double countFieldBetween(
			String 	database,
			String 	table,
			String 	field,
			String 	startTime,
			String 	endTime)throws MisaraException
	{
		// Start excluded and end included, so calls over (a, b] and then (b, c] never count the
		// same row twice.
		String query=("\nSELECT COUNT("+quoteName(table)+"."+quoteName(field)+")\n"+
				" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
				" WHERE "+quoteName(table)+".SQLTime > "+quoteValue(startTime)+" \n "+
				"AND\n "+
				quoteName(table)+". SQLTime <= "+quoteValue(endTime)+";"
			   );
			   
		List resultVector=getSingleResultVector(
				Execute(query));
		return toDouble(resultVector.get(0));	    
	}	
	
	/**
	 * Each window ends at the current clock time through the three-argument sumFrom.
	 */
	public List sumFrom(List dbPaths, int units, String timeUnit)
			throws MisaraException {
		int index = 0;
		List values = new Vector();
		String dbpath = "";
		for (index = 0; index < dbPaths.size(); index++) {
			dbpath = (String) dbPaths.get(index);
			values.add(sumFrom(dbpath, units, timeUnit));
		}
		return values;
	}

	/**
	 * Every window ends at the shared fromTime.
	 */
	public List sumFrom(List dbPaths, int units, String timeUnit, String fromTime)
			throws MisaraException {
		int index = 0;
		List values = new Vector();
		String dbpath = "";
		for (index = 0; index < dbPaths.size(); index++) {
			dbpath = (String) dbPaths.get(index);
			values.add(sumFrom(dbpath, units, timeUnit, fromTime));
		}
		return values;
	}

	public Double sumFrom(String 	dbPath, 
	                       		  int 	units, 
	                       		  String 	timeUnit,
	                       		  String 	fromTime
	                       		  )throws MisaraException
	                       		  {
	                       		  	// fromTime is the window end and goes unchanged to sumField.
	                       		  	List lookup=Split.splitOn(dbPath,".");
	                       		  	if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
	                       		  	return sumField(
	                       		  	    ((String)lookup.get(0)),
	                       		  	    ((String)lookup.get(1)),
	                       		  	    ((String)lookup.get(2)),
	                       		  	    units,timeUnit,fromTime
	                       		  	);
	                       		  }	                       		  	
				     		                       		  	
	public Double sumFrom(	String 	dbPath, 
							int 	units, 
							String 	timeUnit)throws MisaraException
	{
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		// Current time to the minute with seconds set to "00", as in countFromNOW.
		String timeStamp=DateFormatter.getDateString(Calendar.getInstance(),DateFormatter.YYYYMMDDhhmm)+"00";		
		return sumField(
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			units,timeUnit,timeStamp);
	}		
	
	private Double sumField(
							String 	database,
							String 	table,
							String 	field,
							int 	units,
							String 	timeUnit,
							String 	timeStamp)throws MisaraException
	{
		String query=("\nSELECT SUM("+quoteName(table)+"."+quoteName(field)+")\n"+
					  " FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
					  " WHERE "+quoteName(table)+".SQLTime > DATE_SUB("+quoteValue(timeStamp)+", INTERVAL "+units+" "+intervalUnit(timeUnit)+") \n "+
					  "AND\n "+
					  quoteName(table)+". SQLTime <= "+quoteValue(timeStamp)+";"
					  );
		List resultVector=getSingleResultVector(
				Execute(query));
		return toDouble(resultVector.get(0));
	}
	
	private Double sumFieldBetween(
			String 	database,
			String 	table,
			String 	field,
			String 	startTime,
			String 	endTime)throws MisaraException
	{
		// Same (startTime, endTime] window as countFieldBetween; a null result means no non-NULL
		// values fell in range.
		String query=("\nSELECT SUM("+quoteName(table)+"."+quoteName(field)+")\n"+
				" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
				" WHERE "+quoteName(table)+".SQLTime > "+quoteValue(startTime)+" \n "+
				"AND\n "+
				quoteName(table)+". SQLTime <= "+quoteValue(endTime)+";"
			   );
			   
		List resultVector=getSingleResultVector(
				Execute(query));
		return toDouble(resultVector.get(0));
	}	
	
	@SuppressWarnings("unchecked")
	public List sumFieldBetween(
			String 	database,
			String 	table,
			List fields,
			String 	startTime,
			String 	endTime)throws MisaraException
	{
		// Same column-list construction as the COUNT form but with SUM; returned entries keep the
		// driver's numeric type and can be null for fields with no values.
		String prefix="SUM("+quoteName(table)+".";
		List<String> sums = new ArrayList<String>();
		for(int i=0;i<fields.size();i++)sums.add(prefix+quoteName(String.valueOf(fields.get(i)))+")");		
		String field=Join.joinWith(sums,",");			
		
		String query=("\nSELECT "+field+"\n"+
				" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
				" WHERE "+quoteName(table)+".SQLTime > "+quoteValue(startTime)+" \n "+
				"AND\n "+
				quoteName(table)+". SQLTime <= "+quoteValue(endTime)+";"
			   );			
		return getSingleResultVector(
				Execute(query));	    
	}
		
	public Double sumBetween(	String 	dbPath,
							String 	startTime,
							String 	endTime)throws MisaraException
	{
		// The String field selects the private sumFieldBetween, so one Double comes back.
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		return sumFieldBetween(					
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			startTime,endTime
		);
		
	}
	
	public List sumBetween(	List 	dbPaths,
							String 	startTime,
							String 	endTime)throws MisaraException
	{
		// Entry i is the sum for path i over the shared interval.
		int index=0;
		List values=new Vector();
		String dbpath="";
		for(index=0;index<dbPaths.size();index++)
		{
			dbpath=(String)dbPaths.get(index);
			values.add(sumBetween(dbpath,startTime, endTime));
		}
		return values;
	}				
	
public List averageFrom(List dbPaths, int units, String timeUnit)
	throws MisaraException {
	// Each path is averaged over a window ending at the current time.
	int index = 0;
	List values = new Vector();
	String dbpath = "";
	for (index = 0; index < dbPaths.size(); index++) {
		dbpath = (String) dbPaths.get(index);
		values.add(averageFrom(dbpath, units, timeUnit));
	}
	return values;
}	

public List averageFrom(List dbPaths, int units, String timeUnit,
		String fromTime) throws MisaraException {
	// Each path is averaged over a window ending at the shared fromTime.
	int index = 0;
	List values = new Vector();
	String dbpath = "";
	for (index = 0; index < dbPaths.size(); index++) {
		dbpath = (String) dbPaths.get(index);
		values.add(averageFrom(dbpath, units, timeUnit, fromTime));
	}
	return values;
}

	public Double averageFrom(
			String 	dbPath,
			int 	units, 
			String 	timeUnit,
			String 	fromTime
			)throws MisaraException
	{
		// Through avgField an empty window throws instead of returning null.
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		return avgField(					
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			units,timeUnit,fromTime
		);
		
	}
	
	public Double averageFrom(	String 	dbPath,
									int 	units,
									String 	timeUnit)throws MisaraException
	{
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		// Current time to the minute with seconds set to "00".
		String timeStamp=DateFormatter.getDateString(Calendar.getInstance(),DateFormatter.YYYYMMDDhhmm)+"00";
		Double avg=avgField(
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			units,timeUnit,timeStamp);
		return avg;
		
	}
	
	private Double avgField(
							String 	database,
							String 	table,
							String 	field,
							int 	units,							
							String 	timeUnit,
							String 	timeStamp)throws MisaraException
	{
		// AVG ignores NULL values, so only rows with the field set affect the mean: values 10,
		// NULL and 20 give 15.
		String query=("\nSELECT AVG("+quoteName(table)+"."+quoteName(field)+")\n"+
					  " FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
					  " WHERE "+quoteName(table)+".SQLTime > DATE_SUB("+
					  	quoteValue(timeStamp)+", INTERVAL "+units+" "+intervalUnit(timeUnit)+") \n "+
						"AND\n "+
						quoteName(table)+". SQLTime <= "+quoteValue(timeStamp)+";"
					  );
		List resultVector=getSingleResultVector(
				Execute(query));
		Double avg=toDouble(resultVector.get(0));
		// Unlike the SUM and COUNT helpers, a null average is an error; the message carries the
		// full statement so the empty window can be seen.
		if(avg==null)
		{
			String message="mysqlTools: error in avgField(). Statement returned NULL !\n";
						 message+="SQL Statement = \n"+query;
			throw new MisaraException(message);
		}
		return toDouble(resultVector.get(0));
	}	
	
	private Double avgFieldBetween(
			String 	database,
			String 	table,
			String 	field,
			String 	startTime,
			String 	endTime)throws MisaraException
	{
		// No null check here, so averageBetween returns null for an empty interval where
		// averageFrom throws.
		String query=("\nSELECT AVG("+quoteName(table)+"."+quoteName(field)+")\n"+
				" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
				" WHERE "+quoteName(table)+".SQLTime > "+quoteValue(startTime)+" \n "+
				"AND\n "+
				quoteName(table)+". SQLTime <= "+quoteValue(endTime)+";"
			   );
			   
		List resultVector=getSingleResultVector(
				Execute(query));
		return toDouble(resultVector.get(0));
	}	
	
	public Double averageBetween(	String 	dbPath,
									String 	startTime,
									String 	endTime)throws MisaraException
	{
		// The path must split into exactly three parts before the private average is run.
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		return avgFieldBetween(					
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			startTime,endTime
		);
		
	}	
				
	public List averageBetween(	List 	dbPaths,
						String 	startTime,
						String 	endTime)throws MisaraException
	{
		// Entry i is the average for path i; a null entry means that path had no values in range.
		int index=0;
		List values=new Vector();
		String dbpath="";
		for(index=0;index<dbPaths.size();index++)
		{
			dbpath=(String)dbPaths.get(index);
			values.add(averageBetween(dbpath,startTime, endTime));
		}
		return values;
	}
	
public List selectHourEnding(List dbPaths, int units, String timeUnit)
	throws MisaraException {
	// Returns one list per path, each ending at the current time through the three-argument
	// single-path form.
	int index = 0;
	List values = new Vector();
	String dbpath = "";
	for (index = 0; index < dbPaths.size(); index++) {
		dbpath = (String) dbPaths.get(index);
		values.add(selectHourEnding(dbpath, units, timeUnit));
	}
	return values;
}	

public List selectHourEnding(List dbPaths, String startTime, String endTime)
		throws MisaraException {
	// Returns a list of lists, one per path, all over the shared interval.
	int index = 0;
	List values = new Vector();
	String dbpath = "";
	for (index = 0; index < dbPaths.size(); index++) {
		dbpath = (String) dbPaths.get(index);
		values.add(selectHourEnding(dbpath, startTime, endTime));
	}
	return values;
}
	
	public List selectHourEnding(	String 	dbPath,
									String 	startTime,
									String 	endTime)throws MisaraException
	{
		// The three parts go to the private interval form of selectHourEnding.
		List lookup=Split.splitOn(dbPath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		return selectHourEnding(					
			((String)lookup.get(0)),
			((String)lookup.get(1)),
			((String)lookup.get(2)),
			startTime,endTime
		);
		
	}
	
	public List selectHourEnding(	String 	dbpath,int units,String timeUnit)
	throws MisaraException
	{
		// A null timestamp is replaced by the current time in the next overload.
		return selectHourEnding(dbpath,units, timeUnit, null);
	}
	
	
	public List selectHourEnding(	String 	dbpath,int units,String timeUnit,String timestamp)
	throws MisaraException
	{
		List lookup=Split.splitOn(dbpath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		// Only a null timestamp is replaced; any other value is used as the window end.
		if (timestamp == null) {
			timestamp = DateFormatter.getDateString(Calendar.getInstance(),
				DateFormatter.YYYYMMDDhhmm)
				+ "00";
		}
			return selectHourEnding(
					((String) lookup.get(0)), ((String) lookup.get(1)),
					((String) lookup.get(2)), units, timeUnit, timestamp);
		
	}
	
	private List selectHourEnding(	String 	database,
									String 	table,
									String 	field,
									int 	units,							
									String 	timeUnit,
									String 	timestamp)throws MisaraException
	{
		// Keeps rows whose SQLTime minute is 0 inside the window, ordered oldest first. With 6
		// HOUR ending at 12:00:00 the start is 06:00:00, which is excluded, so rows at 07:00
		// through 12:00 are returned.
		String query=("\nSELECT "+quoteName(table)+"."+quoteName(field)+"\n"+
			" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
			" WHERE Minute("+quoteName(table)+".SQLTime)=0 AND "+
			     quoteName(table)+".SQLTime > DATE_SUB("+quoteValue(timestamp)+", INTERVAL "+units+" "+intervalUnit(timeUnit)+") \n "+
			"AND\n "+
			quoteName(table)+". SQLTime <= "+quoteValue(timestamp)+" ORDER BY SQLTime;"
		  );
		List resultVector=getSingleResultVector(
				Execute(query));
		return resultVector;
	}	
	
	private List selectHourEnding(	
			String 	database,
			String 	table,
			String 	field,
			String startTime,
			String endTime
			)throws MisaraException
	{
		// Same on-the-hour filter and ordering, over (startTime, endTime].
		String query=("\nSELECT "+quoteName(table)+"."+quoteName(field)+"\n"+
			" FROM "+quoteName(database)+"."+quoteName(table)+"\n"+
			" WHERE Minute("+quoteName(table)+".SQLTime)=0 AND "+
			     quoteName(table)+".SQLTime > "+quoteValue(startTime)+" \n "+
			"AND\n "+
			    quoteName(table)+". SQLTime <= "+quoteValue(endTime)+" ORDER BY SQLTime;"
		  );
		List resultVector=getSingleResultVector(
				Execute(query));
		return resultVector;
	}		
	
	//The following functions query a field over the hour up to the timestamp and report the difference between the first and last value	
	public Double selectHourlyDiff(String dbpath,String timestamp)
	throws MisaraException
	{
		// The path must split into exactly database, table and field.
		List lookup=Split.splitOn(dbpath,".");
		if(lookup.size()!=3)throw new MisaraException("Expecting 3 elements");
		String db=((String)lookup.get(0));
		String table=((String)lookup.get(1));
		String field=((String)lookup.get(2));
		return selectHourlyDiff(db,table,field,timestamp);		
	}
	
	public Double selectHourlyDiff(String db,String table,String field,String timestamp)throws MisaraException
	{				
		// With a null timestamp the window ends at the current minute.
		if(timestamp==null){
			timestamp=DateFormatter.getDateString(Calendar.getInstance(),
			DateFormatter.YYYYMMDDhhmm)+"00";
		}
		
		// The window is [timestamp minus one hour, timestamp], inclusive at both ends unlike the
		// other queries. Its start comes from a separate dateSUBTRACT query.
		String query=("\nSELECT "+quoteName(field)+"\n"+
			" FROM "+quoteName(db)+"."+quoteName(table)+"\n"+
			" WHERE SQLTime >= "+quoteValue(dateSUBTRACT(timestamp,1,"HOUR"))+" and SQLTime <= "+quoteValue(timestamp)+
			" ORDER BY SQLTime DESC"
		);
		
		// Rows are ordered newest first, so now is the latest value in the window and before is
		// the earliest.
		List result=getSingleResultVector(Execute(query));		
		// A single row gives 0, since first and last are the same row.
		if(result.size()>0)
		{
			Object now=result.get(0);				
			Object before=result.get(result.size()-1);
			// A NULL at either end is reported the same way as an empty result.
			if(now!=null&&before!=null)
			{
				// Values are parsed from their text form, so any numeric type works: 130 latest
				// and 100 earliest give 30.
				double now_d=new Double(now.toString()).doubleValue();
				double before_d=new Double(before.toString()).doubleValue();
				return new Double(now_d-before_d);				
			}
			else throw new MisaraException("Query did not return anything! : "+query);
		}
		else throw new MisaraException("Query did not return anything! : "+query);
	}
	
	public void createDefaultTable(String database,String table) throws MisaraException
	{
		String sqlQuery="";
		List fields=new Vector();
		List keys=new Vector();
		// Runs only when the database exists and the table does not, so it never changes an
		// existing table.
		if(DatabaseExist(database))
		{
			if(!TableExist(database,table))
			{
				// MemberID is the primary key, and SQLTime gets a unique key named onTime, so two
				// rows cannot share a timestamp.
				mySQLKey primary=new mySQLKey();
				mySQLKey onTime=new mySQLKey();
				primary.setPrimaryKey("MemberID");
				onTime.setUniqueKey("onTime","SQLTime");
				
				keys.add(primary);
				keys.add(onTime);
				
				// SQLTime is the column every query in this class filters on.
				mySQLField sqltime=new mySQLField("SQLTime","DATETIME");
				sqltime.notNull();
				
				mySQLField memberID=new mySQLField("MemberID","INT");
				memberID.notNull();
				memberID.autoIncrement();
				
				fields.add(memberID);
				fields.add(sqltime);
				createTable(database,table,fields,keys);
				return;
			}
			else
				throw new MisaraException("createDefaultTable(): Table already exists - "+table);
		}
		else
			throw new MisaraException("createDefaultTable(): Database does not exist - "+database);		
	}
	
	
	/**
	 * If the table does not exist this function will create it. It does the same for
	 * the database.
	 * @param database
	 * @param table
	 */
	public void resyncTable(String database, String table) throws MisaraException
	{
		// Null fields and types stop the resync after the database and table steps.
		resyncTable(database, table, null, null);
	}
	
	/**
	 * If the table does not exist this function will create it. It does the same for
	 * the database. If any of the given fields dont exist it will create them.
	 * @param database
	 * @param table
	 * @param fields
	 * @param types
	 */
	public void resyncTable(String database, String table, List fields, List types) throws MisaraException
	{
		// [1] see if database exists. If it doesnt then create it.
		try
		{
			// A new database is also made current through setDatabase; if it already exists the
			// current database is left as it was.
			if(!DatabaseExist(database))
			{
				//if it doesnt exist. create it
				createDatabase(database);
				//use the new database
				this.setDatabase(database);
			}				
		}
		catch (MisaraException e)
		{
			System.err.println("Error occured while creating new database");
			e.printStackTrace();
			// The original exception is printed and not chained; the new message adds database,
			// table and the requested fields.
			throw new MisaraException("resyncTable() "+database+","+table+"\n"
			+fields+":"+e.getMessage());
		}

		//[2] see if table exists. If it doesnt then create it.
		try
		{
			// createDefaultTable checks existence again, so a table created in between makes it
			// throw into this catch.
			if(!TableExist(database, table))
			{
				//if the table doesn't exist create it.
				createDefaultTable(database, table);
			}

		}
		catch (MisaraException e)
		{
			System.err.println("Error occured while creating new DEFAULT TABLE");
			e.printStackTrace();			
			throw new MisaraException("resyncTable() "+database+","+table+"\n"
					+fields+":"+e.getMessage());
			
		}
		
		//at this point we know the table exists.
		//[3] see if each field exists. If it doesnt then create it.
		if (fields == null || types == null)
			return;
		else if (fields.size() != types.size())
		{
			// Fields and types pair by index, so their lengths must match; if either list is null
			// the method has already returned.
			throw new MisaraException("resyncTable() : [mismatch]#of fields doesn't match the #of types");
		}
		else
		{		
			// Collects only missing fields, so they can be added in one alterTable call.
			List mysqlFields = new ArrayList();
			//now initialize the fields			
			for (int i = 0; i < fields.size(); i++)
			{					
				String field = (String) fields.get(i);				
				// A null entry is reported and skipped, along with its type at the same index.
				if (field == null)
				{
					System.err.println("Error while processig new field");
				}
				else
				{
					// Backticks are removed before the existence check, so `price` and price name
					// the same column.
					field = field.replaceAll("`", "");
					if (!FieldExist(database, table, field))
					{
						System.err.println("--------" + field
								+ " doesn't exist. Adding to list to create it------------------");
						// A type of STRING, in any letter case, becomes VARCHAR of size 255; any
						// other type text is used as given, so types.get(i) must not be null.
						mySQLField newField = null;					
						//if field is of type string(Misara class) then map it to varchar and initialize it
						if (((String) types.get(i))
								.compareToIgnoreCase("STRING") == 0)
						{
							newField = new mySQLField(
									field, "VARCHAR");
							newField.setTypeSize("255");
						}
						else
						{
							newField = new mySQLField(
									field, (String) types.get(i));
						}					
						
						//prep the field for addition then add to list
						if (newField != null)
						{
							newField.addField();
							mysqlFields.add(newField);
						}
					}
				}
			}
			// add all missing fields to the table in a single alter statement
			if (mysqlFields.size() > 0)
			{
				System.err.println("mySQLIO: Adding " + mysqlFields.size()
						+ " Field(s) to " + database + "." + table);
				// Runs only when a field is missing, so an up-to-date table gets no alter
				// statement.
				alterTable(database, table, mysqlFields);
			}			
		}
	}
	
	public static void main(String args[])
	{
		// Connects with defaultConnect, averages four paths over a one-hour window and over an
		// explicit interval, then fetches on-the-hour rows for the past year and prints their
		// count.
		mysqlTools dbtools=new mysqlTools();
		try
		{
			List v=new Vector();
			dbtools.defaultConnect();
			v.add("MisaraDatabase.PJMISO_Pricing.PJM_ae5min");
			v.add("MisaraDatabase.PJMISO_Pricing.PJM_dpl5min");
			v.add("MisaraDatabase.PJMISO_Pricing.PJM_bc5min");
			v.add("MisaraDatabase.PJMISO_Pricing.PJM_aps5min");
			
			// "Hour" passes intervalUnit because only letters are checked; the long timestamp
			// string is the window end.
			List v2=dbtools.averageFrom(v,1,"Hour","2003042911000000");
			System.out.println(v);
			System.out.println(v2);
			List v3=dbtools.averageBetween(v,"2003042910000000","2003042911000000");
			System.out.println(v3);
			
			List v4=dbtools.selectHourEnding(v,1,"YEAR");
			System.out.println(v4.size());
		}catch (Exception e)
		{
			// Any failure is printed and the program ends without rethrowing.
			e.printStackTrace();
		}
	}
}
