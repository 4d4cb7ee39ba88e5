/*
 * Line-based TCP client. connect opens a socket with buffered character streams in the default
 * charset and a 60-second read timeout. write sends one newline-terminated line and flushes.
 * readLine closes the socket when a read fails or the stream ends. Failures are wrapped in
 * MisaraException; main is a manual console check that prints incoming lines.
 */
package biz.misara.io.socket;

import biz.misara.lang.MisaraException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class iSocket
{
        private Socket socket = null;
        private String address;
        private int port;
        public static final int STANDARD_PORT = 4546;
        private BufferedReader reader = null;
        private BufferedWriter writer = null;
        /**
         * Milliseconds a read may block before it fails.
         */
        private int recvTimeout = 60000; // 60 seconds

        public iSocket(String address, int port)
        {
                this.address = address;
                this.port = port;
        }
 /******************************************************************/
        public iSocket(){}
 /*******************************************************************/
        public void connect() throws MisaraException
        {
                try
                {
                        // Any earlier socket is closed first, so calling connect again replaces
                        // the connection.
                        disconnect();//close any previous socket first
                        System.out.println("Creating new client socket...");
                        socket = new Socket(InetAddress.getByName(address),port);
                        OutputStream out = socket.getOutputStream();
                        writer = new BufferedWriter(new OutputStreamWriter(out));
                        InputStream in =  socket.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(in));
                        // Reuse and timeout are set after the connection is made; the timeout
                        // applies to every later read.
                        socket.setReuseAddress(true);
                        socket.setSoTimeout(recvTimeout);
                }
                catch (Exception e)
                {            
                        throw new MisaraException("iSocket.connect(): " + e.getMessage());
                }
        }
 /**********************************************************************/
        public void write(String lineofData)throws MisaraException
        {
                try
                {
                        // The newline is added here, so callers pass a line without a terminator
                        // and each write sends it immediately.
                        writer.write(lineofData+"\n");
                        writer.flush();
                }
                catch (Exception e)
                {
                        throw new MisaraException("iSocket.write(): " + e.getMessage());
                }
        }
 /*************************************************************************/   
        public String readLine() throws MisaraException
        {
                String line = null;
                try
                {
                        line = reader.readLine();
                }
                catch (Exception e ) //e.g. socket read timeout
                {
                        // A timeout after 60 s of silence, or any other read error, closes the
                        // socket before the exception reaches the caller, so a reconnect is
                        // needed.
                        disconnect();
                        throw new MisaraException("iSocket.readLine(): " + e.getMessage());
                }
                
                if(line == null)//the other end closed connection
                {
                      // End of stream closes the socket too, and null is returned, so callers must
                      // check for null.
                      disconnect();  
                }
                
                return line;
        }
 /************************************************************************/
        public List read() throws IOException
        {
                List readList = new ArrayList();
                String line = null;
                // Blocks until the peer closes the stream; a read timeout surfaces as IOException
                // and, unlike readLine, does not close the socket.
                while((line = reader.readLine()) != null)//reads until end of stream
                        readList.add(line);
                return readList;
        }
 /**************************************************************************/   
        public void disconnect()
        {
                if(socket != null)
                {
                        try
                        {
                                 // The socket field is kept after closing, so isClosed reports
                                 // true afterwards.
                                 socket.close();//doesn't matter if this is called two times or moore
                        }
                        catch (Exception e)
                        {
                                System.err.println("iSocket.disconnet(): " + e.getMessage());
                        }
                }
        }
 /**************************************************************************/   
        public String getAddress()
        {
                return address;
        }
 /***************************************************************************/   
        public void setAddress(String address)
        {
                this.address = address;
        }
 /***************************************************************************/   
        /**************TESTING**************************************************/
        public static void main(String[] args)
        {
                String addr = "192.168.0.20";
                int port = 4545;
 
                iSocket comm = new iSocket(addr,port);
                try
                        {
                                System.out.println("connecting to " + addr + " on port " + port);
                                comm.connect();
                        }
                        catch (Exception e)
                        {
                                System.out.println(e.getMessage());
                                return;
                        }
                        try
                        {
                                // Sends a bare newline, then prints lines until a read throws.
                                comm.write("");
                                while(true)
                                        System.out.println(comm.readLine());
                
                        }
                        catch (Exception e)
                        {
                                System.err.println(e.getMessage());
                                try
                                {
                        System.out.println("disconnecting !!!");
                                        comm.disconnect();
                                }
                                catch (Exception e1)
                                {
                                        System.out.println(e1.getMessage());
                                }
                        }
        }
/********************************************************************************/
        public int getPort()
        {
                return port;
        }
/********************************************************************************/
        public void setPort(int port)
        {
                this.port = port;
        }
/************************************************************************************/
/**
 * isConnected
 * true if is not closed - ie if was connected, but comms went down this will return true.
 * @return boolean
 */
        public boolean isConnected()
        {
                System.err.println("isConnected() called.");
                if(socket != null)
                {
                        System.err.println("Socket isClosed = " + socket.isClosed());
                    // True only while a socket exists and has not been closed locally.
                    return !socket.isClosed();
                }
                System.err.println("Socket connection state = socket is null");
                return false;
        }
        
        public boolean isClosed()
        {
                if(socket != null)
                {
                    return socket.isClosed();
                }
                // A socket that was never created counts as closed.
                return true;
        }
}
