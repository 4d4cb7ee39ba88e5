package biz.misara.io.opc;

import biz.misara.defines.iEvent;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.iEventListener;
import biz.misara.io.socket.iBinarySocketStringProducer;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The connection of an HMI to an OPC data server: a reconnecting line socket
 * (iBinarySocketStringProducer) that routes value lines to the beans that asked for them, and
 * SyncOPCIO for the commands that wait for the server's reply.
 * Requests made before the connection are kept; once a server is registered its values are
 * dumped, so every request gets its current value. After a reconnect the servers are registered
 * again (and the user authorized again) on a thread of its own, since the event comes from the
 * reader thread that must deliver the replies.
 */
public class OPC_IO_BridgeImpl implements OPC_IO_Bridge, iEventListener
{
    private final iBinarySocketStringProducer gProducer = new iBinarySocketStringProducer();
    private final SyncOPCIO gSyncIO;
    private final List<String> gServers = new ArrayList<String>();
    private final Set<String> gRegistered = Collections.synchronizedSet(new HashSet<String>());
    private boolean gEnableFiltering = false;
    private boolean gUseZLIBCompression = false;
    private volatile boolean gStarted = false;
    private String gUser = null;
    private String gPassword = null;

    public OPC_IO_BridgeImpl(int syncTimeoutMs)
    {
        gSyncIO = new SyncOPCIO(gProducer, syncTimeoutMs);
    }

    public void setServerIP(String address)
    {
        gProducer.setAddress(address);
    }

    public void setServerPort(int port)
    {
        gProducer.setPort(port);
    }

    public void setConnectionName(String name)
    {
        gSyncIO.setConnectionName(name);
    }

    public void setTimeout(int syncTimeoutMs)
    {
        gSyncIO.setTimeout(syncTimeoutMs);
    }

    public void setOPCServer(String server)
    {
        gSyncIO.setOPCServer(server);
    }

    public void addServerToListenTo(String server)
    {
        gServers.add(server);
    }

    /**
     * Kept for the comm manager's settings; the protocol has no command that asks the server to
     * send only the registered tags.
     */
    public void setEnableFiltering(boolean flag)
    {
        gEnableFiltering = flag;
    }

    public boolean getEnableFiltering()
    {
        return gEnableFiltering;
    }

    /**
     * Kept for the comm manager's settings; the protocol has no command for it, the server
     * decides when to send ZIP blocks, and the producer always reads them.
     */
    public void set_UseZLIBCompression(boolean flag)
    {
        gUseZLIBCompression = flag;
    }

    /**
     * Connects and registers every server listened to. If the server cannot be reached, the
     * reader keeps reconnecting in the background and registration follows the reconnect.
     */
    public void startObject() throws MisaraException
    {
        gStarted = true;
        gProducer.register_iEventListener(this);
        boolean connected = true;
        try
        {
            gProducer.connect();
        }
        catch (MisaraException err)
        {
            Debug.errPrint(this, "OPC server not reached, will keep trying: " + err.getMessage());
            connected = false;
        }
        gProducer.startProduction();
        if (connected)
        {
            registerServers();
        }
    }

    /**
     * True once every server listened to is registered, or while the bridge is not started.
     */
    public boolean areAllRegistered()
    {
        return !gStarted || gRegistered.containsAll(gServers);
    }

    private synchronized void registerServers() throws MisaraException
    {
        for (String server : gServers)
        {
            gSyncIO.syncRegisterEvents(server);
            gRegistered.add(server);
            gProducer.writeLine(CrossroadsBabelFish.makeDumpCommand(server));
        }
        if (gUser != null)
        {
            gSyncIO.syncAuthenticate(gUser, gPassword);
        }
    }

    public boolean accept_iEvent(iEvent event)
    {
        if (event.getID() == iEvent.SOCKET_DISCONNECT)
        {
            gRegistered.clear();
        }
        else if (event.getID() == iEvent.SOCKET_RECONNECT)
        {
            Thread t = new Thread(new Runnable() {
                public void run()
                {
                    try
                    {
                        registerServers();
                    }
                    catch (MisaraException err)
                    {
                        Debug.errPrint(OPC_IO_BridgeImpl.this, "Registration after reconnect failed: " + err.getMessage());
                    }
                }
            }, "OPC re-registration");
            t.setDaemon(true);
            t.start();
        }
        return true;
    }

    /**
     * The consumer gets every value line of the path. Once connected the current value is read.
     */
    public void submitPermanentHashKeyRequest(Object requester, String path)
    {
        gProducer.requestSimpleHashProduct(requester, path);
        for (String server : gServers)
        {
            if (gRegistered.contains(server))
            {
                try
                {
                    gProducer.writeLine(CrossroadsBabelFish.makeReadCommand(server, path));
                }
                catch (MisaraException err)
                {
                    Debug.errPrint(this, "Reading " + path + " failed: " + err.getMessage());
                }
            }
        }
    }

    public void removePermanentHashKeyRequest(Object requester, String path)
    {
        gProducer.removeSimpleHashProductRequest(requester, path);
    }

    public void submitPermanentRegExRequest(Consumer requester, String regEx)
    {
        gProducer.requestProduct(requester, regEx, true);
    }

    /**
     * Writes to the default server (setOPCServer) and waits for the server's ACK.
     */
    public boolean syncWriteTag(String path, String value) throws MisaraException
    {
        return gSyncIO.syncWriteTag(path, value);
    }

    public boolean syncWriteTag(String server, String path, String value) throws MisaraException
    {
        return gSyncIO.syncWriteTag(server, path, value);
    }

    public boolean asyncWriteTag(Consumer requester, String server, String path, String value) throws MisaraException
    {
        return gSyncIO.asyncWriteTag(requester, server, path, value);
    }

    public synchronized void syncAuthenticate(String user, String password) throws MisaraException
    {
        gSyncIO.syncAuthenticate(user, password);
        gUser = user;
        gPassword = password;
    }

    public synchronized void syncDeAuthenticate() throws MisaraException
    {
        gSyncIO.syncDeAuthenticate();
        gUser = null;
        gPassword = null;
    }

    /**
     * Asks every server listened to for all its values; the lines reach the consumers as they
     * come, and nothing is waited for.
     */
    public void forceOPCDump()
    {
        for (String server : gServers)
        {
            try
            {
                gProducer.writeLine(CrossroadsBabelFish.makeDumpCommand(server));
            }
            catch (MisaraException err)
            {
                Debug.errPrint(this, "DUMP of " + server + " failed: " + err.getMessage());
            }
        }
    }

    /**
     * Closes the connection for good.
     */
    public void dispose()
    {
        gProducer.disconnect();
    }
}
