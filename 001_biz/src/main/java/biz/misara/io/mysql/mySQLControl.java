/*
 * Wraps a MySQL connection from mySQLBase with helpers that build SQL text, run it through Execute
 * and reshape the returned rows, which are lists of column values. Row writers key rows on a
 * SQLTime column, escape values as quoted literals and often switch the session database with
 * setDatabase first, so gDatabase tracks the database last selected. Catalog readers turn SHOW
 * DATABASES, SHOW TABLES and SHOW FIELDS results into flat lists, into hashes keyed
 * "database.table.field", or into the nested databaseCache that cache() fills and cacheDump()
 * prints. defaultConnect loads host, user, password and database from a configuration file before
 * starting the connection.
 */
package biz.misara.io.mysql;

import biz.misara.io.file.NVConfigClass;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Join;

import com.misara.logging.Trace;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class mySQLControl extends mySQLBase {

    /**
     * Keys looked up in the defaults file by defaultConnect; each value found fills one of the
     * base connection fields.
     */
    final String gHostKey = "sqlHost";
    final String gUserKey = "sqlUser";
    final String gPasswordKey = "sqlPassword";
    final String gDatabaseKey = "sqlDatabase";
    final String gConnectionRefreshKey = "sqlRefresh";

    /**
     * SQL fragments padded with spaces at both ends so callers can concatenate names straight onto
     * them without adding separators.
     */
    final String SHOW_FIELDS_FROM = " SHOW FIELDS FROM ";  //  + tablename
    final String SHOW_DATABASES = " SHOW DATABASES ";
    final String SHOW_TABLES = " SHOW TABLES ";
    
    final String SHOW_TABLES_FROM = " SHOW TABLES FROM ";  // + database
    final String DROP_TABLE = " DROP TABLE ";  // + tablename
    final String ADD_COLUMN = " ADD COLUMN ";   // + columnstring
    final String DROP_COLUMN = " DROP COLUMN ";   // + columnname
    final String DROP_DATABASE = " DROP DATABASE ";    // + database
    final String CREATE_DATABASE = " CREATE DATABASE ";    // + database
    final String CREATE_TABLE = " CREATE TABLE ";  // + tablename + columnstring + primary keystring.
    final String ALTER_TABLE = " ALTER TABLE ";   // + tablename
    final String INSERT_INTO = " INSERT INTO ";

    //  Set once the default connection has been started
    private boolean DEFAULT_CONNECT = false;
    
    //  exclude/include filters
    public static short EXCLUDE_THESE_DATABASES = 111;
    /**
     * Filter modes for getDatabaseStruct; only their distinct values matter, since
     * DatabaseFilterMatch compares by equality and treats any value other than the include and
     * exclude modes as "all".
     */
    public static short INCLUDE_ONLY_THESE_DATABASES = 222;
    public static short ALL_DATABASES = 333;

    String gConnectionRefresh = "";
    String gPreviousDatabase;  // the previous database 
    
    /**
     * Three-level cache filled by cache(): database name maps to a Hashtable of table name, which
     * maps to a Hashtable of field name to mySQLField; it stays empty until cache() runs.
     */
    Hashtable databaseCache = new Hashtable();

    
    // filters for getDatabaseStructBySchema
    public static final String FILTER_INCLUDE_TABLE_SCHEMA = "TABLE_SCHEMA";
    /**
     * Map keys for getDatabaseStructBySchema: TABLE_SCHEMA, TABLE_NAME and COLUMN_NAME are placed
     * as-is into the WHERE clause as information_schema column names, while DT and DTF are
     * replaced by concatenated "schema.table" and "schema.table.column" expressions.
     */
    public static final String FILTER_INCLUDE_TABLE_NAME = "TABLE_NAME";
    public static final String FILTER_INCLUDE_COLUMN_NAME = "COLUMN_NAME";
    public static final String FILTER_INCLUDE_DB_TBL = "DT";
    public static final String FILTER_INCLUDE_DB_TBL_FLD = "DTF";


    /**
     * Sets nothing itself; the caller then supplies connection details, for example through
     * defaultConnect, or through Connect as main does.
     */
    public mySQLControl() {
        
    }
    
    public mySQLControl(String host, String user, String password, String database) {
        super(host, user, password, database);
    }

    /**
     * Makes a value fit inside a single-quoted MySQL literal: backslashes are doubled first, then
     * each quote gets a backslash; the reverse order would double the backslashes just added for
     * the quotes. Example: it's\x becomes it\'s\\x. Null returns null, and any other object is
     * escaped through its String.valueOf text.
     */
    private static String escapeLiteral(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Escapes each element in order into a new list, leaving the caller's list untouched, so
     * positions still line up with the column list.
     */
    private static List escapeLiterals(List values) {
        List escaped = new ArrayList(values.size());
        for (Object value : values) {
            escaped.add(escapeLiteral(value));
        }
        return escaped;
    }

    /**
     * Builds a fully qualified, backtick-quoted insert with no SQLTime column and no USE, so the
     * session database is left as it is. Example: database g, table t, columns [a,b], values [1,x]
     * give INSERT INTO `g`.`t` (`a`,`b`) VALUES ('1','x'). Every value is sent as a quoted string,
     * and columns and values are paired only by position.
     */
    public void insertRow_Raw(String database, String table, List columns, List values) throws Exception {
        String dest = "`" + database + "`.`" + table + "`";
        String sqlquery = " INSERT INTO " + dest + " ";

        // Only the value count is checked; an empty list raises MisaraException before anything is
        // sent.
        if (values.size() > 0) {
            sqlquery += " (`" + Join.joinWith(columns,     "`,`") + "`)"
                    +   " VALUES ('"             + Join.joinWith(escapeLiterals(values),   "','") + "')\n";
            Execute(sqlquery);
        } else {
            throw new MisaraException("insertRow(): no values to insert");
        }
    }
    
    /**
     * Inserts into an unqualified table after switching the session to the given database, or to
     * gDatabase when database is null, and stamps the row with the server clock by putting SQLTime
     * first with NOW(). Example: columns [a], values [7] give INSERT INTO t (SQLTime,a) VALUES
     * (NOW(), '7').
     */
    public void insertRow(String database, String table, List columns, List values) throws Exception {
        String sqlquery = " INSERT INTO " + table + "\n";

        if (database == null) { database = gDatabase; }
        // The USE runs before the empty check, so the session database changes even when the call
        // then throws for lack of values.
        setDatabase(database);

        if (values.size() > 0) {
            sqlquery +=    " (SQLTime," + Join.joinWith(columns,   ",") + ") "
                        +   "VALUES (" 
                        +   "NOW(), "
                        + "'" + Join.joinWith(escapeLiterals(values),    "','") + "')\n";
            Execute(sqlquery);
        } else {
            throw new MisaraException("insertRow(): no values to insert");
        }
    }

    /**
     * Upsert keyed on a caller-supplied SQLTime; the argument order here is values before columns.
     * It relies on a unique or primary key so that a duplicate row is updated in place rather than
     * rejected.
     */
    public void insertRow(String database, String table, String SQLTime, List values, List columns) throws MisaraException {
        // used for duplicate constraints...
        if (database == null) {
            database = gDatabase;
        }
        // insert or update at the same time
        String query = "INSERT INTO " + table;
        List valuesCopy = new ArrayList();
        List columnsCopy = new ArrayList();
        // ignore null values
        if (values.size() > 0) {
            // Drops each null value together with the column at the same index, so columns must be
            // at least as long as values. Example: values [5,null,7] with columns [a,b,c] keep 5,7
            // under a,c.
            for (int i = 0;  i < values.size();  i++) {
                if (values.get(i) != null) {
                    valuesCopy.add(values.get(i));
                    columnsCopy.add(columns.get(i));
                }
            }
        }

        if (valuesCopy.size() > 0) {
            // setDatabase is reached only when there is something to write, unlike in the other
            // insertRow.
            setDatabase(database);
            // insert the row
            query += " (SQLTime,"
                 +  "`" + Join.joinWith(columnsCopy, "`,`")   + "`) "
                 +  "VALUES (" +         "'" + escapeLiteral(SQLTime) + "'" + ","
                 +  "'"        +         Join.joinWith(escapeLiterals(valuesCopy), "','")   + "')";
            // if it fails on the above transaction, then update that row with the new data
            query += " ON DUPLICATE KEY UPDATE ";
            // The update list repeats each kept column but not SQLTime, the colliding key; a comma
            // is added after every item but the last, so a,c with 5,7 yields ON DUPLICATE KEY
            // UPDATE `a`='5', `c`='7'.
            for (int i = 0;  i < valuesCopy.size();  i++) {
                query += "`" + columnsCopy.get(i) + "`='" + escapeLiteral(valuesCopy.get(i)) + "'";
                if (i < valuesCopy.size() - 1) query += ", ";
            }
        }
        // The check is repeated because the query above is only complete when values were kept;
        // with none, the exception message carries SQLTime to identify the row.
        if (valuesCopy.size() > 0) {
            Execute(query);
        } else {
            throw new MisaraException("insertRow(): no values to insert @ " + SQLTime);
        }
    } 
    
    /**
     * Writes a row at SQLTime, inserting when none exists and otherwise updating the non-null
     * columns of that row in place. The existence probe uses database.table, while the UPDATE
     * itself uses the bare table name after setDatabase.
     */
    public void updateRow(String database, String table, String SQLTime, List values, List columns) throws MisaraException {
    	//  First, test and see if a row already exists at this SQLTime...
    	
    	String exists = "Select * from "+database+"."+table+" where SQLTime = '"+escapeLiteral(SQLTime)+"' LIMIT 1";
    	// With no row at this time, insertRow does the whole job, including its own null filtering
    	// and ON DUPLICATE KEY handling, so nothing below runs.
    	if (Execute(exists).size()<1) {
    		insertRow(database,table,SQLTime,values,columns);
    		return;
    	}
    	String query = "UPDATE "+table+" SET ";
        List valuesCopy = new ArrayList();
        List columnsCopy = new ArrayList();
        
        if (values.size() > 0) {
            // Same pairing as insertRow: null values and the columns at the same index are
            // skipped.
            for (int i = 0;  i < values.size();  i++) {
                if (values.get(i) != null) {
                    valuesCopy.add(values.get(i));
                    columnsCopy.add(columns.get(i));
                }
            }
        }

        if (valuesCopy.size() > 0) {
            setDatabase(database);
            for (int i = 0;  i < valuesCopy.size();  i++) {
            	// Each assignment ends with ", ", so the SQLTime assignment that follows, which
            	// sets the key to its own value, closes the list without a dangling comma.
            	// Example: column x, value 1 and time T give UPDATE t SET  `x`='1',  SQLTime = 'T'
            	// WHERE SQLTime = 'T'.
            	query += " `" + columnsCopy.get(i) + "`='" + escapeLiteral(valuesCopy.get(i)) + "', ";
            }
            query +=  " SQLTime = '"+escapeLiteral(SQLTime)+"' ";
            query +=  " WHERE SQLTime = '"+escapeLiteral(SQLTime)+"'";        	
        }
        
        if (valuesCopy.size() > 0) {
            Execute(query);
        } else {
            throw new MisaraException("insertRow(): no values to insert @ " + SQLTime);
        }
    		
    }
    
    
    /**
     * Connection settings come from a name/value file whose path depends on the os.name system
     * property: Linux and Mac share one path, Windows uses a drive path. The four keys are read in
     * turn, and a value equal to the string "NULL" is taken as a missing key and raises
     * MisaraException naming it. DEFAULT_CONNECT is set only after StartConnection succeeds; a
     * failure prints the stack trace and is rethrown as MisaraException.
     */
    public void defaultConnect()  throws MisaraException {
        // this will connect to the default host as specified in the user file mySQL.defaults
        final String key = "os.name";
        String MYSQL_DEFAULTS = "";
        String value = System.getProperty(key);  //  os.name==Linux

        NVConfigClass config = new NVConfigClass();

        if (value.startsWith("Linux")) {
            MYSQL_DEFAULTS = "/Misara/config/mySQL.defaults";
        }

        if (value.startsWith("Windows")) {
            MYSQL_DEFAULTS = "C:\\Misara\\config\\mySQL.default";
        }
        if (value.startsWith("Mac")) {
        	 MYSQL_DEFAULTS = "/Misara/config/mySQL.defaults";        	
        }
        // Any exception from loading is reported as a missing file together with the path that was
        // tried; the cause's message is not kept.
        try {
            config.loadConfig(MYSQL_DEFAULTS);
        } catch (Exception e) {
            throw new MisaraException("Cannot find the default mysql configuration file\n" + MYSQL_DEFAULTS);
        }

        gHost   = config.getKeyValue(gHostKey);
        if (gHost.compareTo("NULL") == 0) {
            throw new MisaraException("Could not find mySQL key " + gHostKey);
        }
        
        gUser   = config.getKeyValue(gUserKey);
        if (gUser.compareTo("NULL") == 0) {
            throw new MisaraException("Could not find mySQL key " + gUserKey);
        }
        
        gPasswd = config.getKeyValue(gPasswordKey);
        if (gPasswd.compareTo("NULL") == 0) {
            throw new MisaraException("Could not find mySQL key " + gPasswordKey);
        }
        
        gDatabase = config.getKeyValue(gDatabaseKey);
        if (gDatabase.compareTo("NULL") == 0) {
            throw new MisaraException("Could not find mySQL key " + gDatabaseKey);
        }

        try {
            this.StartConnection();
            DEFAULT_CONNECT = true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MisaraException("mysql Default Connection Error:" + e.toString());
        }

    }

    /**
     * SHOW TABLES FROM returns one column per row, so the flattening in getSingleResultVector
     * yields just the table names.
     */
    public Vector getTables(String database) throws MisaraException {
        return getSingleResultVector(
            Execute(SHOW_TABLES_FROM + database)
        );
    }

    /**
     * Lists the tables of whichever database the session is currently using.
     */
    public Vector getTables() throws MisaraException {
        return getSingleResultVector(
               Execute(SHOW_TABLES)
        );
    }
    
    /**
     * Names of all databases visible to the connected user, flattened to one name per element.
     */
    public Vector getDatabases() throws MisaraException {
        return getSingleResultVector(
                    Execute(SHOW_DATABASES)
                );
    }

    /**
     * Returns the raw SHOW FIELDS rows; in MySQL each row holds Field, Type, Null, Key, Default
     * and Extra in that order, which the index-based readers below depend on.
     */
    public Vector getFields(String table) throws MisaraException {
        return Execute(SHOW_FIELDS_FROM + table);
    }

    /**
     * The FROM clause names the database, so no USE is needed and gDatabase is untouched.
     */
    public Vector getFields(String database, String table) throws MisaraException {
        return Execute(SHOW_FIELDS_FROM + table + " FROM " + database);
    }

    /**
     * Collects column 0, the field name, of each SHOW FIELDS row, keeping the table's column
     * order.
     */
    public Vector getFieldNames(String database, String table) throws MisaraException {
        Vector allFieldStats = getFields(database, table);

        Vector names = new Vector();

        for (int i = 0; i < allFieldStats.size(); i++) {
            names.add(((Vector) allFieldStats.get(i)).get(0));  // Grab the very first item headed up "Field"
        }
        return names;
    }

    /**
     * Column 3 is the Key column; PRI and UNI mark primary and unique fields and are kept, while
     * MUL and empty keys are skipped.
     */
    public Vector getIndexOrUniqueFields(String database, String table) throws MisaraException {
        Vector allFieldStats = getFields(database, table);
        Vector result = new Vector();
    
        for (int i = 0; i < allFieldStats.size(); i++) {  // get the row and test for a key
            List aFieldStat = (List) allFieldStats.get(i);
            String key = (String) aFieldStat.get(3);  // Key
            if ((key != null) && (key.startsWith("PRI") || key.startsWith("UNI"))) {
                result.add((String) aFieldStat.get(0));
            }
        }
    
        return result;
    }

    /**
     * Defaults to column 0, which is the only column for SHOW TABLES and SHOW DATABASES.
     */
    public Vector getSingleResultVector(Vector results) {
        return getSingleResultVector(results, 0);
    }

    /**
    * Transform a list (of Vectors or Lists) into a Vector by taking the 
    * column_index (where the row starts at index == 0) from each vector
    * or List.
    * When given a list holding a single row, that row is returned as is.
    */
    public Vector getSingleResultVector(List results, int index) {
        // if the length of top level vectors is 1, then we have a single result
        if (results.size() == 1) {
            // A single row comes back as the row object itself, not as its indexed element; for
            // the one-column rows of SHOW TABLES and SHOW DATABASES this equals the flattened
            // result. Example: [[db1]] gives [db1], and [[db1],[db2]] goes through the loop below
            // to give [db1,db2].
            return (Vector) results.get(0);
        }

        // otherwise we need to iterate through each top level and add the element at index
        Vector singleVector = new Vector();  // the selected elements of input results
        // An empty result skips the loop and returns an empty Vector.
        for (int i = 0; i < results.size(); i++) {
            // A non-List element is described on stderr before the cast below throws
            // ClassCastException.
            if (!(results.get(i) instanceof List)) {
               System.err.println("class = " + results.get(i).getClass().getName());
               System.err.println("results = " + results.toString());
            }
            List row = (List) results.get(i);
            singleVector.add(row.get(index));
        }
        return singleVector;
    }

   /**
    * Get a list of distinct values for a particular field in a table
    */
   public List getDistinct(String dbtable, String field)  throws Exception {
       // field and dbtable go into the query unquoted, so they must already be valid SQL names or
       // expressions.
       String query = "SELECT DISTINCT(" + field + ") FROM " + dbtable + " WHERE " + field + " IS NOT NULL";

       Trace.info(query);
       List results = new ArrayList();
       List rawRSet = Execute(query);
       for (int i = 0; i < rawRSet.size(); i++) {
           List aRow = (List) rawRSet.get(i);  // fetch the row
           Object val = aRow.get(0);  // fetch the value
           if (val != null) {
               // Each value is prefixed with the table argument and a colon, so distinct value 42
               // from genomics.rfu becomes "genomics.rfu:42"; null values are dropped here as well
               // as by the IS NOT NULL filter.
               String aString = dbtable + ":" + String.valueOf(val);  // (cast to a string and prefix with the table)
               results.add(aString);
           }
       }
       return results;
    }

    
    /**
     * Scans every database; the null filter list is not consulted because DatabaseFilterMatch
     * returns true for ALL_DATABASES without reading it.
     */
    public Hashtable getDatabaseStruct() throws Exception {
        return getDatabaseStruct(ALL_DATABASES, null);
    }

    // A function to match a filter list for the databases
    private boolean DatabaseFilterMatch(short filtertype, List filterList, String testComparison) {
        // Include mode keeps only listed names, exclude mode keeps the rest, and any other mode
        // keeps everything; both list modes need a non-null list.
        if (filtertype == INCLUDE_ONLY_THESE_DATABASES) {
            return filterList.contains(testComparison);
        } else if (filtertype == EXCLUDE_THESE_DATABASES) {
            return (!filterList.contains(testComparison));
        }
        return true;
    }

    /**
    * Return a hash keyed by "database.table.field" holding the field
    * description row of each field.
    */
    public Hashtable getDatabaseStruct(short filtertype, List databaseFilter) throws Exception {
        // Walks database, then table, then field, sending one SHOW TABLES per matching database
        // and one SHOW FIELDS per table, so the cost grows with the number of tables. Example key:
        // field id of table t in database g is stored as "g.t.id" with its full SHOW FIELDS row.
        // Elapsed time is logged through Debug.errPrint.
        Hashtable result = new Hashtable();
        String tablePath = "";
        long start = System.currentTimeMillis();
        List allDatabases = getDatabases();
        for (int i = 0;  i < allDatabases.size();  i++) {
            String currentDatabase = (String) allDatabases.get(i);
            if (DatabaseFilterMatch(filtertype, databaseFilter, currentDatabase)) {
                List tables = getTables(currentDatabase);
                for (int j = 0;  j < tables.size();  j++) {
                    String currentTable = (String) tables.get(j);
                    tablePath = currentDatabase + "." + currentTable + ".";
                    List fields = getFields(currentDatabase, currentTable);
                    for (int k = 0;  k < fields.size();  k++) {
                        List aField = (List) fields.get(k);
                        String fieldName = (String) aField.get(0);
                        result.put(tablePath + fieldName, aField);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        Debug.errPrint(this, "Database scan done in " + (end - start) + " milliseconds.");
        return result;

    }

    /**
     * Search through information_schema for columns matching any number of
     * constraints in the parameter map. The key will be of the form 
     * "database.table.column" and the List will contain the values of:
     * <br />
     * COLUMN_NAME, DATA_TYPE, TABLE_SCHEMA, TABLE_NAME
     * <br />
     * 
     * @param filters Map of constraints for this query, eg. DTF=genomics.rfu.feat
     * @return Hashtable like {rfu.feat.*}
     */
    public Hashtable getDatabaseStructBySchema(Map<String, List> filters) throws Exception {
        long start = System.currentTimeMillis();
        Hashtable result = new Hashtable();
        // Filter keys are checked in this fixed order, giving the WHERE text a stable order; map
        // keys outside this list are ignored.
        List<String> keys = new ArrayList<String>();
        keys.add(FILTER_INCLUDE_TABLE_SCHEMA);
        keys.add(FILTER_INCLUDE_TABLE_NAME);
        keys.add(FILTER_INCLUDE_COLUMN_NAME);
        keys.add(FILTER_INCLUDE_DB_TBL);
        keys.add(FILTER_INCLUDE_DB_TBL_FLD);
        
        List filter_sql = new ArrayList();
        for (String key : keys) {
            if (filters.containsKey(key)) {
                List schemas = filters.get(key);
                String cmpr = key;
                // DT and DTF compare against dotted concatenations of schema, table and column
                // names, so their entries are written as "db.table" or "db.table.column"; the
                // other keys compare the named column directly. Example: DTF=[genomics.rfu.feat]
                // gives CONCAT(TABLE_SCHEMA,'.',TABLE_NAME,'.',COLUMN_NAME) IN
                // ('genomics.rfu.feat').
                if (key.compareTo(FILTER_INCLUDE_DB_TBL_FLD) == 0) {
                    cmpr = "CONCAT(TABLE_SCHEMA,'.',TABLE_NAME,'.',COLUMN_NAME)";
                } else if (key.compareTo(FILTER_INCLUDE_DB_TBL) == 0) {
                    cmpr = "CONCAT(TABLE_SCHEMA,'.',TABLE_NAME)";
                }
                String sql = "" + cmpr + " IN ('"
                    + Join.joinWith(escapeLiterals(schemas), "','") + "')";
                filter_sql.add(sql);
            }
        }
        
        String query = "SELECT COLUMN_NAME, DATA_TYPE, TABLE_SCHEMA, TABLE_NAME ";
        query += "FROM `information_schema`.`COLUMNS` ";
        if (!filter_sql.isEmpty()) {
            query += "WHERE\n";
            // Clauses are joined with OR, so a column is returned when it matches any one filter;
            // with no filters every column in information_schema is returned.
            query += Join.joinWith(filter_sql, " OR ");
        }
        query += "ORDER BY TABLE_SCHEMA, TABLE_NAME";
        
        
        Debug.infoPrint(this, "query=\n" + query);
        List rawRSet = Execute(query);
        for (int i = 0; i < rawRSet.size(); i++) {
            StringBuilder db_tbl_fld = new StringBuilder(100);
            List aRow = (List) rawRSet.get(i);
            // Indices 2, 3 and 0 follow the SELECT order of TABLE_SCHEMA, TABLE_NAME and
            // COLUMN_NAME, building the same "database.table.column" key as getDatabaseStruct, but
            // the stored row holds the four selected columns rather than a SHOW FIELDS row.
            db_tbl_fld.append(aRow.get(2)).append('.').append(aRow.get(3))
                    .append('.').append(aRow.get(0));
            result.put(db_tbl_fld.toString(), aRow);
        }
        

        long end = System.currentTimeMillis();
        Debug.errPrint(this, "Database through SCHEMA scan done in " 
                + (end - start) + " milliseconds.");
        return result;
    }
    
    public void cache() throws MisaraException { 
        // Clearing first means databases dropped since the last call disappear from the cache; it
        // is rebuilt in full with one query per database and per table.
        databaseCache.clear();
        Vector allDatabases = getDatabases();

        for (int i = 0;  i < allDatabases.size();  i++) {
            String currentDatabase = (String) allDatabases.elementAt(i);

            Vector tables = getTables(currentDatabase);
            Hashtable tableHash = new Hashtable();
            for (int j = 0;  j < tables.size();  j++) {
                String currentTable = (String) tables.elementAt(j);
                Vector fields = getFields(currentDatabase, currentTable);
                Hashtable fieldHash = new Hashtable();
                for (int k = 0;  k < fields.size();  k++) {
                    Vector aField = (Vector) fields.elementAt(k);
                    String key = (String) aField.firstElement();
                    // Each SHOW FIELDS row is wrapped in a mySQLField and keyed by its first
                    // element, the field name.
                    mySQLField fieldObj = new mySQLField(aField);
                    fieldHash.put(key, fieldObj);
                }
                tableHash.put(currentTable, fieldHash);
            }
            databaseCache.put(currentDatabase, tableHash);
        }
    }

    /**
     * Exact, case-sensitive match against the listed database names.
     */
    public boolean DatabaseExist(String database) throws MisaraException {
        Vector databaseList = getDatabases();
        return (databaseList.contains(database));
    }

    public boolean TableExist(String database, String table) throws MisaraException {
        if (DatabaseExist(database)) {
            Vector doesThisDatabase = getTables(database);
            for (Iterator it = doesThisDatabase.iterator(); it.hasNext();) {
                Object object = it.next();
                // Tables are matched ignoring case, unlike DatabaseExist and FieldExist, which
                // compare exactly.
                if (object.toString().toUpperCase().equals(table.toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean FieldExist(String database, String table, String field) throws MisaraException {
        // A missing database or table gives false rather than an error, since each level is
        // checked before the next is queried.
        if (TableExist(database, table)) {
            Vector doesThisTable = getFieldNames(database, table);
            return doesThisTable.contains(field);
        } 
            return false;
    }

    /**
    * Test if the given database.table has a row at SQLTime == the passed argument.
    */
    public boolean rowExistsAtTime(String database, String table, String time) {
        // Any failure in the query, such as a missing table, is logged and reported as false, so
        // callers cannot tell an error from an absent row.
        String query = "SELECT * FROM " + database + "." + table + " WHERE SQLTime='" + escapeLiteral(time) + "' LIMIT 1";
        try {
            List result = Execute(query);
            if (result.size() != 0) {
                return true;
            } else {
                return false;
            }           
        } catch (Exception err) {
            Debug.errPrint(this, "rowExistsAtTime() Error = " + err.toString());
            err.printStackTrace();
        }
        return false;
    }

    /**
    * Change the default database (should have already been created)
    */
    public void setDatabase(String database) throws MisaraException { 
        try {
            // gDatabase is switched before the backtick-quoted USE runs and restored on failure,
            // so after a failed call it is back to its value before the call.
            gPreviousDatabase = gDatabase;
            gDatabase = database;
            Execute("USE `" + gDatabase+"`");
        } catch (Exception err) {
            Debug.errPrint(this, "Cannot Set Database: " + database + " , err=" + err.toString());
            gDatabase = gPreviousDatabase;
            throw new MisaraException("Cannot Set Database: " + database + " , err=" + err.toString());
        }
    }

    public void createTable(String database, String table, mySQLField mysqlField) throws MisaraException {
        Vector t = new Vector();
        t.addElement(mysqlField);
        // One-field convenience: the null key list leaves out any key clause.
        createTable(database, table, t, null);
    }

    public void alterTable(String database, String table, mySQLField mysqlField) throws MisaraException {
        Vector t = new Vector();
        t.addElement(mysqlField);
        alterTable(database, table, t);
    }

    /**
     * Runs ALTER TABLE with each field's toString text joined by commas, so that text must itself
     * be an alter specification that can follow the table name.
     */
    public void alterTable(String database, String table, List mysqlFields) throws MisaraException {
        setDatabase(database);
        String query = " ALTER TABLE " + table + "\n";
        List temp = new ArrayList();
        for (int i = 0;  i < mysqlFields.size();  i++) {
            String structure = ((mySQLField) mysqlFields.get(i)).toString();  // a String
            temp.add(structure);
        }
        query += Join.joinWith(temp, ",\n");
        Execute(query);
    }

    /**
     * Builds CREATE TABLE after selecting the database, with each field's toString text as one
     * definition and each key string appended after the definitions. Example: field texts a INT
     * and b TEXT with key PRIMARY KEY (a) give CREATE TABLE t ( a INT, b TEXT, PRIMARY KEY (a) )
     * spread over separate lines.
     */
    public void createTable(String database, String table, List mysqlFields, List keys) throws MisaraException {
        setDatabase(database);
        String query = " CREATE TABLE " + table + "\n";
        query += "(\n";
        List temp = new ArrayList();
        for (int i = 0;  i < mysqlFields.size();  i++) {
            String structure = ((mySQLField) mysqlFields.get(i)).toString();  // a String
            temp.add(structure);
        }
        query += Join.joinWith(temp, ",\n");
        if (keys != null) {
            query += ",\n " + Join.joinWith(keys, ",\n");
        }
        query += "\n)";
        Execute(query);
    }

    public void deleteTable(String database, String table) throws MisaraException {
        // Because TableExist ignores case, the DROP uses the name as given; a missing table is
        // only logged, not raised.
        if (TableExist(database,table)) {
            Debug.errPrint(this, "dropping " + table);
            setDatabase(database);
            Execute(" DROP TABLE " + table);
        } else {
            Debug.errPrint(this, "couldn't find table to drop");
        }
    }

    public void cacheDump() {
        cacheDump(System.out);
    }

    /**
     * Prints databaseCache as filled by cache(): one block per database with a tab-separated
     * header, then a line per field prefixed by its table name. Nothing is printed before cache()
     * has run, and order follows Hashtable enumeration rather than name order.
     */
    public void cacheDump(PrintStream out) {
        for (Enumeration keys = databaseCache.keys();  keys.hasMoreElements(); ) {
        String DBkey = (String) keys.nextElement();

            out.println("Database = " + DBkey);

            Hashtable Thash = (Hashtable) databaseCache.get(DBkey);

            out.println("TABLE\t\tFIELD\tTYPE\tNULL\tKey\tDEFAULT\tEXTRA");
            for (Enumeration Tkeys = Thash.keys();  Tkeys.hasMoreElements(); ) {
            
            String Tkey = (String) Tkeys.nextElement();

                Hashtable Fhash = (Hashtable) Thash.get(Tkey);
            
                for (Enumeration Fkeys = Fhash.keys();  Fkeys.hasMoreElements(); ) {
                    String Fkey = (String) Fkeys.nextElement();
                    out.println(Tkey + "\t" + (mySQLField) Fhash.get(Fkey));
                }
            out.println("");
            }
        out.println("\n");
        }
    }

    public void createDatabase(String database) throws MisaraException {
        // No existence check is made; whatever Execute throws on a MySQL error, for example when
        // the database already exists, reaches the caller.
        Execute(CREATE_DATABASE + database);
    }

    public void removeDatabase(String database) throws MisaraException {
        // Drops the database and all its tables without an existence check.
        Execute(DROP_DATABASE + database);
    }
    
    public static void main(String[] args) {
        // Manual check: connects, then prints the database names once through getDatabases and
        // once as the raw rows that Execute returns.
        mySQLControl sql = new mySQLControl();
        try {
            sql.Connect("db.example", "dbuser", "PASSWORD", "");        
            System.err.println("Databases = " + sql.getDatabases());        
            Vector v = sql.Execute("SHOW DATABASES");
            System.out.println("rs = " + v.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Hashtable getDatabaseStructBySchema(short filtertype, List databaseFilter) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
