/*
 * Console check of the socket stack: it connects a line producer, starts its reader and
 * distributor threads, reads one tag synchronously through SyncOPCIO, prints the value and
 * disconnects. Connect and reconnect events are printed through the event listener callback.
 */
package biz.misara.io.socket;

import biz.misara.defines.iEvent;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.iEventListener;
import biz.misara.io.opc.SyncOPCIO;

public class TestingSocket implements iEventListener
{
	public TestingSocket()
	{
	}

    public void run()
    {
		
		iBinarySocketStringProducer aOPCStringProducer = new iBinarySocketStringProducer();
		// Replies that take longer than 3000 ms make syncReadTag throw.
		SyncOPCIO syncIO = new SyncOPCIO( aOPCStringProducer, 3000);
	
		aOPCStringProducer.setAddress("192.168.0.3");
		aOPCStringProducer.setPort(4545);
		aOPCStringProducer.register_iEventListener(this);
		   
		try
		{
			aOPCStringProducer.connect();
		}
		catch(Exception err)
		{
			System.err.println("Connection failed!!!");
			// A failed connect ends the process with status -1.
			System.exit(-1);
		}
		
		// start the delegates
		aOPCStringProducer.startProduction();
		
		syncIO.setOPCServer("KEPware.KEPServerEx.V4");
		
		try
		{
			// The one-argument read uses the server name set just above; the read only succeeds
			// because startProduction has already started the distributor that delivers the reply.
			OPCTag aTag = syncIO.syncReadTag("Health.Heart.heartbeat");
		  
			if (aTag != null)
			{
				System.err.println("Tag Value = " + aTag.getOPCValue());
			}
			else
			{
				// is null so error!
				System.err.println("Error reading OPC tag!");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		aOPCStringProducer.disconnect();
   }
   
   // handles socket reconnect (SOCKET_RECONNECT) and connect (SOCKET_CONNECT) events
   public boolean accept_iEvent(iEvent event)
	{
		// Only connect and reconnect notifications are printed; every event is acknowledged with
		// true.
		if (event.getNotification() == iEvent.SOCKET_RECONNECT)
		{
			System.err.println("Socket_Reconnect event caught.");
		}
		else if (event.getNotification() == iEvent.SOCKET_CONNECT)
		{
			System.err.println("Socket_Connect event caught.");
		}
		return true;
	}
	
	public static void main(String[] args)
	{
		try
	    {
		  TestingSocket temp = new TestingSocket();
		  temp.run();
	    }
	    catch(Exception err)
	    {
		  err.printStackTrace();
	    }
	}

}
