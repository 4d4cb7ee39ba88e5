/*
 * Swing login bar that configures and drives one OPC_IO_BridgeImpl. Bean-style setters store the
 * server address, port and connection name. set_Model registers each server with the bridge at
 * once, while startObject copies the address, port and name into the bridge and starts it unless
 * connecting at startup is turned off. Login and logout call the bridge's syncAuthenticate and
 * syncDeAuthenticate, and after each attempt gLOGGED, the toggle button, the status label and its
 * colour are set to match. The inner FormListener routes button, Enter-key and label-click events
 * to the private handlers.
 */
package biz.misara.beans.hmi.HMICommManager;

import biz.misara.interfaces.Startable;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.opc.OPC_IO_BridgeImpl;
import biz.misara.lang.MisaraException;
import biz.misara.util.Join;
import biz.misara.util.Split;

import java.awt.Color;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class sets up a link to an OPC Server.
 * It handles logging in/out, and making connetion
 * based on multiple computers environment.
 */
public class HMICommManager_noOPC extends JPanel implements Startable
{	
	/**
	 * Bridge owned by this panel; the setters below forward to it, and stopObject disposes it.
	 */
	private OPC_IO_BridgeImpl   gLocalServer  = new OPC_IO_BridgeImpl(4000);  //My local server to work against
	/**
	 * Server names in the order set_Model added them; get_ServerNames returns this list itself, so
	 * callers share it.
	 */
	private List            gServerNames      = new ArrayList();
	
	private String gServerIPAddress = null;
    private int gPort = 4546;
    
    /**
     * Maps each alias from set_Model to its server name; getServerNameByAlias reads it and yields
     * null for an alias never registered.
     */
    private Hashtable gServerLookup   = new Hashtable(); //alias to servername
    
    
    private String gConnectionName = "HMIComm";
    
    /**
     * True only after a successful syncAuthenticate and until a successful syncDeAuthenticate; it
     * stops the login paths from running twice and the logout path from running while logged out.
     */
    private boolean gLOGGED = false;
    /**
     * When false, startObject still configures the bridge but does not start it.
     */
    private boolean gConnectOnStartup = true;
	
	/** Creates new form HMICommManager */
	public HMICommManager_noOPC()
	{
		initComponents();	
	}




    

    public void set_ConnectionName(String  name)
    {
        this.gConnectionName = name;
    }
    public String get_ConnectionName()
    {
        return gConnectionName;
    }

	
    //Accepts a plain address or a comma separated list of localAddress:serverAddress pairs
    //(a local address may end with *, and * alone marks the default)
    
