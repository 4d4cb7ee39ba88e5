/*
 * Stores and reads per-user named graph parameter strings in the PredefinedGraphs table. The SQL
 * is built as strings, with user values passed through the inherited escapeSQL, and run through
 * the inherited Execute and insertRow_Raw. Separately, the class can set up a pooled JDBC data
 * source; StartConnectionPooling must run before getPooledDataSource, which throws otherwise.
 * ConnectedDatabase is set only by the four-argument constructor and names the database used for
 * inserts.
 */
package biz.misara.io.mysql;

import biz.misara.lang.MisaraException;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.dbcp.PoolingDataSource;

public class mySQLHMI extends mySQLVerification
{
	public static String PredefinedTable = "PredefinedGraphs";
	public static String GraphParamsField = "Params_ID";
    public static String CustomGraphKeyField = "Graph_ID";
	/**
	 * Stays NO_DATABASE after the no-argument constructor, and addPredefineFor then passes that
	 * text as the database name.
	 */
	public String ConnectedDatabase = "NO_DATABASE";
    private PooledDataSourceStruct PooledDS = null;

	public mySQLHMI()
    {
	}

	public mySQLHMI(String host, String usr, String passwd, String db) throws MisaraException
	{
		super(host, usr, passwd, db);
		ConnectedDatabase = db;
	}


    public void StartConnectionPooling(String host, String usr, String passwd, String db)
    {
            Properties props = new Properties();
            props.setProperty("allowMultiQueries", "true");
            props.setProperty("connectTimeout", "10000");
            props.setProperty("useCompression", "true");
            props.setProperty("user", usr);
            props.setProperty("password", passwd);
            props.setProperty("blobsAreStrings", "true");
            if(db == null)
                db = "Misara";

            getUser();
            System.err.println("Creating ConnectionPool for " + host);
            PooledDS = new PooledDataSourceStruct("jdbc:mysql://" + host + "/" + db,
                                                                  props, 4);
    }

    public PoolingDataSource getPooledDataSource()
    {
        // PooledDS is null until StartConnectionPooling has run.
        if(PooledDS == null)
        {
            throw new RuntimeException("PooledDataSource is not initialized");
        }
        return PooledDS.getDataSource();
    }

    /**
     * Returns null when pooling was never started, unlike getPooledDataSource, which throws.
     */
    public PooledDataSourceStruct getPooledDataSourceStruct()
    {
        return PooledDS;
    }

    /**
	   * returns only the Query String generated for this Key
	   *
	   * @param  user
	   * @param  graphKey
	   * @return  [String] Query String of specified Predefine DB Query
	   **/
	public String getPredefinedGraphQuery(String user, String graphKey) throws MisaraException
	{
		String query    = "SELECT " + CustomGraphKeyField + ", " + GraphParamsField + " FROM " + PredefinedTable;
		String WHEREstmt = " WHERE " + UsernameField + "='" + escapeSQL(user) + "' and " + CustomGraphKeyField + "='" + escapeSQL(graphKey) + "'";

		// Element 1 is the second selected column, Params_ID, so the stored parameter string is
		// returned and the Graph_ID at element 0 is ignored.
		Vector data = getSingleResultVector(Execute(query + WHEREstmt));
		if(data.size() > 0)
			return new String( (String) data.elementAt(1));
		else
		{
			String msg = "Graph Query Key [" + graphKey + "] Not Found";
			System.err.println(msg);
			throw new MisaraException(msg);
		}
	}


	public void addPredefineFor(String user, String predefineKey, String predefineValue) throws Exception
    {
		// Columns and values are paired by position, so the two vectors must be filled in the same
		// order.
		Vector columns = new Vector();
		Vector values = new Vector();
		columns.addElement(UsernameField);
		columns.addElement(CustomGraphKeyField);
		columns.addElement(GraphParamsField);
		values.addElement(user);
		values.addElement(predefineKey);
		values.addElement(predefineValue);
		insertRow_Raw(ConnectedDatabase, PredefinedTable, columns, values);
	}


    /**
     * deletes the predefined entry for the specified key in the database
     *
     * @param  user
     * @param  predefineKey
     * @exception MisaraException
     **/
	public void deletePredefineFor(String user, String predefineKey) throws MisaraException
    {
		String query    = "DELETE  FROM " + PredefinedTable;
		String WHEREstmt = " WHERE " + UsernameField + "='" + escapeSQL(user) + "' and " + CustomGraphKeyField + "='" + escapeSQL(predefineKey) + "'";

		System.out.println(query + WHEREstmt);

		Execute(query + WHEREstmt);
	}


    /**
     * All predefined queries stored in the database for the user are returned
     * in a hashtable with the predefine name set to the table key.
     *
     * @param  user
     * @return  [Hashtable] predefine names as key, query as value
     * @exception MisaraException
     **/
	public Hashtable getAllPredefinesFor(String user) throws MisaraException
    {

		String query    = "SELECT " + CustomGraphKeyField + ", " + GraphParamsField + " FROM " + PredefinedTable;
		String WHEREstmt = " WHERE " + UsernameField + "='" + escapeSQL(user) + "'";

		// Each row is itself a Vector holding Graph_ID and then Params_ID, matching the select
		// list.
		Vector data = Execute(query + WHEREstmt);
		Hashtable hash = new Hashtable();

		if(data.size() == 0)
			return hash;

		Vector aRow;
		String key, value;
		for(int row = 0; row < data.size(); row++)
		{
			aRow = (Vector) data.elementAt(row);
			key = (String) aRow.elementAt(0);
			value = (String) aRow.elementAt(1);
			// One trailing ampersand is dropped, so a=1&b=2& is returned as a=1&b=2. For a
			// repeated Graph_ID, the later row replaces the earlier one in the table.
			if(value.endsWith("&"))
				value = value.substring(0, value.length()-1);

			hash.put(key, value);
		}
		return hash;
	}
}
