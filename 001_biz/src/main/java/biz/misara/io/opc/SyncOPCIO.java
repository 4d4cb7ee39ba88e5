/*
 * Sends text commands for reading and writing tags, registering for events and authenticating, all
 * through a shared line producer, and blocks the calling thread until the matching reply line
 * arrives or the timeout passes. Each synchronous method writes a command built by
 * CrossroadsBabelFish and then calls waitForResponse with a pattern for the expected reply.
 * waitForResponse registers this object as a one-time consumer and sleeps. The producer's
 * distributor thread calls acceptProduct with the reply and then interrupts the thread returned by
 * getConsumerThreadRef. The asynchronous variants register the caller's listener instead and
 * return at once. The synchronized methods let only one request per instance wait at a time,
 * because the reply slot and the sleeping thread are single fields.
 */
package biz.misara.io.opc;

import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.socket.iBinarySocketStringProducer;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;

import java.net.InetAddress;
import java.util.Date;

public class SyncOPCIO implements Consumer
{
    /**
     * Channel for both outgoing commands and reply requests; it must be set, either here or by
     * setDataProducer, before any read, write or register call.
     */
    private iBinarySocketStringProducer gDataProducer = null;
    /**
     * Reply slot filled by acceptProduct. waitForResponse resets it to null before each request,
     * so a null after waking means no reply came.
     */
    private String gIncomingData              = "NOT_INIT";
    private String gOPCServerName             = "NOT_INIT";
    /**
     * Milliseconds that waitForResponse sleeps before it gives up on a reply.
     */
    private int    gReadTimeout               = 3000;
    /**
     * Thread the distributor interrupts when a reply arrives; it starts as the constructing thread
     * and is replaced by each caller of waitForResponse.
     */
    private Thread gSleepingThread            = Thread.currentThread();
    private String gSocketName                = null;
           
/**************************************************************************************************************/
    public SyncOPCIO()
    {
    }
    
/**************************************************************************************************************/
    //must pass a valid object
    public SyncOPCIO(iBinarySocketStringProducer dataProducer, int readTimeout)
    {
        gDataProducer = dataProducer;
        gReadTimeout  = readTimeout;
    }
    
    public void setConnectionName(String name)
    {
        gSocketName = name;
    }
    
    public String getConnectionName()
    {
        return gSocketName;
    }
    
    public void setDataProducer(iBinarySocketStringProducer dataProducer)
    {
        gDataProducer = dataProducer;
    }
    
    public void setTimeout(int readTimeout)
    {
        gReadTimeout = readTimeout;
    }
    
    public int getTimeout()
    {
        return gReadTimeout;
    }
    
    public void setOPCServer(String server)
    {
        gOPCServerName = server;
    }
    