    public void set_ServerIPAddress(String inStr)
    {
        // Holds every parsed entry, local key to server address, so the lone * default can be
        // fetched after the loop; a repeated key keeps its last value.
        Hashtable lookupIP   = new Hashtable();

        // Stays "unknown" if the local host lookup fails, and the exact and prefix matches below
        // then compare against that text instead of an address.
        String localIP = "unknown";
        
		try
		{
			localIP = InetAddress.getLocalHost().getHostAddress();
		}
		catch(Exception err)
		{
			System.err.println("set_ServerIPAddress(): Error getting local IP address!");
			System.err.println("Error: " + err.toString());
		}

        //IF there is no : in the name, just take it as ip address
        if(inStr.indexOf(':') == -1)
        {
            // No colon anywhere: the whole input is the server address and the local address plays
            // no part.
            gServerIPAddress = inStr;
        }
        else //Use the ip address specified
        {
            //500:10.1.1.235, 600:10.139.15.670, 700:10.139.15.700
            //DOUBLE split (, :)
            List commaSplit = Split.splitOn(inStr, ","); //first split at comman

            // Entries are tried in list order and the first match returns at once, so a more
            // specific entry must come before a broader prefix that would also match.
            for(int i = 0; i < commaSplit.size(); i++)
            {
                // An entry with no colon splits into a single piece, which then serves as both key
                // and server address.
                List colonSplit = Split.splitOn((String)commaSplit.get(i), ":"); //now split at colons

                //we can have 1:1,  1:3, 1:4 ...

                String compareString = (String)colonSplit.get(0); //e.g. 1 part: 4:                     *:

                int starPos = 0;

                // The last piece is the server address; in an entry with more than one colon the
                // middle pieces are ignored.
                String serverIP = (String)colonSplit.get(colonSplit.size()-1); //e.g. 2 part : -> 500:

                // Recorded before any matching, so a * entry is available as the default wherever
                // it sits in the list.
                lookupIP.put(compareString, serverIP); //table-> 4:10.139.15.600

                // starPos > 0 means there is a prefix before the star: for key "ab*" the prefix is
                // "ab", and any local address starting with it matches. A lone "*" gives starPos
                // 0, so it falls to the exact compare below and in practice acts only as the
                // default after the loop.
                if( (starPos = compareString.indexOf("*")) > 0 ) //at least one pos before *
                {
                    String compareString_WO_Star = compareString.substring(0,starPos);
                    if(localIP.startsWith(compareString_WO_Star)) // 10.2.3.
                    {
                        gServerIPAddress = serverIP;
                        
                        //If we get the IP we forget everything else!
                        return; //That was a simple list parsing. STOP here!
                    }
                }
                else //NO Star, compare exact
                {
                    // Key without a star: the local address must equal it character for character.
                    if(localIP.compareTo(compareString) == 0)
                    {
                        gServerIPAddress = serverIP;
                        
                        return; //That was a simple list parsing. STOP here!
                    }
                }
            }

            //See if there is a DEFAULT ip address stored (star)
            if(lookupIP.get("*") != null)
            {
                // Reached only when no entry matched the local address, so the * entry is the
                // fallback.
                gServerIPAddress = (String) lookupIP.get("*");
            }
            else //Fall back to the loopback address
            {
                System.err.println("HMICommManager: No default IP specified!");
                System.err.println("HMICommManager: Make sure I have default IP (*)!");

                JOptionPane.showMessageDialog(this, "No Default(*) IP Path Found!", "Configuration", JOptionPane.INFORMATION_MESSAGE);

                // No match and no default: the setter shows a modal message, then uses the
                // loopback address, so the bridge will connect to this machine.
                gServerIPAddress = "127.0.0.1";
            }
        }
    }

    public String get_ServerIPAddress()
    {
        return gServerIPAddress;
    }


    
    /**
     * Parse a combo box model and split it at ":"
     */
    public void set_Model(ComboBoxModel aModel)
    {
        for(int i = 0; i < aModel.getSize(); i++)
        {
            // Each model element must be a String of the form name:alias; any other element type
            // fails the cast.
            List pair = Split.splitOn((String)aModel.getElementAt(i), ":");
            
            String serverName    = (String) pair.get(0);
            // The alias is the last piece; with no colon, name and alias are the same string.
            String serverAlias    = (String) pair.get(pair.size()-1);
            
            System.err.println("{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{HMIComm Manager: " + serverName + ", " + serverAlias);
            
            // A repeated alias overwrites the earlier name here, while the list and the bridge
            // still receive every name.
            gServerLookup.put(serverAlias, serverName);
            gServerNames.add(serverName);
            
            // Nothing is cleared beforehand, so calling set_Model again appends to the list and
            // registers the names with the bridge again.
            gLocalServer.addServerToListenTo(serverName);
        }
    }
    
    public void set_RemoteTagFiltering(boolean flag)
    {
        gLocalServer.setEnableFiltering(flag);
    }
        
    public boolean get_RemoteTagFiltering()
    {
        return gLocalServer.getEnableFiltering();
    }        
    

   
    
 /**
  * Allows disabling the server connect at startup.
  */
    public void set_ConnectOnStartup(boolean flag)
    {
        // Only stored here; it takes effect at the next startObject.
        this.gConnectOnStartup = flag;
        
        if(!flag)
        {
            System.err.println("[HMICommManager] Attention! Running in debug mode, will not connect to OPC Server!");
        }
        
    }
    
