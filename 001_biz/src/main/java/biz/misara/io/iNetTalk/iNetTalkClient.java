package biz.misara.io.iNetTalk;

import biz.misara.interfaces.iMessageListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Inet Talk Class Client
 *
 Please see for more details: iNetTalk.java
 *
 */
public class iNetTalkClient
{
    /**
     * Listeners are kept without duplicates and are notified in the order they were added.
     */
    private List         gListeners      = new ArrayList(1);   // List of Objects which want to be informed about messages
    private boolean      gClientRunning  = false;              // Shall this Client application be running ?
    private Socket       gClientSocket   = null;
    private Socket       gClientSock     = null;
    private lNetClient   gClientThread   = null;               // Start/Stop the Client, so no work on when not wanted

    public iNetTalkClient()
    {}

    public void startClient(String IP, int port) throws Exception
    {
        // While running, a second start only prints an error and the current thread keeps its
        // address and port.
        if (!gClientRunning)
        {
            gClientThread = new lNetClient(IP, port);
            Thread t = new Thread(gClientThread);
            // A daemon thread does not keep the JVM alive on its own.
            t.setDaemon(true);
            t.setName("iNetTalkClient.lNetClient");
            t.start();

            // The flag means the thread was started, not that a connection exists; connecting
            // happens later on that thread.
            gClientRunning = true;
        }
        else
        {
            System.err.println("iNetTalkClient: startClient error! Please disconnect first before connecting again!");
        }
    }

    public void stopClient() throws Exception
    {
        gClientThread.die();
        gClientThread   = null;
        gClientRunning  = false;
    }

    public synchronized void addMessageListener(iMessageListener client)
    {
        if (!this.gListeners.contains(client))
        { this.gListeners.add(client); }
    }

    public synchronized void removeMessageListener(iMessageListener client)
    {
        this.gListeners.remove(client);
    }

    /**
     * Runs on the client thread once per line received from the server.
     */
    private void distributeMessageToListeners(String message)
    {
        Object[] listeners;
        synchronized (this) { listeners = this.gListeners.toArray(); }
        for (int i = 0; i < listeners.length; i++)
        {
            iMessageListener client = (iMessageListener) (listeners[i]);
            client.accept_iMessage(message);
        }
    }



    /**
    * This method sends a message to the connected server.
    * Nothing is sent while no connection is established.
    *
    * @param message  The Message to be safely send
    * @throws java.lang.Exception Throws a Exception when the client is not running.
    */
    public void sendMessage(String message) throws Exception
    {
        this.gClientThread.sendMessage(message);
    }



    /**
     * Client Side Class, used to send/receive messages to/from a server
     * Only One client per server can login!
     * Both Classes handles only Strings.
     *
     */
    private class lNetClient implements Runnable
    {
        /**
         * Written by run() and read by sendMessage() and die() on other threads.
         */
        private volatile Socket  _ClientSock     = null;
        private volatile boolean _DIE            = false;
        private PrintWriter     _out            = null;   // Socket Stream to send
        private BufferedReader  _in             = null;   // Socket Stream to receive
        private String          _IP             = null;
        /**
         * Always replaced by the constructor argument.
         */
        private int             _PORT           = 4550;

        public lNetClient(String IP, int port)
        {
            _IP   = IP;
            _PORT = port;
        }

        /**
         * Connects to the server and reads its messages, reconnecting when the connection ends.
         * See: lNetClient.sendMessage
         */
        public void run()
        {
            // Client Run Forever untill it's killed. Daemon-shall be.
            while (!_DIE)
            {
                // Connecting is retried every 1000 ms until it succeeds or die() is called; sends
                // are dropped meanwhile.
                try
                {
                    // Connect to the server
                    _ClientSock = new Socket(_IP, _PORT);
                    if (_DIE) { _ClientSock.close(); break; }
                }
                catch (Exception err)
                {
                    System.out.println("iNetTalk.iNetServer: Socket Connect failed! "+err.toString());
                    Sleep(1000);
                    continue;
                }

                // Catch exceptions from inside loop to the level of connecting above
                try {

                    _out = new PrintWriter(_ClientSock.getOutputStream(), true);
                    _in  = new BufferedReader(new InputStreamReader(_ClientSock.getInputStream()));

                    String inputLine;
                    // readLine returns null when the server closes its end; the outer loop then
                    // connects again.
                    while ( (inputLine = _in.readLine()) != null)
                    {
                        distributeMessageToListeners(inputLine);
                    }
                }
                catch (Exception err)
                {
                    System.err.println("iNetTalk.iNetServer: Client Socket Comm has ended!");
                    System.err.println("iNetTalk.iNetServer: Reason - "+err.toString());
                }

                // Close the socket and null resources
                try
                {
                    // Reached after both a normal end and an exception, so the socket is released
                    // before reconnecting.
                    if (!_ClientSock.isClosed()) { _ClientSock.close(); }
                }
                catch (Exception err)
                {
                    System.err.println("iNetTalk.iNetServer: Error closing the socket!");
                    System.err.println("iNetTalk.iNetServer: Error was - "+err.toString());
                }

                // Ready for next connection.
                _ClientSock      = null;
                // Cleared so that sends are dropped until the next connection is made.
                _out     = null;
                _in      = null;
            }
        }

        public void die()
        {
            // Set before closing, so the read loop, which fails once the socket closes, exits
            // instead of reconnecting.
            _DIE = true;

            // When no connection is open the socket is null; the resulting exception is caught and
            // only logged.
            try { _ClientSock.close(); }
            catch (Exception err)
            {
                System.err.println("iNetTalkClient.iNetClient: Error while closing client socket!");
                System.err.println("iNetTalkClient.iNetClient: Error was: "+err.toString());
            }
            _ClientSock = null;
        }

        /**
         * This method sends a message to the connected server.
         * Nothing is sent while no connection is established.
         *
         * @param message  The Message to be safely send
         */
        public synchronized void sendMessage(String message) throws Exception
        {
            // IMPORTANT: Synchronized allow write() access only to one Thread
            PrintWriter out = _out;
            if (_ClientSock!=null && out!=null)
            {
                // No line terminator is appended; the text goes out exactly as given.
                out.print(message);
                out.flush();
            }
        }

        private void Sleep(long p_millis)
        {
            try
            {
                Thread.sleep(p_millis);
            }
            catch (Exception p_err)
            {}
        }


    }




    // -------------------------------------------------
    public static void main(String[] args)
    {
        // Starts a server, not a client; its daemon thread does not keep the JVM running after
        // main returns.
        iNetTalk TST = new iNetTalk();

        try
        {
            TST.startServer(4567);
        }
        catch (Exception err)
        {
            System.err.println("Main: Failed - "+err.toString());
        }
    }

}
