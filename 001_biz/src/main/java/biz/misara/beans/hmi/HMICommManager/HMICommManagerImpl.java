/*
 * A Swing panel that shows who is logged in and whether writes are enabled, and configures and
 * drives an OPC_IO_BridgeImpl connection. Bean setters store each property and forward it to the
 * bridge when one exists. startObject then pushes the stored IP, port, connection name and
 * compression flag into the bridge, starts it when gConnectOnStartup is set, and binds Ctrl+L. The
 * Login button and Ctrl+L both go through userCredentialAction, which reads gLOGGED on the event
 * thread to choose login or logout; both paths update the labels, the colour panel and the
 * Security globals, and try to write an event tag. Clicking the status label opens a dialog with
 * connection details and compression switches. set_Model and set_ServerIPAddress must run before
 * startObject, and the panel must already sit in a window.
 */
package biz.misara.beans.hmi.HMICommManager;

import biz.misara.hmiutils.CommonMisaraGUI;
import biz.misara.interfaces.Startable;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.opc.OPC_IO_BridgeImpl;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Security;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.InetAddress;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class HMICommManagerImpl extends JPanel
	implements
		Startable,
		HMICommManager
{
	/**
	 * The bridge is created only outside design time, so it stays null in a GUI builder; that is
	 * why several setters check for null before forwarding.
	 */
	private OPC_IO_BridgeImpl gLocalServer = null;
	/**
	 * Milliseconds, handed to the bridge constructor and later to setTimeout.
	 */
	private int gSyncTimeout = 3000;
	private boolean gEnableFiltering = false;
	/**
	 * Server names in the order the model listed them; showInfo joins them one per line.
	 */
	private List<String> gServerNames = new ArrayList<String>();
	/**
	 * The value produced by CommonMisaraGUI.parseIP, which is what startObject sends to the bridge
	 * and what the Host label shows.
	 */
	private String gServerIPAddress = null;
	/**
	 * The raw text given to set_ServerIPAddress; the getter returns this, not the parsed value, so
	 * the property reads back exactly as it was set.
	 */
	private String gOrigIPStr = null;
	private int gPort = 4546;
	/**
	 * Alias to server name, filled by set_Model; a repeated alias keeps only the last name, while
	 * gServerNames keeps every name.
	 */
	private Map gServerLookup = new LinkedHashMap();
	private String gConnectionName = "HMIComm";

	/**
	 * True between a successful login and a successful logout; userCredentialAction uses it to
	 * pick which of the two to run.
	 */
	private boolean gLOGGED = false;
	private boolean gConnectOnStartup = true;
	private HMILogin hmiLogin = null;
	private String gUserName = "";
	private String gPassword = "";
	/**
	 * Tag written with the login and logout event text, on the server found through
	 * gDefaultServerAlias.
	 */
	private String gOPCEventPath = "General.EventLog.loginString";
	private String gDefaultServerAlias = "KEP";
	private boolean gUseZLIBCompression = false;
	/**
	 * Static, so every instance shares it; pattern gives month-day-two-digit-year and 24-hour time
	 * for the user label.
	 */
	private static Format dateFormatter = new SimpleDateFormat("MM-dd-yy HH:mm");
	/**
	 * startObject appends the lower-cased parsed IP, so a parsed value "HostA" gives the key
	 * "com.misara.HMICommManager.SourcePort:hosta".
	 */
	private static final String PROP_SOURCEPORT = "com.misara.HMICommManager.SourcePort:";

    /** Creates new form HMICommManager */
    public HMICommManagerImpl() {
        // Builds the widgets first, because every later method reads fields that initComponents
        // assigns.
        initComponents();
        // At design time neither the bridge nor the login dialog is built, so a builder can show
        // the panel without opening a connection.
        if (!Beans.isDesignTime())
        {
			gLocalServer = new OPC_IO_BridgeImpl(gSyncTimeout);
			hmiLogin = new HMILogin(null,true);
		}
    }

	/**
	 * Stored here and also applied to a live bridge, so a change after construction takes effect
	 * at once.
	 */
	public void set_SyncTimeout_ms(int syncTimeout)
	{
		gSyncTimeout = syncTimeout;
		if (gLocalServer != null)
		{
			gLocalServer.setTimeout(syncTimeout);
		}
	}

	public int get_SyncTimeout_ms()
	{
		return gSyncTimeout;
	}
	
	public void set_ConnectionName(String name)
	{
		gConnectionName = name;
		if (gLocalServer != null)
		{
			gLocalServer.setConnectionName(name);
		}
	}
	
	public String get_ConnectionName()
	{
		return gConnectionName;
	}
	
	/**
	 * Both forms are kept: the raw string for the getter and the host list in the dialog, the
	 * parsed one for the connection.
	 */
	public void set_ServerIPAddress(String inStr)
	{
		gOrigIPStr = inStr;
		gServerIPAddress = CommonMisaraGUI.parseIP(this, inStr);
	}

	public String get_ServerIPAddress()
	{
		return gOrigIPStr;
	}

	/**
	 * Each entry is "name:alias", split on ":"; the first piece is the server name and the last is
	 * the alias, so "Srv.A:A" maps A to Srv.A, and middle pieces are ignored. Entries are
	 * appended, so a second call adds to the earlier ones.
	 */
	public void set_Model(ComboBoxModel aModel)
	{
		// Skipped at design time, since the bridge that receives each server does not exist then.
		if (!Beans.isDesignTime())
		{
			for(int i=0; i < aModel.getSize(); i++)
			{
				List pair = Split.splitOn((String)aModel.getElementAt(i),":");
				String serverName = (String)pair.get(0);
				String serverAlias = (String)pair.get(pair.size()-1);
				Debug.errPrint(this," new alias : " + serverName + ", " + serverAlias);
				gServerLookup.put(serverAlias,serverName);
				gServerNames.add(serverName);
				// Each server is registered on the bridge for listening; isReady later asks the
				// bridge whether all registrations completed.
				gLocalServer.addServerToListenTo(serverName);
			}
		}
	}

	/**
	 * Outside design time the flag is forwarded without a null check, since the constructor always
	 * built the bridge there.
	 */
	public void set_RemoteTagFiltering(boolean flag)
	{
		gEnableFiltering = flag;
		if (!Beans.isDesignTime())
		{
			gLocalServer.setEnableFiltering(flag);
		}
	}

	public boolean get_RemoteTagFiltering()
	{
		return gEnableFiltering;
	}

	/**
	 * False still lets startObject configure the bridge and bind keys; only
	 * gLocalServer.startObject is skipped.
	 */
	public void set_ConnectOnStartup(boolean flag)
	{
		gConnectOnStartup = flag;
		if (flag == false)
		{
			Debug.errPrint(this, " Attention! Running in debug mode, will not connect to OPC Server!");
		}
	}

	public boolean get_ConnectOnStartup()
	{
		return gConnectOnStartup;
	}

	public void set_ServerPort(int port)
	{
		this.gPort = port;
		if (gLocalServer != null)
		{
			gLocalServer.setServerPort(port);
		}
	}

	public int get_ServerPort()
	{
		return gPort;
	}

	public String get_OPCLoginEventPath()
	{
		return gOPCEventPath;
	}

	public void set_OPCLoginEventPath(String path)
	{
		gOPCEventPath = path;
	}

	public String get_OPCLoginEventServerAlias() {
		return gDefaultServerAlias;
	}

	public void set_OPCLoginEventServerAlias(String path) {
		gDefaultServerAlias = path;
	}

	public void set_AccessibleName(String aName)
	{
		setName(aName);
	}

	public String get_AccessibleName()
	{
		return getName();
	}

	/**
	 * Delegates entirely to the bridge's registration state for the servers added in set_Model.
	 */
	public boolean isReady()
	{
		return gLocalServer.areAllRegistered();
	}

	/**
	 * Pushes the stored properties into the bridge in a fixed order, so the bridge is fully
	 * configured before it is started. Any exception, including a null gServerIPAddress when
	 * set_ServerIPAddress was never called, becomes a MisaraException.
	 */
	public void startObject()
		throws MisaraException
	{
		try {
			Debug.infoPrint(this," Initializing self, Name:"+getName()+" IP:"+gServerIPAddress);
			gLocalServer.setServerIP(gServerIPAddress);
			// A per-host override: the port in this system property wins over the configured one
			// for that host only.
			String portOverrideKey = PROP_SOURCEPORT+ gServerIPAddress.toLowerCase();
			if (System.getProperties().containsKey(portOverrideKey))
			{
				try {
					// Going through the setter updates gPort as well as the bridge, so the later
					// setServerPort(gPort) sends the overridden value.
					set_ServerPort(Integer.parseInt(System.getProperty(portOverrideKey)));
				}
				catch  (Exception e)
				{
					//	Not an integer in the system property, so the default port stays
					Trace.err("Unable to parse the systemProperty["+portOverrideKey+"] : '"+System.getProperty(portOverrideKey)+"' to an integer");
				}
			}
			// Sent again so the bridge gets gPort even when no override exists.
			gLocalServer.setServerPort(gPort);
			gLocalServer.setConnectionName(gConnectionName);
			// Keeps the dialog checkbox in step with the property before the dialog is ever shown.
			chkUseCompression.setSelected(this.get_UseZLIBCompression());
			gLocalServer.set_UseZLIBCompression(this.get_UseZLIBCompression());
			Debug.infoPrint(this,"Initializing the socket connection...");
			if (gConnectOnStartup)
			{
				// With gConnectOnStartup false the bridge is configured but never started.
				gLocalServer.startObject();
			}
			Debug.infoPrint(this,"Initialization of the socket connection done.");
			Debug.infoPrint(this,"associateGlobalKeyEvents()");
			// getRootPane is used inside, so the panel must already be added to a window before
			// startObject, as main does.
			associateGlobalKeyEvents();
		}
		catch(Exception err)
		{
			Debug.errPrint(this,"Error connecting to opc server @ "+gServerIPAddress);
			// Only the text of the cause is kept in the new exception.
			throw new MisaraException(err.toString());
		}
	}

	public void stopObject()
		throws MisaraException
	{
		// Stopping tears down both the bridge and the login dialog via dispose.
		this.dispose();
	}

	/**
	 * Shows the login dialog; on cancel it unselects the toggle. Otherwise it rereads the
	 * credentials until both are non-empty or the user cancels, then authenticates. Success sets
	 * gLOGGED, the labels and the Security globals; failure shows the message and unselects the
	 * toggle.
	 */
	private void loginRequested()
	{
		if (gLOGGED == false)
		{
			hmiLogin.setVisible(true);
			if (hmiLogin.getReturnStatus() == HMILogin.RET_CANCEL)
			{
				loginToggleBtn.setSelected(false);
			}
			else
			{
				// Leaves either by break once both fields are non-empty or by return after a
				// cancel from the redisplayed dialog.
				while (hmiLogin.getReturnStatus() != HMILogin.RET_CANCEL)
				{
					gUserName = hmiLogin.getUsername();
					gPassword = hmiLogin.getPassword();
					// An empty user name or password is rejected here before any round trip to the
					// server.
					if (gUserName.compareTo("") == 0 || gPassword.compareTo("") == 0)
					{
						JOptionPane.showMessageDialog(null, "Empty User/Password field",
							"Validation", JOptionPane.ERROR_MESSAGE);
						loginToggleBtn.setSelected(false);
						hmiLogin.setVisible(true);
						getRootPane().requestFocusInWindow();
						if (hmiLogin.getReturnStatus() == HMILogin.RET_CANCEL)
						{
							return;
						}
					}
					else
						break;
				}
				try
				{
					// A rejected login surfaces as an exception, handled by the outer catch, which
					// leaves gLOGGED false.
					gLocalServer.syncAuthenticate(gUserName, gPassword);
					// The event write is best effort: its failure is only logged and the login
					// still completes.
					try		//	try to add an event to logging, but if it fails it still works.
					{
						// An alias missing from gServerLookup gives null, and the event is then
						// skipped silently.
						String server = getServerNameByAlias(gDefaultServerAlias);
						if (server != null)
						{
							// Selects the server on the shared bridge before writing, so the tag
							// goes to the aliased server.
							gLocalServer.setOPCServer(server);
							gLocalServer.syncWriteTag(
								gOPCEventPath,
								gUserName+" Logged IN ["+getHostAddress()+"] "+new Date().hashCode());
						}
					}
					catch (Exception err)
					{
						Debug.errPrint(this, " Creation of a login event failed: "+err.toString());
					}
					gLOGGED = true;
					userLabel.setText(gUserName+" logged in @ "+new Date().toString());
					// Shows the login time in the short dateFormatter pattern.
					userLabel.setText(gUserName+" logged in @ "+ dateFormatter.format(new Date()));
					validateLabel.setText("WRITE ENABLED");
					colorPanel.setBackground(Color.green);
					loginToggleBtn.setText("Logout");
					loginToggleBtn.setSelected(true);
					// Published only after authentication succeeds; logoutRequested resets both to
					// empty strings.
					Security.updateGlobalUsername(gUserName);
					Security.updateGlobalPassword(gPassword);
				}
				catch (Exception err)
				{
					gLOGGED = false;
					JOptionPane.showMessageDialog(null, err.getMessage(),
						"Validation", JOptionPane.ERROR_MESSAGE);
					loginToggleBtn.setSelected(false);
				}
			}
		}
	}

	/**
	 * Falls back to "localhost" when the local address cannot be resolved, so the event text
	 * always has a host.
	 */
	private String getHostAddress()
	{
		String addr = "localhost";
		try
		{
			addr = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception err)
		{
			Debug.errPrint(this,"Default host address will be returned due to an error:"+err.toString());
		}
		return addr;
	}

	/**
	 * Writes the logout event first, while the session is still authenticated, then
	 * de-authenticates. If de-authentication throws, gLOGGED stays true, the labels are left as
	 * they were and the toggle is reselected, so the UI still shows logged in.
	 */
	public void logoutRequested()
	{
		if (gLOGGED == true)
		{
			try
			{
				try		//	try to add an event to logging, but if it fails it still works.
				{
					String server = getServerNameByAlias(gDefaultServerAlias);
					if (server != null)
					{
						gLocalServer.setOPCServer(server);
						gLocalServer.syncWriteTag(
							gOPCEventPath,
							gUserName+" Logged OUT ["+getHostAddress()+"] "+new Date().hashCode());
					}
				}
				catch (Exception err)
				{
					Debug.errPrint(this, " Creation of a Logout event failed: "+err.toString());
				}
				// Everything after this line runs only if de-authentication succeeds.
				gLocalServer.syncDeAuthenticate();
				userLabel.setText(gUserName+" logged out @ "+new Date().toString());
				validateLabel.setText("WRITE DISABLED");
				colorPanel.setBackground(Color.red);
				gLOGGED = false;
				loginToggleBtn.setText("Login");
				loginToggleBtn.setSelected(false);
				Security.updateGlobalUsername("");
	            Security.updateGlobalPassword("");
			}
			catch (Exception err)
			{
				JOptionPane.showMessageDialog(this, err.getMessage(),
					"Invalidation", JOptionPane.ERROR_MESSAGE);
				loginToggleBtn.setSelected(true);
			}
		}
	}

	/**
	 * Expects both objects to exist, which holds only when the constructor ran outside design
	 * time.
	 */
	public void dispose()
	{
		gLocalServer.dispose();
		hmiLogin.dispose();
	}

	/**
	 * Fills the info dialog from current state and shows it centred; gOrigIPStr is split on "," so
	 * "h1:x,h2:y" is listed as two lines.
	 */
	private void showInfo()
	{
		String servers = Join.joinWith(gServerNames,"\n");
		txtServers.setText(servers);
		lblHost.setText(gServerIPAddress);
		txtHosts.setText(Join.joinWith(Split.splitOn(gOrigIPStr,","),"\n"));
		lblPort.setText(String.valueOf(gPort));
		this.Control01.pack();
		Control01.setLocationRelativeTo(null);
		Control01.setVisible(true);
	}

	/**
	 *	Public API Methods
	 */
	public OPC_IO_Bridge getLocalServer()
	{
		// Returns the live bridge, so callers share its state, including the server last selected
		// by setOPCServer.
		return gLocalServer;
	}

	public List<String> get_ServerNames()
	{
		// Returns the field itself, so a caller's changes show up in the dialog's server list.
		return gServerNames;
	}

	public String getServerNameByAlias(String alias)
	{
		// Null for an unknown alias; login and logout treat that as "no event to write".
		return (String)gServerLookup.get(alias);
	}

	public String getCurrentServerIPAddress()
	{
		return gServerIPAddress;
	}

	public String toString()
	{
		return (this.getClass().getName()+" : Name="+this.get_ConnectionName()+", Host="+this.get_ServerIPAddress());
	}


	public boolean get_UseZLIBCompression()
	{
		return gUseZLIBCompression;
	}

	/**
	 * Stored, and forwarded at once to the bridge when it exists; startObject forwards it again.
	 */
	public void set_UseZLIBCompression(boolean flag)
	{
		this.gUseZLIBCompression = flag;
		if (gLocalServer != null)
		{
			gLocalServer.set_UseZLIBCompression(gUseZLIBCompression);
		}
	}

	/**
	 * Delegates to the bridge with no state kept here.
	 */
	public void forceOPCDump()
	{
		gLocalServer.forceOPCDump();
	}

	/**
		Binds Ctrl+L, anywhere in the window, to the login / logout action.
	**/
	private void associateGlobalKeyEvents()
	{
		// The action only forwards to userCredentialAction, so the key and the button share one
		// path.
		AbstractAction keyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt){
				Debug.infoPrint(this,"Captured Key Event");
				userCredentialAction();
			}
		};
		// The final true makes the binding fire on key release, not on key press.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK, true);
		// WHEN_IN_FOCUSED_WINDOW makes the binding work whichever component of the window has
		// focus; the string key pairs the input map entry with the action map entry below.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "LOGIN_LOGOUT_ACTION");
		this.getRootPane().getActionMap().put("LOGIN_LOGOUT_ACTION", keyAction);
    }

    /**
		defines the action perform by a click on ctrl+L or clicking on the Login / Logout button
	*/
	private void userCredentialAction()
	{
		// The login state is read when the runnable runs, not when the key or button fires, so two
		// quick triggers queue a login followed by a logout.
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			public void run() {
				if (gLOGGED == false) {
					Debug.errPrint(this,"Login Requested");
					loginRequested();
				}
				else {
					Debug.errPrint(this,"Logout Requested");
					logoutRequested();
				}
			}
		});
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Control01 is a separate dialog for connection details; everything else is laid out
        // inside this panel.
        Control01 = new javax.swing.JDialog();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        lblHost = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtHosts = new javax.swing.JTextArea();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtServers = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        lblPort = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        chkUseCompression = new javax.swing.JCheckBox();
        chkShowCompressionStats = new javax.swing.JCheckBox();
        btnOK = new javax.swing.JButton();
        userLabel = new javax.swing.JLabel();
        colorPanel = new javax.swing.JPanel();
        validateLabel = new javax.swing.JLabel();
        loginToggleBtn = new javax.swing.JToggleButton();

        Control01.setTitle("Connection Info and Config");
        // Undecorated, so the dialog has no title bar and is closed only through the CLOSE button.
        Control01.setUndecorated(true);
        Control01.setResizable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Connection Info", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 12)));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(new java.awt.Font("Verdana", 1, 12));
        jLabel1.setText("Host:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel2.setFont(new java.awt.Font("Verdana", 1, 12));
        jLabel2.setText("Using:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(jLabel2, gridBagConstraints);

        jLabel3.setFont(new java.awt.Font("Verdana", 1, 12));
        jLabel3.setText("Servers:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(jLabel3, gridBagConstraints);

        lblHost.setFont(new java.awt.Font("Verdana", 0, 12));
        lblHost.setText("NA");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(lblHost, gridBagConstraints);

        txtHosts.setColumns(20);
        txtHosts.setEditable(false);
        txtHosts.setRows(5);
        jScrollPane1.setViewportView(txtHosts);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 2;
        jPanel1.add(jScrollPane1, gridBagConstraints);

        txtServers.setColumns(20);
        txtServers.setEditable(false);
        txtServers.setRows(5);
        jScrollPane2.setViewportView(txtServers);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridheight = 2;
        jPanel1.add(jScrollPane2, gridBagConstraints);

        jLabel4.setFont(new java.awt.Font("Verdana", 1, 12));
        jLabel4.setText("Port:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(jLabel4, gridBagConstraints);

        lblPort.setFont(new java.awt.Font("Verdana", 0, 12));
        lblPort.setText("NA");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(lblPort, gridBagConstraints);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Connection Control", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 12)));
        jPanel2.setMaximumSize(new java.awt.Dimension(368, 52));
        jPanel2.setMinimumSize(new java.awt.Dimension(368, 52));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        chkUseCompression.setFont(new java.awt.Font("Verdana", 0, 12));
        chkUseCompression.setText("UseZLIBCompression");
        chkUseCompression.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkUseCompression.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        chkUseCompression.setPreferredSize(new java.awt.Dimension(200, 16));
        chkUseCompression.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkUseCompressionActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel2.add(chkUseCompression, gridBagConstraints);

        chkShowCompressionStats.setFont(new java.awt.Font("Verdana", 0, 12));
        chkShowCompressionStats.setText("ShowZLIBCompressionStats");
        chkShowCompressionStats.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkShowCompressionStats.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        chkShowCompressionStats.setPreferredSize(new java.awt.Dimension(200, 16));
        chkShowCompressionStats.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkShowCompressionStatsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel2.add(chkShowCompressionStats, gridBagConstraints);

        btnOK.setText("CLOSE");
        btnOK.setFocusCycleRoot(true);
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        // The dialog uses GroupLayout from the org.jdesktop.layout package, while both panels
        // inside it use GridBagLayout.
        org.jdesktop.layout.GroupLayout Control01Layout = new org.jdesktop.layout.GroupLayout(Control01.getContentPane());
        Control01.getContentPane().setLayout(Control01Layout);
        Control01Layout.setHorizontalGroup(
            Control01Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(Control01Layout.createSequentialGroup()
                .addContainerGap()
                .add(Control01Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(Control01Layout.createSequentialGroup()
                        .add(Control01Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 366, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, Control01Layout.createSequentialGroup()
                        .add(btnOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(148, 148, 148))))
        );
        Control01Layout.setVerticalGroup(
            Control01Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(Control01Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 71, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOK)
                .addContainerGap())
        );

        // The panel itself is a black strip: user label on the top row, status panel and toggle
        // button on the second.
        setBackground(new java.awt.Color(0, 0, 0));
        setLayout(new java.awt.GridBagLayout());

        userLabel.setForeground(new java.awt.Color(255, 204, 0));
        userLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        userLabel.setText("User");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(userLabel, gridBagConstraints);

        // Starts red with "WRITE DISABLED", matching the logged-out state; login turns it green.
        colorPanel.setBackground(java.awt.Color.red);
        colorPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(java.awt.Color.white, new java.awt.Color(204, 204, 255)));
        colorPanel.setPreferredSize(new java.awt.Dimension(80, 17));
        colorPanel.setLayout(new java.awt.BorderLayout());

        validateLabel.setBackground(new java.awt.Color(255, 255, 255));
        validateLabel.setFont(new java.awt.Font("Default", 1, 12));
        validateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        validateLabel.setText("WRITE DISABLED");
        // Clicking the status text is the only way to open the connection info dialog.
        validateLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                validateLabelMouseClicked(evt);
            }
        });
        colorPanel.add(validateLabel, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.9;
        add(colorPanel, gridBagConstraints);

        loginToggleBtn.setFont(new java.awt.Font("Default", 1, 12));
        loginToggleBtn.setText("Login");
        loginToggleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginToggleBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        add(loginToggleBtn, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sets a static flag on iBinarySocketStringProducer, so it applies to every connection in the
     * process, not only this one.
     */
    private void chkShowCompressionStatsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkShowCompressionStatsActionPerformed
		if (chkShowCompressionStats.isSelected())
		{
			Debug.infoPrint(this,"Enabling ZLIBCompression Stats...");
			biz.misara.io.socket.iBinarySocketStringProducer.LOCAL_DEBUG = true;
		}
		else
		{
			Debug.infoPrint(this,"Disabling ZLIBCompression Stats...");
			biz.misara.io.socket.iBinarySocketStringProducer.LOCAL_DEBUG = false;
		}
    }//GEN-LAST:event_chkShowCompressionStatsActionPerformed

    private void chkUseCompressionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkUseCompressionActionPerformed
		// Acts only while the dialog is visible, so only user clicks there change the compression
		// property.
		if (this.Control01.isVisible())
		{
			if (chkUseCompression.isSelected())
			{
				Debug.infoPrint(this,"Enabling ZLIBCompression...");
				set_UseZLIBCompression(true);
			}
			else
			{
				Debug.infoPrint(this,"Disabling ZLIBCompression...");
				set_UseZLIBCompression(false);
			}
		}
    }//GEN-LAST:event_chkUseCompressionActionPerformed

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        // Hides the dialog without disposing it; showInfo reuses and refills it each time.
        Control01.setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    private void loginToggleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loginToggleBtnActionPerformed
		// The button and Ctrl+L both route through userCredentialAction.
		userCredentialAction();
    }//GEN-LAST:event_loginToggleBtnActionPerformed

    private void validateLabelMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_validateLabelMouseClicked
		showInfo();
    }//GEN-LAST:event_validateLabelMouseClicked

	/**
	 * Builds a demo frame and wires the panel in the order startObject needs: name, servers, IP,
	 * port and event settings first, then adding to the frame so a root pane exists, then
	 * starting.
	 */
	public static void main(String[] args) {
		javax.swing.JFrame App = new javax.swing.JFrame();
		App.setSize(600,40);
		App.setBackground(Color.black);
		App.setLocationRelativeTo(null);

		HMICommManagerImpl commManager = new HMICommManagerImpl();
		commManager.set_AccessibleName("opcComm1");
		commManager.set_ConnectionName("PLANT-A HMI");

		String[] myTest = new String[2];
		myTest[0] = "KEPware.KEPServerEx.V4:KEP";
		// Both entries follow the "name:alias" form set_Model expects; the alias "KEP" matches the
		// login event alias set below.
		myTest[1] = "KEPware.LinkMaster.V1:LINK";

		commManager.set_Model(new DefaultComboBoxModel(myTest));
		commManager.set_ServerIPAddress("*:203.0.113.10,\n192.168.168.*:192.168.168.3");
		commManager.set_ServerPort(4546);
		commManager.set_OPCLoginEventPath("General.EventLog.loginString");
		commManager.set_OPCLoginEventServerAlias("KEP");
		App.getContentPane().add(commManager);
		try {
			commManager.startObject();
		} catch (Exception err) {
			Debug.errPrint(null," Error: "+err.toString());
			err.printStackTrace();
		}
		App.setVisible(true);
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JDialog Control01;
    private javax.swing.JButton btnOK;
    private javax.swing.JCheckBox chkShowCompressionStats;
    private javax.swing.JCheckBox chkUseCompression;
    private javax.swing.JPanel colorPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lblHost;
    private javax.swing.JLabel lblPort;
    private javax.swing.JToggleButton loginToggleBtn;
    private javax.swing.JTextArea txtHosts;
    private javax.swing.JTextArea txtServers;
    private javax.swing.JLabel userLabel;
    private javax.swing.JLabel validateLabel;
    // End of variables declaration//GEN-END:variables

}