    public boolean get_ConnectOnStartup()
    {
        return gConnectOnStartup;
    }
    

    public void set_ServerPort(int port)
    {
        this.gPort = port;
    }
    
    public int get_ServerPort()
    {
        return gPort;
    }
    
    

    /**
     * Sets the component name, which startObject prints in its log line.
     */
    public void set_AccessibleName(String aName) 
    {
        setName(aName);
    }
    
    public String get_AccessibleName()
    {
        return getName();
    }

    
	/**
	 * Must come after the setters: address, port and connection name reach the bridge only here,
	 * so setter calls made later are not applied until the next start. gServerIPAddress is still
	 * null if set_ServerIPAddress was never called.
	 */
	public void startObject() throws MisaraException
	{
        try
        {
            System.err.println("[HMICommManager]Name:" + this.getName() + " IP:" + gServerIPAddress);
            gLocalServer.setServerIP(gServerIPAddress);
            gLocalServer.setServerPort(gPort);
            gLocalServer.setConnectionName(gConnectionName);
            
            
            if(gConnectOnStartup)
            {
                gLocalServer.startObject();
            }
        }
        catch(Exception err)
        {
			System.err.println("Error connecting to opc server @ " + gServerIPAddress);
			// Any failure while configuring or starting the bridge is rethrown as a
			// MisaraException carrying only the cause's toString text.
			throw new MisaraException(err.toString());
        }
	}


	public void stopObject() throws MisaraException
	{
		// Disposes the bridge whether or not it was started and whether or not a user is still
		// logged in.
		gLocalServer.dispose(); //Stop everything
	}




	/** Specifies method used to log in the HMI	*/
	private void loginRequested()
	{
		// Ignored while logged in, so an Enter press or button event during a session does
		// nothing.
		if(!gLOGGED)
        {
			String UserName = userTxt.getText();
            String Password = new String(passwordTxt.getPassword());

            // Both fields must be non-empty; otherwise the toggle is cleared so it does not show a
            // login that never took place.
            if(UserName.compareTo("") == 0 || Password.compareTo("") == 0)
            {                
                JOptionPane.showMessageDialog(this, "Empty User/Password field", "Validation", JOptionPane.ERROR_MESSAGE);

                loginToggleBtn.setSelected(false);

                return;
            }

            try
            {

                // Any exception skips the state changes below and goes to the error dialog.
                gLocalServer.syncAuthenticate(UserName, Password);

				validateLabel.setText("WRITE ENABLED");
				colorPanel.setBackground(Color.green);
				gLOGGED = true;
                loginToggleBtn.setText("Logout");
                // Set explicitly because the Enter-key path reaches here without the button having
                // been pressed.
                loginToggleBtn.setSelected(true);

            }
            catch(Exception err)
            {
                JOptionPane.showMessageDialog(this, err.getMessage(), "Validation", JOptionPane.ERROR_MESSAGE);

                // Clears the selection the click gave the toggle, so the button still reads as
                // logged out.
                loginToggleBtn.setSelected(false);

            }

        }
    }

    /** Specifies method used to log out the HMI */
	private void logoutRequested()
	{
		// Acts only when logged in; the password field is cleared either way.
		if(gLOGGED)
		{
            try
            {
                gLocalServer.syncDeAuthenticate();

                validateLabel.setText("WRITE DISABLED");
                colorPanel.setBackground(Color.red);
                gLOGGED = false;
                loginToggleBtn.setText("Login");
                loginToggleBtn.setSelected(false);
            }
            catch(Exception err)
            {
                JOptionPane.showMessageDialog(this, err.getMessage(), "Invalidation", JOptionPane.ERROR_MESSAGE);
                
                // Logout failed, so the toggle is set back to selected to match the
                // still-logged-in state.
                loginToggleBtn.setSelected(true);
            }

        }

        // Runs on every logout request, whether it succeeded, failed or was ignored, so no typed
        // password remains after a logout click.
        passwordTxt.setText("");
    }

 
    private void showInfo()
    {
        // Server names go one per line beneath the host and port lines of the dialog text.
        String servers = Join.joinWith(gServerNames, "\n");
        String msg = "[HOST] " + gServerIPAddress + "\n" + "[PORT]" + gPort + "\n" + "[OPC SERVERS]" + "\n" + servers;
        
        JOptionPane.showMessageDialog(this, msg, "Configuration", JOptionPane.INFORMATION_MESSAGE);
    }
    
    
    public OPC_IO_Bridge getLocalServer()
    {
        return gLocalServer;
    }
    
