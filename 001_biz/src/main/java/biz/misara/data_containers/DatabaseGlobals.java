/*
 * Holds the user, password, host and database name for a database connection, with plain getters
 * and setters. Host and name belong to each instance. User and password are static and shared by
 * all instances.
 */
package biz.misara.data_containers;

public class DatabaseGlobals
{
	/**
	 * Because this field is static, setDB_User on any instance, including through the
	 * four-argument constructor, changes the value every instance returns.
	 */
	private static String DB_User = "graphingAdmin";
	private static String DB_Password = "DB_PASSWORD_PLACEHOLDER";
	
	private String DB_Name = null;
	private String DB_Host = null;

	public DatabaseGlobals()
	{
	}

	public DatabaseGlobals(String host, String user, String password, String database)
	{
		setDB_Host(host);
		setDB_Name(database);
		setDB_User(user);
		setDB_Password(password);
	}

	public void setDB_User(String in)
	{
		DB_User = in;
	}

	public void setDB_Password(String in)
	{
		DB_Password = in;
	}

	public void setDB_Host(String in)
	{
		this.DB_Host = in;
	}

	public void setDB_Name(String in)
	{
		this.DB_Name = in;
	}

	@Override
	public String toString()
	{
		// Each setting appears on its own line, with a leading newline, so the text starts below
		// any prefix it is appended to.
		return "\nUSER="+DB_User+"\nPASSWORD="+DB_Password+"\nDatabase="+DB_Name+"\nHost="+DB_Host+"\n";
	}

	public String getDB_Host()
	{
		return DB_Host;
	}

	public String getDB_Name()
	{
		return DB_Name;
	}				

	public String getDB_Password()
	{
		return DB_Password;
	}

	public String getDB_User()
	{
		return DB_User;
	}
}
