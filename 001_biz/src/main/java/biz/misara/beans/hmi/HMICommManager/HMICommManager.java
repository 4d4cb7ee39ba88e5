package biz.misara.beans.hmi.HMICommManager;

import biz.misara.io.opc.OPC_IO_Bridge;

import java.util.List;

/**
 * a generic HMI Comunication Manager that a particular implementation should implement
 * it is intended to seperate OPC/TCP layer communication in a manner that better extends
 * to new situations.
 */

public interface HMICommManager
{
	
	/**
	 * Has the same signature as Component.getName, so a Swing component implementing this
	 * interface satisfies it without its own method.
	 */
	public String getName();
	/**	 Specifies method used to log OUT of the HMI!	*/
	public void logoutRequested();

	/**	 Utility function to force the dump of configuration![DEV]*/
	public void forceOPCDump();

	/**	 Getter for property ready.	@return Value of property ready.	*/
	public boolean isReady();

	/**	 Method to convert an alias to a Server name.	@param alias	@return*/
	public abstract String getServerNameByAlias(String alias);

	/**	 Getter for the current server IP address.	@return Current server IP address.	*/
	public String getCurrentServerIPAddress();

	/**	 Getter for the server names.	@return list of opc server names.	*/
	public List<String> get_ServerNames();

	/**
	 * Getter for property GlobalLocalServer.
	 * @return Value of property GlobalLocalServer.
	 */
	public OPC_IO_Bridge getLocalServer();

}
