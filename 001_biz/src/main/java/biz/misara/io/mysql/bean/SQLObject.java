package biz.misara.io.mysql.bean;

import java.text.SimpleDateFormat;

/**
 * Contract for row beans: getTableKey names the identifying column and getTableKeyValue gives its
 * value.
 */
public interface SQLObject{
	
	static final String DefaultTimeSeriesKey="SQLTime";
	static final SimpleDateFormat SQLDateFormater=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 
	 * @return the name of the matching column in the data table.
	 */
	public String getTableKey();
	/**
	 * 
	 * @return the value of the identifier as it is store in the database 
	 * (in the matching column).
	 */
	public String getTableKeyValue();
}
