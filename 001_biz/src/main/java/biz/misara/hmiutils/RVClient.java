/*
 * Sends a list of text lines to a socket server and then ends the whole JVM. run, called directly
 * or through updateRetainedVariables, brackets the lines with start and end marker lines, prefixes
 * each with the client name and a colon, waits for one reply line and closes the socket.
 */
package biz.misara.hmiutils;

import biz.misara.io.socket.iSocket20;

import java.util.ArrayList;
import java.util.List;

/**
 * An HMI Persistence class for client use
 */
public class RVClient implements Runnable{
    private String gHost = "localhost";
    private int    gPort = 4321;
    private List   gLocalRetainData = new ArrayList();
    private String gName = "UnknownID";
    /**
     * The list is stored as given, so changes the caller makes before run show up in what is sent;
     * each element must be a String.
     */
    public RVClient(String name, String host, int port, List data) {
        gName = name;
        gHost = host;
        gPort = port;
        gLocalRetainData = data;
    }
    
    public void updateRetainedVariables(){
        try{
            run();
        }catch (Exception err) {
            System.err.println("Error in RVClient !!!");
            err.printStackTrace();
        }
    }

    /**
     * Sends the retained data to the server, then exits the process.
     */
    public void run() {
        //A simple socket will do it for the moment
        try{
            iSocket20 socket = new iSocket20(gHost, gPort);
            socket.connect();
            System.out.println("#Starting  Transmission");
            socket.writeLine("#Start_Transmission");
            for(int i = 0; i < gLocalRetainData.size(); i++) {
                String aLine = (String)gLocalRetainData.get(i);
                System.out.println("Sending : " +  gName + ":" + aLine);
                System.out.flush();
                // For name HMI1 and element Tag01=5 the line sent is HMI1:Tag01=5.
                socket.writeLine( gName + ":" + aLine);
            }
            socket.writeLine("#End_Transmission");
            System.out.println("#Ending  Transmission");
            socket.readLine();//wait for the server to error out
            socket.closeSocket();
            // On both the success and the error path the process exits with status 1, so callers
            // of run or updateRetainedVariables do not get control back.
            System.exit(1);
            
        }catch (Exception err) {
            System.err.println("Error occured while updating retainable objects");
            err.printStackTrace();
            System.exit(1);
        }
    }
}
