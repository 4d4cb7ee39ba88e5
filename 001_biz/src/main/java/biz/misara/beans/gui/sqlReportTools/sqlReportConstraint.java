/*
 * Fills placeholders in SQL text from a property table. The range placeholder gets the
 * SQL_FULL_RANGE value, the start and stop constraint placeholders get their condition followed by
 * their value, and the date placeholders get the bare start and stop values. Callers set the
 * properties beforehand.
 */
package biz.misara.beans.gui.sqlReportTools;

import java.util.Hashtable;
import java.util.Map;

/**
 * Contains a (raw) single filter with query constraints. User has full control over the constraint
 * text 
 * 
 */
public class sqlReportConstraint {

	public static final String FULL_SQL_RANGE_STR = "SQL_FULL_RANGE";
	public static final String SQL_START_STR = "SQL_START";
	public static final String SQL_STOP_STR = "SQL_STOP";
	public static final String SQL_START_COND = "START_COND";
	public static final String SQL_STOP_COND = "STOP_COND";
	
	
	/**
	 * Placeholder tokens searched for in the query text; each is filled from the property keys
	 * above.
	 */
	public static final String FULL_SQL_RANGE_REPLACE_STR = "__TIME_RANGE_CONSTRAINT__";
	public static final String SQLSTART_REPLACE_STR = "__START_CONSTRAINT__";
	public static final String SQLSTOP_REPLACE_STR = "__STOP_CONSTRAINT__";
	public static final String START_REPLACE_STR = "__START_DATE__";
	public static final String STOP_REPLACE_STR = "__STOP_DATE__";
	

	private Hashtable gProperties = new Hashtable();
	
	
	public Object getProperty(String key) {
		return gProperties.get(key);
	}

	public void setProperty(Object key, Object value) {
		gProperties.put(key, value);
	}
	
	public void clearProperties() {
		gProperties.clear();
	}
	
	public void updateSubstitutionMaps(Map<String,String> subs) {
		// String.valueOf turns a missing property into the text "null" rather than failing.
		subs.put(SQL_START_STR, String.valueOf(getProperty(SQL_START_STR)));
		subs.put(SQL_STOP_STR, String.valueOf(getProperty(SQL_STOP_STR)));
	}
		
	public String filterSQLQuery(String query) {
		// All five properties must be set; a missing one makes toString fail before any
		// replacement is made.
		String startStr = getProperty(SQL_START_STR).toString();
		String stopStr = getProperty(SQL_STOP_STR).toString();
		String startCond = getProperty(SQL_START_COND).toString();
		String stopCond = getProperty(SQL_STOP_COND).toString();
		
		// The range placeholder is replaced first, so any tokens inside the range value itself are
		// also filled by the steps below.
		String userStmt = query.replace(FULL_SQL_RANGE_REPLACE_STR, getProperty(FULL_SQL_RANGE_STR).toString() );
		
		// For example, with START_COND "t >= " and SQL_START "5", __START_CONSTRAINT__ becomes "t
		// >= 5".
		userStmt = userStmt.replace(SQLSTART_REPLACE_STR, startCond + startStr);
		userStmt = userStmt.replace(SQLSTOP_REPLACE_STR, stopCond + stopStr);
	
		// add explicit start
		userStmt = userStmt.replace(START_REPLACE_STR, startStr);
		userStmt = userStmt.replace(STOP_REPLACE_STR, stopStr);
	
		return userStmt;
	}
	
}
