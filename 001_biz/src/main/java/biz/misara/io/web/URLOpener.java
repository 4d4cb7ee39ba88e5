/*
 * Opens HTTP and HTTPS resources and hands them back as streams, readers, images, header tables or
 * byte arrays. getBufferedReaderFromURL wraps getInputStreamFromURL, which first calls
 * getHeadFromURL to look for a WWW-Authenticate realm, then opens a URLConnection, adds a Basic
 * Authorization header when a realm and both credentials exist, optionally writes the Vector data
 * as a request body, and returns the response stream. The static initializer sets JVM-wide default
 * timeouts once, when the class loads. The static contentLength field is shared by all callers and
 * overwritten by each successful getInputStreamFromURL call. Most failures are logged and returned
 * as null, while REST_GETRequest instead lets its exceptions reach the caller.
 */
package biz.misara.io.web;

import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.ImageIcon;

/**
 * Opens 1 or more internet-based resources/<br>
 * <p>
 * To avoid urls hanging indefinitely (default behavior !!!), 
 * the default settings are made here to provide a 2 minute connection timeout<br>
 * and a 2 minute read timeout.
 *
 */
public final class URLOpener
{
    ///////////////////////////////////////////////////////////
    // The default connection timeout, etc. are made here
    ////////////////////////////////////////////////////////////
    static
    {
            // Set the default timeout (connect and read) to be 2mins
            System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(2 * 60 * 1000));
            // These are JVM-wide system properties, so they also reach other code in the same
            // process; connections here also get explicit timeouts, which apply to them
            // individually.
            System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(2 * 60 * 1000));
	    }
	    /**
	     * Content-Length of the last response opened by getInputStreamFromURL, or -1 when the
	     * server sent none; it is left unchanged when a call fails, and concurrent calls overwrite
	     * one another.
	     */
	    public static int contentLength;
	
	    /////////////////////////////////////////////////////////////////
	    // I/O for strings
	    /////////////////////////////////////////////////////////////////
	    
	    /**
	     * gets a BufferedReader from a URL
	     */
	    public static BufferedReader getBufferedReaderFromURL(String inURLString, Vector data, 
	                                                          String username, String password)
	    {
	       BufferedReader myBufferedReader = null;
	        
	        try
	        {
	            if(inURLString == null)
	            {
	                // The exception is caught just below, so a null URL only prints a stack trace
	                // and the method returns null.
	                throw new Exception("getBufferedReaderFromURL was passed a NULL url string !!!");	                
	            }
	            
	            // get the input stream as usual
	            InputStream stream = getInputStreamFromURL(inURLString, data, username, password);
	            // getInputStreamFromURL returns null on any failure, including a rejected login.
	            if (stream == null) return null;
	            
	            // encapsulate in a bufferedReader stream
	            myBufferedReader = new BufferedReader(new InputStreamReader(stream));
	            
	        }
	        catch (Exception err)
	        {
	            err.printStackTrace();
	        }
	        
	        // The reader decodes with the platform default charset, because no charset is given to
	        // the InputStreamReader.
	        return myBufferedReader;
	    }
	
	    /////////////////////////////////////////////////////////////////
	    // I/O for Streams
	    /////////////////////////////////////////////////////////////////
	    
	    /**
	     * Gets an InputStream from a Remote Web URL
	     */
	    public static InputStream getInputStreamFromURL(String inURLString) 
	    {


	    	// No body and no credentials, so even if a realm is detected no Authorization header
	    	// is sent.
	    	return getInputStreamFromURL(inURLString, null, null, null);
	    }
	
	    /**
	     * Gets an InputStream from a Remote Web URL
	     */
	    public static InputStream getInputStreamFromURL(String inURLString, Vector data,
	                                                    String username, String password)
	    {       
	        URLConnection myURLConnection   = null;
	        InputStream   url_IO            = null;
	        boolean       authorize         = false;
	        // Value of the WWW-Authenticate header from the HEAD request; non-null means the
	        // server asked for authentication.
	        Object        realm             = null;
	        
	        try        
	        {
	        	// A malformed URL throws MalformedURLException, an IOException, so with realm
	        	// still null the catch below logs nothing and null is returned.
	        	URL myURL = new URL(inURLString);
	            
	        	// setup the stream, retrieve the HTTP HEADER
    	        Hashtable header = URLOpener.getHeadFromURL(inURLString);
    	        // This costs a separate HEAD request before the real one; the exact-case lookup
    	        // comes first, and the loop then matches the name case-insensitively because
    	        // servers may send any case.
    	        realm = header.get("WWW-Authenticate");    	        
    	        for (Object k : header.keySet())
    	        {
    	            if (realm == null && "WWW-Authenticate".equalsIgnoreCase(k.toString())) realm = header.get(k);
    	        }
    	        if(realm != null)
    	        {
    	            Debug.infoPrint(URLOpener.class, 
    	                            "Auth Realm Detected: " + realm + " for " + inURLString);
    	            authorize = true;
    	        }
    	        else
    	        {
    	            authorize = false;
    	        }
            	        
            	// open the connection
          		myURLConnection = myURL.openConnection();
          		myURLConnection.setAllowUserInteraction(false);
          		        		
				//  set defaults
				//  0 = no timeout
				//  60000 = 1 minute
				//  180000 = 3 minutes
				//  1800000 = 30 minutes
				myURLConnection.setConnectTimeout(2 * 60 * 1000);  
				// 4 * 30 * 1000 = 120000 ms, the same two minutes as the connect timeout.
				myURLConnection.setReadTimeout(4 * 30 * 1000);      
				
		        // if we have data to send
		        if(data != null)
		        {
		            // Must be set before connecting; for http URLs, writing a body with output
		            // enabled makes the JDK send the request as POST.
		            myURLConnection.setDoOutput(true);
		        }
        
		         // username and password?
		         if(username==null || password==null)
		         {
		             myURLConnection.setAllowUserInteraction(true);
		             // Without both credentials the header is skipped even when a realm exists, so
		             // the server's refusal shows up as an IOException from getInputStream.
		             authorize = false;
		         }
            
		         // authorize if needed
		         if(realm != null && authorize == true)
		         {
		             Debug.infoPrint(URLOpener.class, 
                                     "Authenticating, Realm='" + realm.toString() + "'  User='" + username +"'");
		     
		             // valid response from our "HEAD"
		             // perform the authorization!
		             String encoded = Base64OutputStream.base64Encode(username + ":" + password);
		             // Basic scheme: the base64 form of "username:password" follows the word
		             // Basic.
		             myURLConnection.setRequestProperty("Authorization", "Basic " + encoded);
		         }
		         
		         // Send data
		         if(data != null)
		         {
		             // set the content length
		             ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
		             // The body is buffered first so its exact byte count can go into
		             // Content-Length; auto-flush only acts on println, which is why flush is
		             // called after the loop.
		             PrintWriter out = new PrintWriter(byteStream, true);          
		             
		             // write it out to the byteStream
		             for(int j=0; j < data.size(); j++)
		             {
		                 // Elements are joined with no separator, so the caller must supply any &
		                 // and = formatting; a non-String element throws ClassCastException, which
		                 // lands in the generic catch.
		                 out.print((String) data.elementAt(j));
		             }
		             out.flush();
		             
		             // set the buffer length
		             String lengthString = String.valueOf(byteStream.size());
		             // Example: data ["a=1", "&b=2"] gives the body "a=1&b=2", 7 bytes, so
		             // Content-Length is "7".
		             myURLConnection.setRequestProperty("Content-Length", lengthString);
		             
		             // send the data			             
		             byteStream.writeTo(myURLConnection.getOutputStream());
		         }	        
	             
	             // feed em
	             url_IO = myURLConnection.getInputStream();	             
	             contentLength = myURLConnection.getContentLength();
	        }
	        catch (Exception e)
	        {       	            
	            // IOExceptions are logged only when a realm was found and the connection exists;
	            // otherwise the method returns null quietly.
	            if (e instanceof IOException)
	            {
	                if (realm != null)
	                {
	                    if (myURLConnection != null)
	                    {
	                        // The null key of getHeaderFields holds the status line, such as a 401
	                        // response, which is logged here.
	                        Debug.errPrint(URLOpener.class, "IOException = '" + myURLConnection.getHeaderFields().get(null) + 
	                                                        "'\nProbably bad user/password combination");
	                        e.printStackTrace();
	                    }
	                }
	            }
	            else
	            {
	                System.err.println ( "getInputStreamFromURL() ---CAUGHT EXCPTION---");
	                e.printStackTrace();                
	            }
	        }
	        
            // Null whenever any step above failed.
            return url_IO;
	    }
	    
	    
	    /**
	     * HEAD requests only.
	     * this method only does HTTP 1.1 requests, it needs updated to support HTTP 1.0 as well
	     */
	    public static Hashtable getHeadFromURL(String inURLString)
	    {
	        String        request       = null;
	        String        reqHost       = null;
	        PrintWriter   out           = null;
	        BufferedReader in           = null;
	        String path                 = null;
	        String protocol             = null;
	        String host                 = null;        
	        int port            		= 80;
	        Socket socket               = null;                
	        int i                       = 0;
	        // Caps how many header characters are collected from the plain socket.
	        int maxBufferSize           = 8096;
	        int waitTime                = 0;
	        // Total polling budget in milliseconds for the plain-socket reply; it is also the read
	        // timeout of the HTTPS HEAD.
	        int maxWaitTime             = 3000;  // 3 second max wait for responses
	        int byteCounter             = 0;
	        StringBuffer sb             = new StringBuffer(maxBufferSize);
	        Hashtable header            = null;
	        boolean loop                = true;
	        URL myURL                   = null;

	        
	        try
	        {
	        	myURL = new URL(inURLString);
	            
		        // grab the interesting parts of the URL
		        protocol = myURL.getProtocol();
		        host = myURL.getHost();       
		        path = myURL.getPath();
		        // getPort gives -1 when the URL names no port, which triggers the defaults below.
		        port = myURL.getPort();
		        
		        // adjust the port appropriately
		        if (port == -1)
		        {
		        	if (protocol.compareToIgnoreCase("HTTP") == 0)
		        	{
		        		port = 80;		// standard HTTP protocol
		        	}
		        	else if (protocol.compareToIgnoreCase("HTTPS") == 0)
		        	{
		        		port = 443;		// standard HTTPS protocol
		        	}
		        	else
		        	{
		        		Debug.errPrint(new URLOpener(), 
		        				       "getHeadFromURL(): Unknown protocol found: " + protocol);
		        		// Other protocols give an empty table, so getInputStreamFromURL finds no
		        		// realm.
		        		return new Hashtable();
		        	}
		        }

		        // HTTPS: the HEAD goes through the URL's own TLS connection, not the plain socket below
		        if (protocol.compareToIgnoreCase("HTTPS") == 0)
		        {
		        	// An https URL opens an HttpsURLConnection, so the cast holds; the return
		        	// inside try skips the socket code and the line parsing after finally.
		        	HttpsURLConnection head = (HttpsURLConnection) myURL.openConnection();
		        	head.setRequestMethod("HEAD");
		        	head.setReadTimeout(maxWaitTime);
		        	header = new Hashtable();
		        	// Index 0 is the status line, which has a null key, so keys start at 1 and
		        	// stop at the first null; a repeated header name keeps its last value.
		        	for (int h = 1; head.getHeaderFieldKey(h) != null; h++) header.put(head.getHeaderFieldKey(h), head.getHeaderField(h));
		        	return header;
		        }

           		// keep reading until the end of the header
           		// or until the timeout expires		 
	        	socket = new Socket(host, port);
        	    // Bounds any blocking socket call; the read loop below only reads while ready()
        	    // reports data.
        	    socket.setSoTimeout(2 * 60 * 1000);  
		        // Auto-flush is off, so the explicit flush after the request is what sends it.
		        out = new PrintWriter(socket.getOutputStream(), false); 
	   		    in  = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	   		    
        	    request = "HEAD " + (path.length() == 0 ? "/" : path)
        	            + (myURL.getQuery() != null ? "?" + myURL.getQuery() : "") + " HTTP/1.1";
        	    // HTTP/1.1 requires a Host header; the port is not included.
        	    reqHost = "Host: " + host;
        	    System.out.println("--------------");
        	    System.out.println(request);
        	    System.out.println(reqHost);
        	    System.out.println("--------------");
           	    // println ends each line with the platform line separator, and the bare third
           	    // println is the blank line that ends the request headers.
           	    out.println(request);
           	    out.println(reqHost);
           	    out.println();
           	    out.flush();
           	
		        	// Polls every 50 ms, draining whatever is ready, until a blank line marks the
		        	// end of the headers or maxWaitTime passes.
		        	while(loop)
		        	{
		       		    while (in.ready() && sb.length() < maxBufferSize)
		       		    {
		       		    	// read gives a character code, or -1 at end of stream, which is not
		       		    	// appended.
		       		    	i = in.read();	
		       		    	if (i != -1)
		       		    	{
		       		    		sb.append((char) i);
		       		    	}
		       		    }
		       		    
		       		 // we have enough data?
	           		    if (sb.indexOf("\r\n\r\n") != -1 || sb.indexOf("\n\n") != -1)
	           		    {
	           		        // Both CRLF and bare LF header terminators are accepted.
	           		        loop = false;
	           		    }
	           		    else
	           		    {	       		 
	           		        Thread.sleep(50);
	           		    }
	           		    // Every pass adds 50 ms, so at most 3000 / 50 = 60 passes run before
	           		    // giving up.
	           		    waitTime += 50;
	           		    if (waitTime >= maxWaitTime) 
	           		    {
	           		        // On timeout, whatever partial header was collected is still parsed
	           		        // below.
	           		        Debug.infoPrint(URLOpener.class, "getHeadFromURL(): timeout occured while waiting for response!");
	           		        loop = false;
	           		    }
            	    }
            
           		
            // close the connection
  	        socket.close();        
	        }
	        catch (Exception err)
	        {
	        	err.printStackTrace();
	        }
	        finally
            {
                // Also covers the exception path; closing a socket that is already closed has no
                // effect.
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
	        
	        // parse the headers into a hashtable
			header = new Hashtable();
		    // Splitting on "\n" leaves a trailing "\r" on each line, which trim removes.
		    List lines = Split.splitOn(sb.toString(), "\n");
		    for (int i2=0; i2 < lines.size(); i2++)
		    {
		    	Object o = lines.get(i2);
		    	if (o == null) continue;
		    	String aLine = o.toString();
		    	
	        	int colonPos = aLine.indexOf(':');
	        	// Lines without a colon, such as the status line "HTTP/1.1 200 OK", are skipped.
	        	if (colonPos == -1) continue;

	        	String name = aLine.substring(0, colonPos).trim();
	        	String value = aLine.substring(colonPos+1, aLine.length()).trim();
	        	header.put(name, value);
		    }
			
			return header;
	    }
	    
	    
	    
	    
	
	    /////////////////////////////////////////////////////////////////
	    // Image Loaders
	    /////////////////////////////////////////////////////////////////
	    
	    public static ImageIcon getImageFromURL(String inURLString)
	    {
	        // Delegates with no credentials.
	        return getImageFromURL(null, null, inURLString);
	    }
	    
	    public static ImageIcon getImageFromURL(String username, String password, String inURLString)
	    {
	        ImageIcon webImage          = null;
	        Image     awt_img           = null;
	        URL       sourceURL         = null;
	        boolean   oldMethod         = false;
	        int       status            = -1;
	        
	        try
	        {        
	            // The literal text "null" is treated the same as a missing URL.
	            if(inURLString != null &&
	               inURLString.compareTo("null") != 0)
	            {
	                Debug.infoPrint(new URLOpener(), "Loading: '" + inURLString + "'");
	            
	                sourceURL = new URL(inURLString);
	                
	                // ImageIO.read returns null when no registered reader can decode the data.
	                awt_img = javax.imageio.ImageIO.read(sourceURL);
	                webImage = new ImageIcon(awt_img);
	                
	                if(webImage == null)
	                {
	                    System.err.println("getURLImage returned NULL!");
	                }
	                else
	                {
	                    // COMPLETE is the only MediaTracker status that is not reported.
	                    status = webImage.getImageLoadStatus();
	                    if (status == MediaTracker.ABORTED)       System.err.println("Image Loading ABORTED");
	                    if (status == MediaTracker.ERRORED)       System.err.println("Image Loading ERRORED");
	                    if (status == MediaTracker.LOADING)       System.err.println("Image Loading LOADING");
	                }
	            }
	        }
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	        }
	        	        
	        // Null when the URL was absent or loading threw.
	        return webImage;
	    }
	    
	    
	    /////////////////////////////////////////////////////////////////////////////////
	    // Miscelaneous
	    /////////////////////////////////////////////////////////////////////////////////
	    
	    
	    /**
	     * Reads at most maxSize bytes from the stream
	     */
	    public static byte[] readStream(BufferedInputStream bis, int maxSize) 
		{
	        // The whole buffer is allocated up front; maxSize 0 gives an empty result without
	        // reading.
	        byte[] buffer = new byte[maxSize]; 
		    int offset = 0;
		    int bytesread = 0;
		    try 
		    {
		        // read may return fewer bytes than asked, so the loop goes on until the buffer is
		        // full or end of stream.
		        while ((offset < maxSize) && ((bytesread = bis.read(buffer, offset, (maxSize-offset))) != -1)) 
		        {
		            offset += bytesread; 
		            ThreadUtils.sleep(1L);
		        }
		    }
		    catch (Exception ex)
		    {
		        // Bytes read before the exception are still returned.
		        com.misara.logging.Trace.err(ex);
		    }
		    
		    com.misara.logging.Trace.info("Read a total of " + offset + " bytes");
		    
		    // Trims to the bytes actually read: a 300-byte response with maxSize 1024 gives a
		    // 300-byte array; bytes past maxSize stay unread.
		    return java.util.Arrays.copyOf(buffer, offset);
		}
	    
	    
	    /**
	     * Makes a REST GET request of a URL and returns up to 1024 bytes of the response
	     * @param inURLString
	     * @throws Exception
	     */
	    public static byte[] REST_GETRequest(String inURLString) throws Exception {
	    	// Same as the three-argument form with no credentials, so no Authorization header is
	    	// sent.
	    	return REST_GETRequest(inURLString, null, null);
	    }
	    

	    /**
	     * Makes a REST GET request of a URL, using basic authentication when
	     * a username and password are given, and returns up to 1024 bytes of the response
	     * @param inURLString
	     * @param username
	     * @param password
	     * @throws Exception
	     */
	    public static byte[] REST_GETRequest(String inURLString, String username, String password) throws Exception {	    	
	    	InputStream url_IO = null;
	    	URL myURL          = new URL(inURLString);
	    	URLConnection myURLConnection = myURL.openConnection();
    		myURLConnection.setAllowUserInteraction(false);

	    	// username and password?
    		if (username != null && password != null) {
    			// Same Basic scheme as getInputStreamFromURL, but sent without first probing for a
    			// realm.
    			String encoded = Base64OutputStream.base64Encode(username + ":" + password);
    			myURLConnection.setRequestProperty("Authorization", "Basic " + encoded);
    		}
    			
    		// request the stream 
	    	url_IO = myURLConnection.getInputStream();
	    	// Unlike getInputStreamFromURL, failures here propagate to the caller.
	    	if (url_IO == null) throw new Exception("Returned NULL input for URL=" + inURLString);
	    	
	    	// convert to a byte[]
	    	BufferedInputStream bis = new BufferedInputStream(url_IO);
	    	try {
	    		return readStream(bis, 1024);
	    	} finally {
	    		// Closing discards any response bytes past the first 1024.
	    		bis.close();
	    	}
	    }
	    
	    
	    public static void main(String args[])
	    {	    	
	    	// Takes the HTTPS branch of getHeadFromURL and ignores the returned table.
	    	URLOpener.getHeadFromURL("https://host.example/cgi-bin/eskimo30");
	    }
	}
