package biz.misara.abstracts;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;

/**
 * This class establishes an interface to an OPC communication bridge {@link biz.misara.io.opc.OPC_IO_Bridge}.
 * This class is essentially a convenience layer which assumes that there will only be
 * one OPC server associated with it.  It abstracts the job of handling the contents of
 * OPC request tags to the underlying class that wants to manage OPC events.
 */

public abstract class OPCEnabled_Abs implements OPCEnabled
{
    /**
     * This is null until setOPCServer is called. writeTag and registerPathForEvents dereference
     * it, so the server must be set before either is used.
     */
    public OPC_IO_Bridge    gOPCServer         = null;
    public String           gDFLT_ServerName   = "NA";
    public String           gOPCCommSpec       = "NA";


    public void setOPCServer(OPC_IO_Bridge server)
    {
        gOPCServer = server;
    }

    public void setDefaultOPCServerName(String sname)
    {
        gDFLT_ServerName = sname;
    }

    public OPC_IO_Bridge getOPCServer()
    {
        return (gOPCServer);
    }

    /**
     * product must be a String. Any other type throws ClassCastException.
     */
    public OPCTag processRawOPCEvent(Object product)
    {
        return (CrossroadsBabelFish.processTagResponse((String)product));
    }

    public void writeTag(String path, String value)
                 throws MisaraException
    {
        // Writes always go to the default server name, which stays "NA" until
        // setDefaultOPCServerName is called.
        gOPCServer.syncWriteTag(gDFLT_ServerName,path,value);
    }

    public void registerPathForEvents(Consumer listener, String aPath)
    {
        // The path is converted to a request hash key before registration. The listener stays
        // registered for every later event on that key.
        gOPCServer.submitPermanentHashKeyRequest(listener,CrossroadsBabelFish.makeRequestHashKey(aPath));
    }

    /**
     * The name argument is ignored, and the stored default is returned.
     */
    public String getDefaultOPCServerName(String name)
    {
        return (gDFLT_ServerName);
    }

    public String getOPCCommSpec()
    {
        return (gOPCCommSpec);
    }

    public void setOPCCommSpec(String spec)
    {
        gOPCCommSpec = spec;
    }

    @Override
    public void setCommManager(HMICommManager commManager)
    {
        // do nothing
    }
}
