/*
 * Handles user accounts in the Users table: looking up a user's group, checking that a user
 * exists, checking passwords, and inserting or updating passwords and groups. Password hashes and
 * timestamps both come from the database server through SELECT queries, so the hashing and
 * timestamp methods each issue their own query through the inherited Execute.
 */
package biz.misara.io.mysql;

import biz.misara.lang.MisaraException;

import java.util.Vector;

public class mySQLVerification extends mySQLControl {
    public static String UsernameField = "User_ID";
    public static String GroupField = "Group_ID";
    public static String PasswordField = "Password_ID";
    public static String SQLTIME = "SQLTime";
    public static String UserTable = "Users";
    /**
     * Built once at class load from the field names above, so reassigning UsernameField,
     * GroupField or UserTable later changes the SELECTs built per call but not these statements.
     * INSERT_USER lists no columns and relies on the table's column order for user, password and
     * time.
     */
    private static String INSERT_USER = "INSERT INTO " + UserTable + " VALUES ";
    private static String INSERT_GROUP = "INSERT INTO " + UserTable + " (" + UsernameField + "," + GroupField + "," + SQLTIME + ") VALUES ";
    private static String UPDATE_USER = "UPDATE " + UserTable + " ";
    private static String UPDATE_GROUP = "UPDATE " + UserTable + " ";
    
    public mySQLVerification() 
    {
    }
    

    public mySQLVerification(String host, String usr, String passwd, String db) throws MisaraException 
    {
		super(host, usr, passwd, db);
    }
    
    
    /**
     * escapes backslashes and single quotes for use inside a quoted SQL literal
     **/
    protected static String escapeSQL(String value)
    {
		if(value == null)
			return null;
		// Backslashes are doubled before quotes are escaped, because the reverse order would
		// double the backslash just added. Example: it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    
    
    public String getUserGroup(String username) throws MisaraException
    {
		String query = "Select " + UsernameField+ "," + GroupField + " FROM " + UserTable + " WHERE " + UsernameField + " = '" + escapeSQL(username) + "'";
		
		Vector data = getSingleResultVector(Execute(query));
		// Element 1 is Group_ID, the second selected column; with fewer than two elements, an
		// empty string is returned after a log line.
		if(data.size() > 1) 
		{
			return (String)data.elementAt(1);
		}
		else
		{
			System.err.println(getClass().getName() + " getUserGroup failed to fing user " + username);
        	return new String("");
		}
    }


	  /**
	   * this method determines if the specified user exists in the specified Table
	   *
	   * @param  username
	   * @param  table
	   * @return  [boolean] TRUE if user exists
	   **/
    public boolean userExist(String username, String table) throws MisaraException 
    {
		String query = "Select " + UsernameField+ " FROM " + table + " WHERE " + UsernameField + " = '" + escapeSQL(username) + "'";
		
		Vector data = getSingleResultVector(Execute(query));
		if(data.size() > 0) 
		{	
			return true;
		}
		else
		{
			return false;
		}
    }
    
    
    public boolean isUserValid(String username, String cleartextPassword) throws MisaraException 
    {
	  	String timestamp  = "SQLTime";
		String query = "Select " + UsernameField+ ", " + PasswordField+ "," +  timestamp + " FROM " + UserTable + " WHERE " + UsernameField + " = '" + escapeSQL(username) + "'";
		
		System.err.println("query = " + query);
		Vector data = getSingleResultVector(Execute(query));
		
		// All three selected columns must be present. The stored hash is passed as the seed, so
		// Encrypt reuses its salt and reproduces the same hash only for the correct cleartext.
		if(data.size() > 2) 
		{
		    String sqlpassword = (String)data.elementAt(1);

		    String passwordComparator = getEncryptPassword(cleartextPassword, sqlpassword);
		    if(sqlpassword.compareTo(passwordComparator) == 0)
		    	return true;
		}
		else
		{
	       	System.err.println("isUserValid() didn't return the proper credentials from database");
        	return false;
		}
		return false;
    }
    
    
    public void addUser(String username, String password) throws MisaraException 
    {
		// The username serves as the Encrypt seed for new or changed passwords.
		password = getEncryptPassword(password, username);
		String timestamp = getTimestamp();

		String query = INSERT_USER + " ('" + escapeSQL(username) + "','" + escapeSQL(password) + "','" + escapeSQL(timestamp) + "')";
      	Execute(query);
    }
    
    
    public void updateUser(String username, String password) throws MisaraException 
    {
		password = getEncryptPassword(password, username);
		String timestamp = getTimestamp();
		
		String query = UPDATE_USER + "SET " + PasswordField + "='" + escapeSQL(password) + "' , SQLTime='" + escapeSQL(timestamp)
					  + "' WHERE " + UsernameField + "='" + escapeSQL(username) + "'";
      	Execute(query);
    }
    
    public void updateGroup(String username, String group) throws MisaraException 
    {
		String timestamp = getTimestamp();
		
		String query = UPDATE_GROUP + "SET " + GroupField + "='" + escapeSQL(group) + "' , SQLTime='" + escapeSQL(timestamp) 
					   + "' WHERE " + UsernameField + "='" + escapeSQL(username) + "'";
      	Execute(query);
    }
    
    public void addGroup(String username, String group) throws MisaraException 
    {
		// An existing user only has its group and time updated. Otherwise a row is inserted with
		// user, group and time, leaving other columns to the table's defaults.
		if(userExist(username, UserTable))
		{
			updateGroup(username, group);
			return;
		}
		String timestamp = getTimestamp();

		String query = INSERT_GROUP + " ('" + escapeSQL(username) + "','" + escapeSQL(group) + "','" + escapeSQL(timestamp) + "')";
	    
      	Execute(query);
    } 
    
    
    public String getEncryptPassword(String text) throws MisaraException 
    {
		return getEncryptPassword(text, "");
    }
    
    public String getEncryptPassword(String text, String seed) throws MisaraException 
    {
		String query;
		// An empty seed calls Encrypt with one argument, leaving the salt to the server; an empty
		// result returns an empty string instead of throwing.
		if(seed.compareTo("") == 0)
		    query = "Select Encrypt('" + escapeSQL(text) + "')";
		else
		    query = "Select Encrypt('" + escapeSQL(text) + "','" + escapeSQL(seed) + "')";
		
		Vector data = getSingleResultVector(Execute(query));
		if(data.size() > 0) 
			return (String)data.elementAt(0);
		else
		{
		    System.err.println("couldn't encrypt text");
		    return new String("");
		}
    }
    
    public String getTimestamp() throws MisaraException 
    {
    	return getTimestamp("");
    }
    	
    	
    public String getTimestamp(String format) throws MisaraException 
    {
		String query;
		if(format.compareTo("") == 0)
		    query = "Select now()";
		else
		    query = "Select now('" + escapeSQL(format) + "')";
		
		Vector data = getSingleResultVector(Execute(query));
		// String.valueOf converts the element whatever its object type, not only a String.
		if(data.size() > 0) 
			return String.valueOf(data.elementAt(0));
		else
		    return new String("");
    }
}