    public List get_ServerNames()
    {
        return gServerNames;
    }
    
    public String getServerNameByAlias(String alias)
    {
        // Returns null for any alias set_Model never registered.
        return (String) gServerLookup.get(alias);
    }

 
    /**
     * Lays out a single GridBag row: user label and field in columns 0 and 1, password label and
     * field in 2 and 3, status panel in 4. One FormListener instance receives every key, mouse and
     * action event.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel3 = new javax.swing.JLabel();
        userTxt = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        passwordTxt = new javax.swing.JPasswordField();
        colorPanel = new javax.swing.JPanel();
        validateLabel = new javax.swing.JLabel();
        loginToggleBtn = new javax.swing.JToggleButton();

        FormListener formListener = new FormListener();

        setLayout(new java.awt.GridBagLayout());

        setBackground(new java.awt.Color(0, 0, 0));
        jLabel3.setFont(new java.awt.Font("Monospaced", 1, 10));
        jLabel3.setForeground(new java.awt.Color(255, 204, 0));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("User");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 2);
        add(jLabel3, gridBagConstraints1);

        userTxt.setBackground(java.awt.Color.black);
        userTxt.setColumns(15);
        userTxt.setFont(new java.awt.Font("Monospaced", 1, 12));
        userTxt.setForeground(new java.awt.Color(204, 255, 204));
        userTxt.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        userTxt.setCaretColor(new java.awt.Color(255, 255, 255));
        userTxt.setDragEnabled(true);
        userTxt.addKeyListener(formListener);
        gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.3;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 10);
        add(userTxt, gridBagConstraints1);

        jLabel4.setFont(new java.awt.Font("Monospaced", 1, 10));
        jLabel4.setForeground(new java.awt.Color(255, 204, 0));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText("Password");
        gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 2);
        add(jLabel4, gridBagConstraints1);

        passwordTxt.setBackground(java.awt.Color.black);
        passwordTxt.setColumns(10);
        passwordTxt.setFont(new java.awt.Font("Monospaced", 0, 10));
        passwordTxt.setForeground(new java.awt.Color(153, 204, 255));
        passwordTxt.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        passwordTxt.setCaretColor(new java.awt.Color(255, 255, 255));
        passwordTxt.addKeyListener(formListener);
        gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.3;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 10);
        add(passwordTxt, gridBagConstraints1);

        colorPanel.setLayout(new java.awt.BorderLayout());

        colorPanel.setBackground(java.awt.Color.red);
        colorPanel.setBorder(new javax.swing.border.EtchedBorder());
        colorPanel.setPreferredSize(new java.awt.Dimension(80, 17));
        validateLabel.setBackground(new java.awt.Color(255, 255, 255));
        validateLabel.setFont(new java.awt.Font("Monospaced", 1, 10));
        validateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        validateLabel.setText("WRITE DISABLED");
        validateLabel.addMouseListener(formListener);
        colorPanel.add(validateLabel, java.awt.BorderLayout.CENTER);

        gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipady = 6;
        gridBagConstraints1.weightx = 0.1;
        add(colorPanel, gridBagConstraints1);

        loginToggleBtn.setText("Login");
        loginToggleBtn.addActionListener(formListener);
        gridBagConstraints1 = new java.awt.GridBagConstraints();

        // gridx and gridy stay at RELATIVE, so GridBagLayout places the button after the status
        // panel at the end of the row.
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.1;
        add(loginToggleBtn, gridBagConstraints1);

    }//GEN-END:initComponents


    /**
     * Dispatches each event by its source to the matching handler; events from other sources and
     * the unused key and mouse callbacks do nothing.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener, java.awt.event.MouseListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == loginToggleBtn) {
                HMICommManager_noOPC.this.loginToggleBtnActionPerformed(evt);
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == userTxt) {
                HMICommManager_noOPC.this.userTxtKeyPressed(evt);
            }
            else if (evt.getSource() == passwordTxt) {
                HMICommManager_noOPC.this.passwordTxtKeyPressed(evt);
            }
        }

        public void keyReleased(java.awt.event.KeyEvent evt) {
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }

        public void mouseClicked(java.awt.event.MouseEvent evt) {
            if (evt.getSource() == validateLabel) {
                HMICommManager_noOPC.this.validateLabelMouseClicked(evt);
            }
        }

        public void mouseEntered(java.awt.event.MouseEvent evt) {
        }

        public void mouseExited(java.awt.event.MouseEvent evt) {
        }

        public void mousePressed(java.awt.event.MouseEvent evt) {
        }

        public void mouseReleased(java.awt.event.MouseEvent evt) {
        }
    }

    private void loginToggleBtnActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_loginToggleBtnActionPerformed
    {
        // Swing has already flipped the toggle when this runs, so selected means the user asked to
        // log in and cleared means log out; each handler restores the selection if its attempt
        // fails.
        if(loginToggleBtn.isSelected())
        {
            System.out.println("Login Requested");
            
            loginRequested();
        }
        else
        {
            System.out.println("Logout Requested");
            
            logoutRequested();
        }
        
        
    }//GEN-LAST:event_loginToggleBtnActionPerformed


    /**
     * Clicking the WRITE ENABLED/DISABLED label shows the host, port and server list through
     * showInfo.
     */
    private void validateLabelMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_validateLabelMouseClicked
    {
        showInfo();
    }//GEN-LAST:event_validateLabelMouseClicked

