package biz.misara.io.socket;

import biz.misara.defines.iConstants;
import biz.misara.defines.iEvent;
import biz.misara.interfaces.iEventListener;
import biz.misara.interfaces.iEventProducer;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: iSocket</p>
 * <p>Description: This Socket wraps the basic java Socket by providing
 * simplified connect, reconnect and disconnect routines.</p>
 */
public class iSocket3
  implements iEventProducer
{
  /**
   * s_writeLock serializes write() and blockWriteLines(); s_iEventListenerLock guards
   * g_iEventListeners during register, remove and notification.
   */
  private final Object
    s_writeLock = new Object(),
    s_readLineLock = new Object(),
    s_iEventListenerLock = new Object();
  private Socket
    gSocket = null;
  private int
    gConnectTimeout = 10000;
  private String
    gAddress = null;
  private int
    gPort = iConstants.OPC_SOCKET_PORT;
  private int
    gReconnectSleepTime = 3000;
  /**
   * Once set by closeAndKill() it is never cleared; reconnect loops stop and read errors no longer
   * throw.
   */
  private volatile boolean
    DIE = false;
  private BufferedInputStream
    gBufInputStream = null;
  private BufferedWriter
    gWriter = null;

  /**
   * Read timeout in milliseconds (120000 = 2 minutes), applied only on the next connect().
   */
  private int gRecvTimeout = 120000 ;

  /**
   * Constructor
   * Use this constructor only if you have registered an iEvenListener with
   * this iSocket. Then you can receive an event as soon as your iSocket is
   * connected and open.
   */
  public iSocket3()
  {
  }

  public iSocket3(String address, int port)
  {
    gAddress = address;
    gPort = port;
  }

  /**
   * Closes the old Socket, free's all resources and tries to reconnect to the
   * server. You can use this method also for a (first) connect
   */
  public void reconnect()
  {
	  // Sent before the DIE check, so listeners get this event even when closeAndKill() prevents
	  // any reconnect.
	  iEvent
      event = new iEvent(this, iEvent.SOCKET_DISCONNECT);
    send_iEvent( event ) ;
  
    if(DIE) return;

    int numAttempts = 1;
    // Closing first makes isConnected() false, so at least one connect attempt is made even if the
    // old socket still looks open.
    closeSocket();

    while (!this.isConnected() && !DIE)
    {
      try
      {
        System.err.println("[iSocket] Reconnecting to Attempt #" + numAttempts +
                           "  " + getAddress() + ":" + getPort());
        this.connect();
      }
      catch (Exception e)
      {
        try
        {
          // With the defaults a failed attempt can take up to 10000 + 3000 = 13 s.
          Thread.sleep(gReconnectSleepTime);
        }
        catch (Exception e1)
        {}
      }
      numAttempts++;
    }

    if (DIE) return;

    Debug.errPrint(this,"iSocket reconnected well :-) ");
    Debug.errPrint(this,"iSocket is notifying its iEventListeners of this good news...");
    event = new iEvent(this, iEvent.SOCKET_RECONNECT);
    send_iEvent(event);
  }

  /**
   * Connects this iSocket to the predefined server/port pair. If connected
   * This iSocket does:
   * <OL>
   * <LI>create a Buffered Input Stream
   * <LI>create a Buffered Writer
   * </OL>
   */
  public void connect() throws MisaraException
  {
    try
    {
      closeSocket();
      gSocket = new Socket();
      gSocket.connect(new InetSocketAddress(gAddress, gPort),
                      gConnectTimeout);
      gSocket.setReuseAddress(true);

      // A read waiting longer than gRecvTimeout throws, and both read methods then reconnect.
      gSocket.setSoTimeout( gRecvTimeout) ;

      gWriter = new BufferedWriter(new OutputStreamWriter(gSocket.
          getOutputStream()));
      // Raw bytes rather than a Reader, so readBlockFromSocket() and readLine() share one buffered
      // stream.
      gBufInputStream = new BufferedInputStream(gSocket.
          getInputStream());
    }
    catch (Exception e)
    {
      closeSocket();
      e.printStackTrace();
      throw new MisaraException("iSocket.connect(): " + e.toString());
    }

    Debug.errPrint(this,
                    "Connection to " + gAddress + "@" + gPort + " complete");
    //Inform listeners that we are connected
    iEvent
      event = new iEvent(this, iEvent.SOCKET_CONNECT);
    send_iEvent(event);
  }

  /**
   * sends an iEvent to all registered iEventListeners of this iSocket.
   */
  private void send_iEvent(iEvent event)
  {
    synchronized(s_iEventListenerLock)
    {
      Enumeration
        e = g_iEventListeners.keys();
      while (e.hasMoreElements())
      {
        iEventListener
          aReceiver = (iEventListener) e.nextElement();
        aReceiver.accept_iEvent(event);
      }
    }
  }

  /**
   * Write one line of textdata to the socket.
   * Automatically appends a '\n' newline character to the
   * outgoing data!
   */
  public void writeLine(String lineofData) throws MisaraException
  {
    write(lineofData.concat("\n"));
  }

  /**
   * Write data to the socket.
   * No additional newline character is added to the outgoing text
   */
  public void write(String Data) throws MisaraException
  {
    synchronized (s_writeLock)
    {
      try
      {
        gWriter.write(Data);
        gWriter.flush();
      }
      catch (Exception e)
      {
        throw new MisaraException("iSocket.write(): " + e.toString());
      }
    }
  }


  /**
   * Write several lines to the socket, flushing once at the end.
   * Automatically appends a '\n' newline character to each line.
   */
  public void blockWriteLines (List<String> lines) throws MisaraException
  {
    // The lock is held for the whole list, so lines from other writers cannot land between these
    // lines. An empty list only flushes.
    synchronized (s_writeLock)
    {
      try
      {
    	  Iterator<String> it= lines.iterator() ;
    	  while ( it.hasNext() )
    	  {
    		  gWriter.write(it.next().concat("\n"));
    	  }
    	  
    	  //After all lines written flush.
        gWriter.flush();
      }
      catch (Exception e)
      {
        throw new MisaraException("iSocket.write(): " + e.toString());
      }
    }
  }



  /**
   * Reads up to bytesToRead bytes from the socket into a new block.
   * Stops early at end of stream; unread bytes stay zero.
   */
  public byte [] readBlockFromSocket ( int bytesToRead ) throws MisaraException
  {
	// Always bytesToRead long. A negative size throws NegativeArraySizeException before the try; 0
	// returns an empty array without reading.
	byte [] byteBlock= new byte[bytesToRead];
    int offset = 0;
    int bytesread=0;
    try
    {
    	// read() may return fewer bytes than asked, so the loop continues from offset: for 100
    	// bytes arriving as 60 and 40, the second call reads into offset 60 with length 40.
    	while ( offset < bytesToRead && (bytesread=gBufInputStream.read(byteBlock,offset,(bytesToRead-offset))) != -1 )
    	{
    		offset=offset+bytesread;
    	}
    }
    catch (Exception e)
    {
      // Unlike readLine(), end of stream here does not reconnect. After closeAndKill() errors are
      // swallowed and the partly filled block is returned.
      if(!DIE)
      {
        Debug.errPrint(this, " readBlockFromSocket(): " + e.toString());
        reconnect();
        throw new MisaraException("iSocket3.readBlockFromSocket(): " + e.toString());
      }
    }

    return byteBlock ;
  }


  
  /**
 *Tuned routine to return lines .	
 */
private StringBuilder
  readLineSB=new StringBuilder(512);
static
{
  System.err.println("CLASS_USAGE : biz.misara.io.socket.iSocket3");
}
/**
 * Up to 1024 characters are accepted; the 1025th throws. readLineSB is shared by all calls, so
 * only one thread may call readLine() at a time.
 */
private int
  readLineMaxLength = 1024;
/**
 * Reads one line terminated by '\n' from the socket; '\r' characters are
 * dropped. End of stream or a line longer than readLineMaxLength causes a
 * reconnect.
 */
public String readLine() throws Exception
  {
    try
    {
      readLineSB.setLength(0);
      int aCharRaw;
      while ( (aCharRaw=gBufInputStream.read()) != -1 )
      {
        // Each byte becomes one char with the same value 0..255, so multi-byte encodings such as
        // UTF-8 are not decoded.
        char aChar=(char)aCharRaw ;
        // '\r' is dropped wherever it appears, so both "\r\n" and "\n" end a line.
        if ( aChar=='\r' || aChar=='\n' )
        {
          if ( aChar=='\n' )
          {
            return readLineSB.toString() ;
          }
        }
        else
        {
          readLineSB.append(aChar) ;
          if ( readLineSB.length() > readLineMaxLength )
          {
            // Caught below like a read error, so an overlong line also causes a reconnect and the
            // partial line is discarded.
            throw new IOException("ReadLine Line Too Long: > "+readLineMaxLength);
          }
        }
      }

      if (!DIE)
      {
        Debug.errPrint(this, " readLine() : Reconnecting because EOF found");
        reconnect();
        throw new MisaraException("iSocket3.readLine(): " +"InputStream returned NULL!");
      }
  }
  catch (Exception e)
  {
    if (e instanceof MisaraException) throw e;
    if(!DIE)
    {
      Debug.errPrint(this, " readLine(): " + e.toString());
      reconnect();
      throw new MisaraException("iSocket3.readLine(): " + e.toString());
    }
  }

  // Reached only after closeAndKill(): at end of stream or on an error once DIE is set.
  return "SHOULD NOT GET THIS AS A RESULT";
}

  /**
   * Returns true if the Socket exists and is currently connected.
   * This also ensures that the Writer and Reader for this socket is
   * ready for operation.
   */
  public boolean isConnected()
  {
    if(DIE)
    {
      this.closeSocket();
      return false;
    }

    if (gSocket != null)
    {
      // Socket.isConnected() stays true after the peer closes, so a dropped connection shows up
      // only as a read error or end of stream.
      return (!gSocket.isClosed() &&
              gSocket.isConnected() &&
              gWriter != null &&
              gBufInputStream != null);
    }
    return false;
  }

  /**
   * Closes this Socket and disposes all used ressources. Makes sure, that
   * this Socket instance can be resused.
   */
  public void closeSocket()
  {
    try
    {
      if (gWriter != null)
      {
        gWriter.flush();
        gWriter.close();
        gWriter=null ;
      }
      if (gBufInputStream != null)
      {
        gBufInputStream.close();
        gBufInputStream = null;
      }
      if (gSocket != null)
      {
        gSocket.close();
      }
    }
    catch (Exception e)
    {
      try
      {
        if (gSocket != null)
        {
          gSocket.close();
        }
      }
      catch (Exception e2)
      {}
      gWriter = null;
      gBufInputStream = null;
      gSocket = null;
      System.out.println("iSocket.disconnect() failed: " + e.toString());
    }
    // gSocket ends null on every path, so isConnected() reports false afterwards.
    gSocket = null;
  }

  /**
    * Closes this Socket and disposes all used ressources and also tells the
    * iSocket to sleep forever (it cannot be rused - delete it or garbage it)
    */
  public void closeAndKill()
  {
    // Set before closing so a reader failing on the close does not reconnect.
    DIE = true;
    closeSocket() ;
  }

  /**
   * Returns the Raw Address of the linked server. Since this address is NOT
   * interprated, I Return NULL if not yet set!
   */
  public String getAddress()
  {
    return gAddress;
  }

  /**
   * Enter the servers address you want to connect to
   * @param address Raw address. Format as "xxx.yyy.zzz" or "servername.domain"
   */
  public void setAddress(String address)
  {
    this.gAddress = address;
  }

  /**
   * Simple Getter Mthode
   */
  public int getPort()
  {
    return gPort;
  }

  /**
   * Simple Setter Methode
   */
  public void setPort(int port)
  {
    this.gPort = port;
  }

  /**
   * Sets the TimeOut delay (miliseconds) until an connection attempt is
   * cancelled.
   * Default value=10000 miliseconds
   */
  public void setConnectTimeout(int i)
  {
    this.gConnectTimeout = i;
  }

  /**
   * Used as a set of listeners; the "" value is never read.
   */
  Hashtable
    g_iEventListeners = new Hashtable();

  /**
   * Adds the iEventListener to this object and ensures to call back the
   * iEventListener was sending an iEvent.
   * If you call this object twice with the same object, then nothhing happens
   * secondly (no exception or error message)
   * @param listener object to listen
   * @return always returns true
   */
  public boolean register_iEventListener(iEventListener listener)
  {
    synchronized(s_iEventListenerLock)
    {
      if (!g_iEventListeners.containsKey(listener))
      {
        g_iEventListeners.put(listener, "");
      }
    }
    return true;
  }

  /**
   * Removes an iEventListener from this object.
   * If you call this object twice with the same object, then nothing happens
   * secondly (no exception or error message)
   */
  public void remove_iEventListener(iEventListener listener)
  {
    synchronized(s_iEventListenerLock)
    {
      if (g_iEventListeners.containsKey(listener))
      {
        g_iEventListeners.remove(listener);
      }
    }
  }

public int getGRecvTimeout()
{
  return gRecvTimeout;
}

public void setGRecvTimeout(int gRecvTimeout)
{
  this.gRecvTimeout = gRecvTimeout;
}
}
