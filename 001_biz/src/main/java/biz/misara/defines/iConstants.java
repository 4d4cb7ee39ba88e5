/*
 * Defines shared configuration paths, a port, a debug flag, and the categories used by the log
 * manager. A static block registers each category in two tables: one maps the id, as a string, to
 * the name, and the other maps the name back to the id. If an id or a name is registered twice,
 * the whole process exits during class loading.
 */
package biz.misara.defines;

import java.util.Hashtable;

public class iConstants
{
	public static String MASTER_CONTROL_HMI_LAUNCH = "MCL_cmd";
	public static final String LinuxSQLDefaults = "/Misara/config/mySQL.defaults";
	public static final String WindowSQLDefaults = "C:\\Misara\\config\\mySQL.default";
	/**
	 * Mac uses the same paths as Linux.
	 */
	public static final String MacSQLDefaults = LinuxSQLDefaults;
	
	public static final String LinuxOPCDefaults = "/Misara/config/opc.defaults";
	public static final String WindowOPCDefaults = "C:\\Misara\\config\\opc.default";
	public static final String MacOPCDefaults = LinuxOPCDefaults;
	
	public static final int SocketTimeout = 120000;
	public static int OPC_SOCKET_PORT = 4546;
	
	public static final boolean DEBUG = false;
	
	/**keep track of the categories that the log-Manager utilizes */
	public static final Hashtable LogCategoryLookup = new Hashtable();
	public static final Hashtable LogCategoryRLookup = new Hashtable();
	
	static
	{
		// Every id and every name below must be unique. The ids used are -1, then 1 through 31,
		// then 40 through 42.
		addLogManagerCategory((-1),"Test Events");
		addLogManagerCategory(1,"Compressors");
		addLogManagerCategory(2,"Coolers");
		addLogManagerCategory(3,"Freezers");
		addLogManagerCategory(4,"BFreezers");
		addLogManagerCategory(5,"Condensers");
		addLogManagerCategory(6,"Alarms");
		addLogManagerCategory(7,"Cogen");
		addLogManagerCategory(8,"Boilers");
		addLogManagerCategory(9,"Market");
		addLogManagerCategory(10,"Chillers");
		
		
		addLogManagerCategory(11,"HMI Command");
		addLogManagerCategory(12,"Chiller 1");
		addLogManagerCategory(13,"Chiller 2");
		addLogManagerCategory(14,"Chiller 3");
		addLogManagerCategory(15,"Chiller 4");
		addLogManagerCategory(16,"Chiller 5");
		addLogManagerCategory(17,"Chiller 6");
		addLogManagerCategory(18,"Misara"); 
		addLogManagerCategory(19,"Pumps");
		addLogManagerCategory(20,"Fans");
		
		addLogManagerCategory(21,"Calibrations");
		addLogManagerCategory(22,"Setpoints");
		addLogManagerCategory(23,"Convertibles");
		addLogManagerCategory(24,"Freezer25");
		addLogManagerCategory(25,"TruckDocks");
		addLogManagerCategory(26,"RailDocks");
		addLogManagerCategory(27,"HVAC");
		addLogManagerCategory(28,"CentralPlant");
		addLogManagerCategory(29,"General");
		addLogManagerCategory(30,"Login");
		addLogManagerCategory(31,"Users");
		addLogManagerCategory(40,"Cogenerator");
		addLogManagerCategory(41,"Generator");
		addLogManagerCategory(42,"ThermalStorage");
	}
	
	//----------------------------------------------------
	/* Internal Methods */
	//----------------------------------------------------
	private static void addLogManagerCategory(int id, String name)
	{
		// Ids are stored as strings, so category 5 is found under the key "5" and never under the
		// integer 5.
		String cat_id = String.valueOf(id);
		
		if (!LogCategoryLookup.containsKey(cat_id))
			LogCategoryLookup.put(cat_id, name);
		else
		{
			System.err.println("Error: Event Manager Category Add: category id ("+cat_id+") exists already!");
			System.err.println("Aborting... Fix now!");
			// Exiting from inside the static initializer ends the process before any code that
			// uses these constants can run.
			System.exit(-1);
		}
		
		// The name is checked only after the id has been added to the forward table; a duplicate
		// name still exits, so the half-registered entry is never used.
		if (!LogCategoryRLookup.containsKey(name))
			LogCategoryRLookup.put(name, cat_id);
		else
		{
			System.err.println("Error: Event Manager Category Add: category name ("+name+") exists already!");
			System.err.println("Aborting... Fix now!");
			System.exit(-1);
		}
	}
}