    private void passwordTxtKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_passwordTxtKeyPressed
    {
        // Enter in either field only logs in, and only while logged out; it never logs out.
        if(!gLOGGED && evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
        {
            loginRequested();
        }
    }//GEN-LAST:event_passwordTxtKeyPressed

    private void userTxtKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_userTxtKeyPressed
    {
        if(!gLOGGED && evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
        {
            loginRequested();
        }
    }//GEN-LAST:event_userTxtKeyPressed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel colorPanel;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JToggleButton loginToggleBtn;
    private javax.swing.JPasswordField passwordTxt;
    private javax.swing.JTextField userTxt;
    private javax.swing.JLabel validateLabel;
    // End of variables declaration//GEN-END:variables
  
  
  
    public static void main(String[] args)
    {
        // Demo entry point: builds a frame and an HMICommManagerImpl, calls the setters before
        // startObject so address, port and name are in place at start, and shows the frame even if
        // starting fails.
        JFrame App = new JFrame();
        App.setSize(600, 40);
        App.setBackground(Color.black);
        App.setLocationRelativeTo(null);
        
        
        HMICommManagerImpl hMICommManager1 = new HMICommManagerImpl();
        
        hMICommManager1.set_AccessibleName("opcComm1");
        
        hMICommManager1.set_ConnectionName("DEMO-SITE HMI");
        
        hMICommManager1.set_Model(new DefaultComboBoxModel(new String[]{"KEPware.KEPServerEx.V4:KEP", "KEPware.LinkMaster.V1:LINK"}));
        hMICommManager1.set_ServerIPAddress("*:203.0.113.10,\n192.168.168.*:192.168.168.3");
        
        hMICommManager1.set_ServerPort(4546);
         
        App.getContentPane().add(hMICommManager1);
        try
        {    
            hMICommManager1.startObject(); 
        }
        catch(Exception err)
        {
            System.err.println("Error:" + err.toString());
            err.printStackTrace();
        }
        
        
        App.setVisible(true);
    }
}
