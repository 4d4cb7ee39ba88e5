package biz.misara.hmiutils;

import biz.misara.util.Debug;
import biz.misara.util.Split;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Chooses a server IP based on this machine's local address.
 */
public class CommonMisaraGUI {

    /**
     * This method will parse an IP string like example below and return
     * an appropriate IP address for this computer.
     * 
     * See example below :
     * host01.plant.example:10.0.115.101,host02.plant.example:10.0.115.101,*:192.168.1.200
     * 
     * @param currentObject Who is calling this method
     * @param inStr         a plain server IP or a comma separated list of client:server pairs
     * @return the server IP to use for this computer
     */
    public static String parseIP(Object currentObject, String inStr) {
        String localIP = null;
        Hashtable lookupIP = new Hashtable();

        String serverIPAddress = null;

        try {

            localIP = java.net.InetAddress.getLocalHost().getHostAddress();
        } catch (Exception err) {

            Debug.errPrint(currentObject, "set_ServerIPAddress(): Error getting local IP address!");
            Debug.errPrint(currentObject, "Error: " + err.toString());
            // If the local address can't be resolved, matching continues against loopback.
            localIP = "127.0.0.1"; //Local host ip...!
        }

        // Any ':' makes the text a list of client:server pairs, one pair included.
        if (inStr.indexOf(':') != -1) {
            //probably we have special ip params...

            List commaSplit = biz.misara.util.Split.splitOn(inStr, ",");
            for (int i = 0; i < commaSplit.size(); i++) {
                List colonSplit = biz.misara.util.Split.splitOn((String) commaSplit.get(i), ":");

                String compareString = (String) colonSplit.get(0);
                // The last colon field is used, so an entry without ':' maps to itself.
                String sourceIPString = (String) colonSplit.get(colonSplit.size() - 1); //this is the one to use...

                lookupIP.put(compareString, sourceIPString);
                int starPos;//*
                // Using "> 0" means a leading '*' is never a prefix pattern; a bare "*" acts only
                // as the default. For example, "10.0.*" matches local address 10.0.115.101.
                if ((starPos = compareString.indexOf("*")) > 0) {

                    String compareString_WO_Star = compareString.substring(0, starPos);
                    if (localIP.startsWith(compareString_WO_Star)) {
                        //Cool. we found our source ip...!
                        serverIPAddress = sourceIPString;
                    }
                } else {

                    // The key is compared with the numeric local address, not the host name. Later
                    // matching entries override earlier ones.
                    if (localIP.compareTo(compareString) == 0) {
                        //bravo!
                        serverIPAddress = sourceIPString;
                    }
                }
            }
            //So far we havent found anything appropriate...
            if (serverIPAddress == null && lookupIP.get("*") != null) {
                //There must be default ip for us..
                serverIPAddress = (String) lookupIP.get("*");

            } else if (serverIPAddress == null) {

                Debug.errPrint(currentObject, "No default IP specified!");
                Debug.errPrint(currentObject, "Make sure I have default IP (*)!");
                JOptionPane dialog = new JOptionPane();
                // After the message is closed, loopback is used as the server address.
                JOptionPane.showMessageDialog(null, "No Default(*) IP Path Found!", "Configuration", JOptionPane.INFORMATION_MESSAGE);
                serverIPAddress = "127.0.0.1";
            }
        } else {//we have a regular ip, so set the model ip to it.
            serverIPAddress = inStr;
        }

        Debug.infoPrint(currentObject, "  \n [Client IP] = " + localIP + "[Server IP] = " + serverIPAddress + "\n");

        return serverIPAddress;
    }
}