    public String getOPCServer()
    {
        return gOPCServerName;
    }
    
/**************************************************************************************************************/
    public synchronized OPCTag syncReadTag(String server, String fullPath) throws MisaraException
    {
        this.writeToSocket( CrossroadsBabelFish.makeReadCommand(server,fullPath));
        // The reply is picked out by a pattern built from the tag path, then parsed into the
        // returned tag.
        String response = this.waitForResponse(CrossroadsBabelFish.makeRequestRegExSpec(fullPath));
        return CrossroadsBabelFish.processTagResponse(response);
    }

/**************************************************************************************************************/
    public synchronized String syncReadTagProperty(String server, String fullPath, String propID) throws MisaraException
    {
        this.writeToSocket( CrossroadsBabelFish.makeReadPropertyCommand(server,fullPath, propID));
        String response = this.waitForResponse( CrossroadsBabelFish.makePropertyRequestRegExSpec(fullPath, propID));
        return CrossroadsBabelFish.processTagPropertyResponse(response);
    }

/**************************************************************************************************************/
    public OPCTag syncReadTag(String fullPath) throws MisaraException
    {
        // Uses the default server set with setOPCServer.
        return syncReadTag(gOPCServerName, fullPath);
    }
    
/**************************************************************************************************************/
    public synchronized boolean syncWriteTag(String server, String fullPath, String value) throws MisaraException
    {
        this.writeToSocket( CrossroadsBabelFish.makeWriteCommand(server, fullPath, value));
        // Waits for a WRITE reply for this path; a reply that isValid rejects becomes an exception
        // carrying the server text, otherwise true is returned.
        String response = this.waitForResponse( CrossroadsBabelFish.makeResponseSpec("WRITE",fullPath));
        
        if(!CrossroadsBabelFish.isValid(response))
            throw new MisaraException("Write failed\n" + response);
        return true;
    }
    
/**************************************************************************************************************/
    public synchronized boolean asyncWriteTag(Consumer listener, String server, String fullPath, String value) throws MisaraException
    {
        // The listener is registered before the command goes out, so a reply that comes back at
        // once still finds a request. The request is one-time, and the reply goes to the
        // listener's acceptProduct, not to this object.
        this.gDataProducer.requestProduct(listener,CrossroadsBabelFish.makeResponseSpec("WRITE",fullPath));
        this.writeToSocket( CrossroadsBabelFish.makeWriteCommand(server, fullPath, value));
        return true;
    }

/**************************************************************************************************************/
    public synchronized boolean asyncReadTag(Consumer listener, String server, String fullPath) throws MisaraException
    {
        this.gDataProducer.requestProduct(listener,CrossroadsBabelFish.makeRequestRegExSpec(fullPath));
        this.writeToSocket( CrossroadsBabelFish.makeReadCommand(server,fullPath));
        return true;
    }
    
/**************************************************************************************************************/
    public boolean syncWriteTag(String fullPath, String value) throws MisaraException
    {
        return syncWriteTag(gOPCServerName, fullPath, value);
    }

/**************************************************************************************************************/
    public synchronized boolean syncRegisterEvents(String serverName) throws MisaraException
    {
        String host = "127.0.0.1";
        // InetAddress.toString gives "hostname/address". If the lookup fails, the loopback default
        // is kept and only a message is printed.
        try {host = InetAddress.getLocalHost().toString();} 
        catch (Exception err) {System.err.println("SyncOPCIO-syncRegisterEvents(...) " + err +"     Defaulting to " + host );}
        
        // The event client is named by the bracketed host text followed by the connection name,
        // for example "[box/addr]Line1".
        this.writeToSocket( CrossroadsBabelFish.makeRegEventsCommand(serverName,"["+host+"]" + gSocketName));
        String response = this.waitForResponse( CrossroadsBabelFish.makeResponseSpec("REGISTER_EVENTS",serverName));
        
        if(!CrossroadsBabelFish.isValid(response))
        {
            // an "already registered" response is not treated as a failure
            if (response.indexOf("already registered") == - 1)
            {
                throw new MisaraException("OPCRegisterEvents failed on " + serverName +", response = " + response);
            }
        }
        return true;
    }

/**************************************************************************************************************/
   public synchronized boolean syncAuthenticate(String user, String password) throws MisaraException
   {
       this.writeToSocket( CrossroadsBabelFish.makeAuthenticateCommand(user, password));
       // AUTHORIZE replies carry no tag path, so the reply spec uses an empty path.
       String response = this.waitForResponse( CrossroadsBabelFish.makeResponseSpec("AUTHORIZE",""));
       
        if(!CrossroadsBabelFish.isValid(response))       
                {
                    String addr = "";
                    if(gDataProducer != null)           
                        addr = gDataProducer.getAddress();
                    // The connection name and the producer address are added so the failing link
                    // can be identified.
                    throw new MisaraException(gSocketName +"\n" +  addr + "\nUser Authentication failed.\n" + response);
                }
        return true;
   }
   
/**************************************************************************************************************/
    public synchronized boolean syncDeAuthenticate() throws MisaraException
    {
        this.writeToSocket( CrossroadsBabelFish.makeDeAuthenticateCommand());
        String response = this.waitForResponse(CrossroadsBabelFish.makeResponseSpec("UNAUTHORIZE",""));
        if(!CrossroadsBabelFish.isValid(response))
                throw new MisaraException("OPCDeAuthenticate failed!");
           return true;
    }
    
/**************************************************************************************************************/
    private void writeToSocket(String line) throws MisaraException
    {
        gDataProducer.writeLine(line);
    }

/**************************************************************************************************************/
    private String waitForResponse(String spec) throws MisaraException
    {
        // Recorded first so that getConsumerThreadRef hands the distributor this caller's thread.
        gSleepingThread = Thread.currentThread();
        gIncomingData = null; // only a reply to this request may answer it
            
        // The two-argument requestProduct registers a one-time request, so the distributor drops
        // it after the first matching line.
        gDataProducer.requestProduct( this, spec);
        try{  
                // The normal exit is an interrupt. If the full sleep ends, the timeout exception
                // thrown here is caught by the MisaraException handler below, logged and rethrown.
                Thread.sleep(gReadTimeout); //sleep until woken by a response from the server.
                gDataProducer.removeRequest( this, spec); // a late reply must not answer a later call
                throw new MisaraException(new Date() + " --> Response timeout(" + gReadTimeout + "ms) occured for " + spec);
           }
        catch (InterruptedException err)
           { 
             // The distributor calls acceptProduct before it interrupts, so a reply is already
             // stored when the wake-up comes from it; a null means the interrupt had another
             // cause.
             if (gIncomingData != null)
                 return gIncomingData;
             gDataProducer.removeRequest( this, spec);
             throw new MisaraException(new Date() + " --> Interrupted while waiting for " + spec);
           }
        catch(MisaraException err)
           {
                   Debug.errPrint(this," waitForResponse(): Error in Waiting  for " + spec);
                   throw err;
           }
        catch(Exception err)
          {
                   err.printStackTrace();
                   // Any other failure from the producer calls is wrapped so callers only deal
                   // with MisaraException.
                   throw new MisaraException(err.toString());
          }
    }
   
/**************************************************************************************************************/
    public boolean acceptProduct(Object product)
    {
        // Keeps the string form of whatever line the distributor delivered and always accepts it.
        gIncomingData = product.toString();
        return true;
    }
    
/**************************************************************************************************************/
    public Thread getConsumerThreadRef()
    {
        // Returns the thread of the most recent waitForResponse call, which the distributor
        // interrupts after delivery.
        return gSleepingThread;
    }


}
