package biz.misara.util;

import java.util.HashMap;
import java.util.Map;

public class Security {
	public static final String USERNAME_KEY = "biz.misara.security.username";
	public static final String PASSWORD_KEY = "biz.misara.security.password";
	
	/**
	 * Only the keys are consulted; the values are never read.
	 */
	private static final Map sAdminUsers = new HashMap();
	
	static {
		sAdminUsers.put("sysoperator","isAdmin");
		sAdminUsers.put("jdoe","isAdmin");
		sAdminUsers.put("asmith","isAdmin");
		sAdminUsers.put("bjones","isAdmin");
		sAdminUsers.put("cbrown","isAdmin");
		sAdminUsers.put("dwhite","isAdmin");
	}
	
	/**
	 * Admin status rests only on the username system property, compared case-sensitively against
	 * the keys above.
	 */
	public static boolean isAdminLoggedIn() {
		String username = System.getProperty(Security.USERNAME_KEY);
		
		if (username==null)
			return false;
		
		// if the current system user name is NOT an admin...
		if (!sAdminUsers.containsKey(username))
			return false;
		
		return true;
	}
	
	public static void updateGlobalUsername(String username) {
		// System.setProperty throws NullPointerException for a null value. The username is shared
		// JVM-wide, and every caller sees the latest one set.
		System.setProperty(Security.USERNAME_KEY, username);
	}
	
	public static String getGlobalUsername() {
		return System.getProperty(Security.USERNAME_KEY);
	}

	public static void updateGlobalPassword(String passwd) {
		// As with the username, a null value throws NullPointerException, and the value is shared
		// JVM-wide.
		System.setProperty(Security.PASSWORD_KEY, passwd);
	}
	
	public static String getGlobalPassword() {
		return System.getProperty(Security.PASSWORD_KEY);
	}
}
