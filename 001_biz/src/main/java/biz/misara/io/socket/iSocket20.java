package biz.misara.io.socket;

import biz.misara.defines.iConstants;
import biz.misara.defines.iEvent;
import biz.misara.interfaces.iEventListener;
import biz.misara.interfaces.iEventProducer;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Title: iSocket</p>
 * <p>Description: This Socket wraps the basic java Socket by providing
 * simplified connect, reconnect and disconnect routines.</p>
 */
public class iSocket20
  implements iEventProducer
{
  /**
   * s_writeLock serializes write(); s_iEventListenerLock guards g_iEventListeners during register,
   * remove and notification.
   */
  private Object
    s_writeLock = new Object(),
    s_readLineLock = new Object(),
    s_iEventListenerLock = new Object();
  private Socket
    gSocket = null;
  /**
   * Milliseconds, applied from the next connect(). Socket.connect treats 0 as no limit.
   */
  private int
    gConnectTimeout = 10000;
  private String
    gAddress = null;
  private int
    gPort = iConstants.OPC_SOCKET_PORT;
  /**
   * Pause after each failed attempt in reconnect(). With the defaults one failed attempt can take
   * up to 10000 + 3000 = 13 s.
   */
  private int
    gReconnectSleepTime = 3000;
  /**
   * Once set by closeAndKill() it is never cleared: reconnect loops stop and readLine() returns
   * null instead of throwing.
   */
  private volatile boolean
    DIE = false;
  private BufferedReader
    gReader = null;
  private BufferedWriter
    gWriter = null;

  /**
   * Read timeout in milliseconds, 120000 = 2 minutes without data. It is applied in connect(), so
   * a new value takes effect only on the next connect.
   */
  private int gRecvTimeout = 120000 ;

  /**
   * Constructor
   * Use this constructor only if you have registered an iEvenListener with
   * this iSocket. Then you can receive an event as soon as your iSocket is
   * connected and open.
   */
  public iSocket20()
  {
  }

  public iSocket20(String address, int port)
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
    if(DIE) return;

    int numAttempts = 1;
    // Closing first makes isConnected() false, so at least one attempt is made even when the old
    // socket still looks open, as after a read timeout.
    closeSocket();

    // Blocks the calling thread until a connect succeeds or closeAndKill() is called from another
    // thread.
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
          Thread.sleep(gReconnectSleepTime);
        }
        catch (Exception e1)
        {}
      }
      numAttempts++;
    }

    if (DIE) return;

    System.err.println("iSocket reconnected well :-) ");
    System.err.println("iSocket is notifying its iEventListeners of this good news...");
    iEvent
      event = new iEvent(this, iEvent.SOCKET_RECONNECT);
    send_iEvent(event);
  }

  /**
   * Connects this iSocket to the predefined server/port pair. If connected
   * This iSocket does:
   * <OL>
   * <LI>create a Buffered Reader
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

      // A read waiting longer than this throws SocketTimeoutException, which readLine() handles
      // like any other error by reconnecting.
      gSocket.setSoTimeout( gRecvTimeout) ;

      gWriter = new BufferedWriter(new OutputStreamWriter(gSocket.
          getOutputStream()));
      gReader = new BufferedReader(new InputStreamReader(gSocket.
          getInputStream()));
    }
    catch (Exception e)
    {
      // Leaves gSocket null so isConnected() stays false after a failed attempt.
      closeSocket();
      e.printStackTrace();
      throw new MisaraException("iSocket.connect(): " + e.toString());
    }

    Debug.infoPrint(this,
                    "iSocket connection to " + gAddress + "@" + gPort + " complete");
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
    // Listeners run on the calling thread while this lock is held, so a slow listener delays
    // register and remove calls from other threads.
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
    // A null argument throws NullPointerException here, not MisaraException.
    write(lineofData.concat("\n"));
  }

  /**
   * Write data to the socket.
   * No additional newline character is added to the outgoing text
   */
  public void write(String Data) throws MisaraException
  {
    // Holding the lock across write and flush keeps data from concurrent callers from
    // interleaving. Without a connection gWriter is null and the NullPointerException comes back
    // as MisaraException.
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
   * Read from the input socket.
   * MUST be aware of non complete innput messages, e.g. given text is not
   * closed by a newline character. If necessary merge this with the next
   * call of readLine().
   */
  public String readLine() throws MisaraException
  {
    String line = null;
    try
    {
      line = gReader.readLine();
    }
    catch (Exception e)
    {
      // After closeAndKill() the error is swallowed and null is returned.
      if(!DIE)
      {
        Debug.errPrint(this, " readLine(): " + e.toString());
        // The socket is replaced before the caller sees the exception, so the next readLine()
        // reads from the new connection.
        reconnect();
        throw new MisaraException("iSocket20.readLine(): " + e.toString());
      }
    }

    if (line == null && !DIE)
    {
      Debug.errPrint(this, " readLine() : Reconnecting because line==null");

      reconnect();
      throw new MisaraException("iSocket20.readLine(): " +
                                "BufferedReader returned NULL!");
    }

    return line;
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
              gReader != null);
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
      if (gReader != null)
      {
        gReader.close();
        gReader = null;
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
      gReader = null;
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
    // DIE is set before closing so a thread blocked in readLine() that fails on the close does not
    // start a reconnect.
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
   * Used as a set: keys are the listeners and the "" value is never read. Hashtable rejects a null
   * listener with NullPointerException.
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
