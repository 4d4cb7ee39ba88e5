package biz.misara.io.iNetTalk;

import biz.misara.interfaces.iMessageListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Inet Talk Class
 *
 What is it?
 -----------
 Inet Talk is a little TCP/IP Server and Client Framework. It is not a Application but a Framework.

 What can i do with it?
 ---------------------
 You start and stop a server with this class and you listen for messages.
 The same picture on client side.
 If you implement your custom handlers on the classes you will be able to program an interesting server/client or p2p message system.

 The client sends what he writes.

 *
 */
public class iNetTalk
{
    /**
     * Listeners are kept without duplicates and each received line is passed to all of them in the
     * order they were added.
     */
    private Vector       gListeners      = new Vector(1);         // Connections to message listeners.
    private boolean      gServerRunning  = false;                 // punch the message server up ?
    private ServerSocket gServerSock     = null;
    private Socket       gClientSock     = null;
    private iNetServer   gServerThread   = null;
    private iNetTalkClient gClient       = null;

    public iNetTalk()
    {}

    public void startServer(int bindPort) throws Exception
    {
        // A second call while running does nothing, so the port given then is not used.
        if (!gServerRunning)
        {
            // Binding happens on the caller's thread, so a port already in use throws here before
            // any thread starts.
            gServerSock   = new ServerSocket(bindPort);
            gServerThread = new iNetServer(gServerSock);
            Thread t = new Thread(gServerThread);
            // A daemon thread does not keep the JVM alive, so the server runs only as long as some
            // other non-daemon thread does.
            t.setDaemon(true);
            t.setName("iNetServer");
            t.start();

            // Set only after the thread has started; if binding throws, the flag stays false and a
            // later call can try again.
            gServerRunning = true;
        }
    }

    public void stopServer() throws Exception
    {
        gServerThread.die();
        gServerThread = null;
        gServerRunning = false;
    }

    /**
     * Connects to an iNetTalk server as its client; the lines it receives go to this object's
     * listeners and sendMessage writes to it while no server of this object runs.
     */
    public void startClient(String serverIP, String serverPort) throws Exception
    {
        if (gClient == null)
        {
            gClient = new iNetTalkClient();
            gClient.addMessageListener(this::distributeMessageToListeners);
            gClient.startClient(serverIP, Integer.parseInt(serverPort));
        }
    }

    public void stopClient() throws Exception
    {
        gClient.stopClient();
        gClient = null;
    }

    public void addMessageListener(iMessageListener client)
    {
        if (!this.gListeners.contains(client))
        { this.gListeners.add(client); }
    }

    public void removeMessageListener(iMessageListener client)
    {
        this.gListeners.remove(client);
    }

    /**
     * Runs on the server thread once per received line; reading waits until every listener has
     * returned.
     */
    private void distributeMessageToListeners(String message)
    {
        Object[] listeners = this.gListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            iMessageListener client = (iMessageListener) (listeners[i]);
            client.accept_iMessage(message);
        }
    }



    /**
    * This method sends a message to the connected remote client, or, while only the client of
    * this object runs, to its server.
    * Nothing is sent while no client is connected.
    *
    * @param message  The Message to be safely send
    * @throws java.lang.Exception Throws a Exception when neither the server nor the client runs.
    */
    public void sendMessage(String message) throws Exception
    {
        // Delegates to the server thread, which writes only while a client is connected.
        if (gServerThread == null && gClient != null) { gClient.sendMessage(message); }
        else { gServerThread.sendMessage(message); }
    }




    /**
     * Server Side Class, used to listen for incoming messages from clients
     * Only One client per server can login!
     * Both Classes handles only Strings.
     *
     * Needs the Vector of Listeners to read the stream of Socket and submit to all listeners.
     */
    private class iNetServer implements Runnable
    {
        /**
         * Serves one connection at a time: the next accept() happens only after the current
         * client's stream has ended.
         */
        private volatile Socket gClientSock = null;
        private ServerSocket gServSock = null;
        /**
         * Set by die() on another thread and checked by run() before each accept.
         */
        private volatile boolean _DIE = false;
        private PrintWriter      _out = null;   // Socket Stream to send
        private BufferedReader   _in  = null;   // Socket Stream to receive

        public iNetServer(ServerSocket servsock)
        {
            this.gServSock = servsock;
        }

        /**
         * Runs a Server socket and handles when client is there.
         * See: iNetServer.sendMessage
         */
        public void run()
        {
            // Server Run Forever untill it's killed. Daemon-shall be.
            while (!_DIE)
            {
                // accept() blocks until a client connects or the server socket is closed.
                try
                {
                    // Fetch connection from client
                    gClientSock = gServSock.accept();
                }
                catch (Exception err)
                {
                    System.out.println("iNetTalk.iNetServer: Socket Accept failed! "+err.toString());
                    // The 200 ms pause keeps a repeating accept failure from spinning the loop at
                    // full speed.
                    Sleep(200);
                    continue;
                }

                // Catch exceptions from inside loop to the level of accepting above
                try {

                    // Autoflush applies only to println, printf and format, so sendMessage flushes
                    // explicitly after print.
                    _out = new PrintWriter(gClientSock.getOutputStream(), true);
                    _in  = new BufferedReader(new InputStreamReader(gClientSock.getInputStream()));

                    String inputLine;
                    // readLine returns null when the client closes its end, which ends the session
                    // without an exception.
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
                    // before the next accept.
                    if (!gClientSock.isClosed()) { gClientSock.close(); }
                }
                catch (Exception err)
                {
                    System.err.println("iNetTalk.iNetServer: Error closing the socket!");
                    System.err.println("iNetTalk.iNetServer: Error was - "+err.toString());
                }

                // Ready for next client.
                gClientSock      = null;
                // Cleared so that sendMessage sees no connection between clients and drops the
                // message.
                _out     = null;
                _in      = null;
            }
        }

        public void die()
        {
            // Set before closing so the accept failure caused by the close leads to the loop
            // ending.
            _DIE = true;

            try { gServSock.close(); }
            catch (Exception err)
            {
                System.err.println("iNetTalk.iNetServer: Error while closing client socket!");
                System.err.println("iNetTalk.iNetServer: Error was: "+err.toString());
            }
            gServSock = null;

            try { Socket s = gClientSock; if (s != null) { s.close(); } }
            catch (Exception err)
            {
                System.err.println("iNetTalk.iNetServer: Error was: "+err.toString());
            }
        }

        /**
         * This method sends a message to the connected remote client.
         * Nothing is sent while no client is connected.
         *
         * @param message  The Message to be safely send
         */
        public synchronized void sendMessage(String message) throws Exception
        {
            // IMPORTANT: Synchronized allow write() access only to one Thread
            PrintWriter out = _out;
            if (gClientSock!=null && out!=null)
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
        // The server thread is a daemon, so the JVM can exit as soon as main returns.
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
