/*
 * A Swing panel that gathers OPC tag updates from a bridge connection into a table keyed by full
 * tag path, and shows them as a path tree beside a table of the tags under the selected branch.
 * Messages that match the registered pattern arrive in acceptProduct, which parses them through
 * the delegate object and either updates the stored tag in place or adds it. The tree is rebuilt
 * only when the Tree button is pressed, using the keys stored at that moment. Selecting a node
 * records its path and rebuilds the table, and the OPC button rebuilds it again from the stored
 * values. The OPCEnabled methods forward to an inner OPCEnabled_Abs subclass instance.
 */
package biz.misara.guihandler;

import biz.misara.abstracts.OPCEnabled_Abs;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.opc.OPC_IO_BridgeImpl;
import biz.misara.io.socket.iSocket;
import biz.misara.lang.MisaraException;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Listens to its own tree for selection changes and acts as the Consumer that the bridge hands
 * incoming products to.
 */
public class OPCExplorer40 extends JPanel implements javax.swing.event.TreeSelectionListener,
    Consumer, OPCEnabled {
    /**
     * Created in the no-argument constructor around jTree1, so it exists only after initComponents
     * has built that tree.
     */
    private jTreeHandler25 gTreeHandler = null;
    private JTableHandler20 gTableHandler = new JTableHandler20();
    private final String APPNAME = "OPCExplorer4";
    private String gServerIP;
    private String gServerPort;
    private String gSeparator = ".";
    private String gRootName;
    /**
     * Maps each full OPC path string to its OPCTag. The same keys become the tree paths, and they
     * are looked up again when table rows are built. acceptProduct writes to it while the GUI
     * reads it; each single Hashtable call is synchronized.
     */
    private Hashtable gOPCStorage = new Hashtable();
    /**
     * Stays null until the first tree selection, and refreshTableView does nothing while it is
     * null.
     */
    private String gLastTreeSelection = null;
    /**
     * Only the four-argument constructor sets this field, so a panel built with the no-argument
     * constructor has no bridge.
     */
    private OPC_IO_BridgeImpl gOPCComm = null;
    /**
     * Target object for every OPCEnabled method below.
     */
    private biz.misara.interfaces.OPCEnabled gOPCObject = new OPCEnabled_Impl();

    private javax.swing.JLabel itemCountLabel;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree jTree1;
    private javax.swing.JLabel opcPathPrefixEF;
    private javax.swing.JPanel opcTablePanel;
    private javax.swing.JPanel opcTablePanelContainer;
    private javax.swing.JPanel opcTreePanel;
    private javax.swing.JButton refreshOPCTreeBtn;
    private javax.swing.JButton refreshOPCValuesBtn;
    private javax.swing.JSplitPane splitTreeOPCList;

    /**
     * initComponents must run first because it creates jTree1, which the tree handler and listener
     * need. The column order must match the order in which makeNewOPCTable fills each row.
     */
    public OPCExplorer40() {
        initComponents();
        gTreeHandler = new jTreeHandler25(jTree1);
        jTree1.addTreeSelectionListener(this);
        Vector tableColumnNames = new Vector();
        tableColumnNames.add("OPC Name");
        tableColumnNames.add("OPC Value");
        tableColumnNames.add("OPC Type");
        tableColumnNames.add("OPC Quality");
        gTableHandler.setColumnNames(tableColumnNames);
    } 
    
    /**
     * Calling this() first builds the GUI and the table columns. Only then are the bridge and its
     * connection settings set up.
     */
    public OPCExplorer40(String serverIP, String serverPort, List servers, String rootName) {
        this();
        gRootName = rootName;
        gServerIP = serverIP;
        gServerPort = serverPort;
        gOPCComm = new OPC_IO_BridgeImpl(4000);
        gOPCComm.setConnectionName(APPNAME);
        gOPCComm.setServerIP(serverIP);
        gOPCComm.setServerPort(StringTo.Int(serverPort, iSocket.STANDARD_PORT));
        // Every server name is registered on the bridge before it is started.
        for (int i = 0; i < servers.size(); i++) {
            gOPCComm.addServerToListenTo((String)servers.get(i));
        }
        //Only accept messages of the form "TAG = VALUE"
        gOPCComm.submitPermanentRegExRequest(
            this, "[^=]+ = .+");
        // The bridge starts only after the servers and the pattern request are in place. The
        // pattern needs one or more characters other than '=', then " = ", then at least one more
        // character, so "Chan.Dev.Temp = 42" passes and "Temp=42" does not.
        try {            
            gOPCComm.startObject();
        }
        catch (Exception err) {
            // A failed start ends the whole JVM, so this constructor never returns a panel without
            // a running bridge.
            System.err.println("Error starting OPC Server Bridge!");
            System.err.println("Error: " + err.toString());
            System.exit(1);
        } 
    }

    /**
     * Builds the tree from a snapshot of the stored keys. Tags that arrive later only show up
     * after the next press of the Tree button.
     */
    private void refreshOPCTree() {
        System.err.println("Creating new tree...");
        Vector allPaths = new Vector();
        Enumeration e = gOPCStorage.keys();
        while (e.hasMoreElements()) {
            allPaths.add(e.nextElement());
        }
        gTreeHandler.makeNewTree(allPaths, gRootName, gSeparator);
    }
    
    /**
     * Hands out the live storage table itself, so callers see later updates and any change they
     * make reaches the panel.
     */
    public Hashtable getCurrentDump() {
        return gOPCStorage;    
    }

    /**
     * Returns null for a path that has not been received, because Hashtable.get returns null for a
     * missing key.
     */
    public OPCTag getOPCTag(String fullPath) {
        return (OPCTag)gOPCStorage.get(fullPath); 
    }
    
    /**
     * Each selected row's first cell holds the tag's last name segment, and the last tree path is
     * put in front of it. For example, tree path "Chan.Dev" and row "Temp" give "Chan.Dev.Temp".
     */
    public Vector getCurrentSelection() {
        Vector selectedItems = gTableHandler.getSelection();
        String selectedPath = gLastTreeSelection;
        Vector retVal = new Vector();
        for (int i = 0; i < selectedItems.size(); i++) {
            retVal.add(selectedPath + gSeparator + 
                       ((Vector)selectedItems.elementAt(i)).firstElement());    
        }        
        return retVal;    
    }
    
    /**
     * Each selection change stores the new path first, so the table rebuild below reads the
     * current selection.
     */
    public void valueChanged(javax.swing.event.TreeSelectionEvent event) {
        gLastTreeSelection = gTreeHandler.getPathOfSelectedItem();
        refreshTableView();
    }

    /**
     * Synchronized so that a rebuild from a tree event and one from the OPC button cannot
     * interleave on the shared table handler.
     */
    public synchronized void refreshTableView() {
        if (gLastTreeSelection != null) {
            makeNewOPCTable();
            // The count comes from the rows the table handler now holds, which is the number of
            // tags just added.
            itemCountLabel.setText(String.valueOf(gTableHandler.getNumberOfItems()));
            opcPathPrefixEF.setText(gLastTreeSelection);
        }
    }

    /**
     * The table is cleared first and then filled again from the leaves below the selected path. If
     * the handler gives back null, the table stays empty and only an error is printed.
     */
    private void makeNewOPCTable() {
        gTableHandler.removeAll();
        Vector selectedTreeItems = gTreeHandler.getContainedLeafs(gLastTreeSelection);
        if (selectedTreeItems != null) {
            // Paths are sorted as strings, so rows appear in lexicographic order of their full
            // path.
            Object[] selectionArray = selectedTreeItems.toArray();
            Arrays.sort(selectionArray);
            for (int i = 0; i < selectionArray.length; i++) {
                // Each leaf path is used as a key into the storage table.
                OPCTag aTag = (OPCTag)gOPCStorage.get(selectionArray[i]);
                Vector rowPlaceholder = new Vector(4);
                // Always splits on "." and not on gSeparator. The last segment becomes the name
                // cell, so "Chan.Dev.Temp" shows as "Temp".
                List opcInfo= Split.splitOn(aTag.getOPCPath(), ".");
                rowPlaceholder.add(opcInfo.get(opcInfo.size() - 1)); // set via OPCPath
                rowPlaceholder.add(aTag.getOPCValue()); // set via setOPCValue
                rowPlaceholder.add(aTag.getOPCType()); // get out of OPCValue [type]
                rowPlaceholder.add(aTag.getOPCQualityString()); // set via setOPCValue
                
                gTableHandler.addRow(rowPlaceholder);
            }
            // The old table component is removed before the new one is added. validate then lays
            // out the panel again so the new table is shown.
            opcTablePanel.removeAll();
            opcTablePanel.add(gTableHandler.getDataRepresentation(null));
            validate();
        } else {
            System.err.println("For this selection: " + gLastTreeSelection);
            System.err.println("gTreeHandler returned null! Table not created!");
        }
    }

    /**
     * Lays out a split pane with the tree and its Tree button on the left, and on the right the
     * table with the OPC button and item count above it. A path label sits along the bottom of the
     * panel.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        splitTreeOPCList = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        opcTreePanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jPanel7 = new javax.swing.JPanel();
        refreshOPCTreeBtn = new javax.swing.JButton();
        opcTablePanelContainer = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        opcTablePanel = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        refreshOPCValuesBtn = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        itemCountLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        opcPathPrefixEF = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        splitTreeOPCList.setBackground(new java.awt.Color(255, 255, 255));
        splitTreeOPCList.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        // The divider starts 170 pixels from the left. A resize weight of 0.3 gives the tree side
        // 30 percent of any extra width.
        splitTreeOPCList.setDividerLocation(170);
        splitTreeOPCList.setDividerSize(5);
        splitTreeOPCList.setResizeWeight(0.3);
        jPanel1.setLayout(new java.awt.BorderLayout());

        opcTreePanel.setLayout(new java.awt.BorderLayout());

        jTree1.setFont(new java.awt.Font("Default", 1, 10));
        jScrollPane1.setViewportView(jTree1);

        opcTreePanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel7.setLayout(new java.awt.GridBagLayout());

        refreshOPCTreeBtn.setFont(new java.awt.Font("Arial", 0, 10));
        refreshOPCTreeBtn.setForeground(new java.awt.Color(51, 51, 51));
        // The icon is loaded from the classpath. getResource returns null when the image is
        // missing there.
        refreshOPCTreeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/guihandler/icons/refresh01.gif")));
        refreshOPCTreeBtn.setText("Tree");
        refreshOPCTreeBtn.setToolTipText("Rebuild OPC Tree View");
        refreshOPCTreeBtn.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        refreshOPCTreeBtn.setFocusable(false);
        refreshOPCTreeBtn.setMaximumSize(new java.awt.Dimension(500, 100));
        refreshOPCTreeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshOPCTreeBtnActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.ipadx = 20;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.2;
        gridBagConstraints1.insets = new java.awt.Insets(0, 1, 0, 0);
        jPanel7.add(refreshOPCTreeBtn, gridBagConstraints1);

        opcTreePanel.add(jPanel7, java.awt.BorderLayout.NORTH);

        jPanel1.add(opcTreePanel, java.awt.BorderLayout.CENTER);

        splitTreeOPCList.setLeftComponent(jPanel1);

        opcTablePanelContainer.setLayout(new java.awt.BorderLayout());

        opcTablePanelContainer.setBackground(new java.awt.Color(255, 255, 255));
        // jPanel3 has a one-row, three-column grid but no children are added to it here.
        jPanel3.setLayout(new java.awt.GridLayout(1, 3, 4, 2));

        opcTablePanelContainer.add(jPanel3, java.awt.BorderLayout.SOUTH);

        jPanel5.setLayout(new java.awt.BorderLayout());

        opcTablePanel.setLayout(new java.awt.BorderLayout());

        opcTablePanel.setFont(new java.awt.Font("Arial", 0, 10));
        jPanel5.add(opcTablePanel, java.awt.BorderLayout.CENTER);

        jPanel6.setLayout(new java.awt.GridBagLayout());

        refreshOPCValuesBtn.setFont(new java.awt.Font("Arial", 0, 10));
        refreshOPCValuesBtn.setForeground(new java.awt.Color(51, 51, 51));
        refreshOPCValuesBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/guihandler/icons/refresh01.gif")));
        refreshOPCValuesBtn.setText("OPC");
        refreshOPCValuesBtn.setToolTipText("Refresh OPC Values from server");
        refreshOPCValuesBtn.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        refreshOPCValuesBtn.setFocusable(false);
        refreshOPCValuesBtn.setMaximumSize(new java.awt.Dimension(500, 100));
        refreshOPCValuesBtn.setPreferredSize(new java.awt.Dimension(52, 24));
        refreshOPCValuesBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshOPCValuesBtnActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.ipadx = 20;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.2;
        gridBagConstraints1.insets = new java.awt.Insets(0, 1, 0, 0);
        jPanel6.add(refreshOPCValuesBtn, gridBagConstraints1);

        jLabel10.setFont(new java.awt.Font("Dialog", 1, 10));
        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel10.setText("OPC Points   ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weighty = 0.2;
        jPanel6.add(jLabel10, gridBagConstraints1);

        itemCountLabel.setFont(new java.awt.Font("Dialog", 1, 10));
        itemCountLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder text until the first table rebuild writes the real count.
        itemCountLabel.setText("[#]");
        itemCountLabel.setToolTipText("Total number of opc items in table");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weighty = 0.2;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 11);
        jPanel6.add(itemCountLabel, gridBagConstraints1);

        jPanel5.add(jPanel6, java.awt.BorderLayout.NORTH);

        opcTablePanelContainer.add(jPanel5, java.awt.BorderLayout.CENTER);

        splitTreeOPCList.setRightComponent(opcTablePanelContainer);

        add(splitTreeOPCList, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel2.setMaximumSize(new java.awt.Dimension(100, 40));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 20));
        opcPathPrefixEF.setFont(new java.awt.Font("Dialog", 0, 10));
        opcPathPrefixEF.setForeground(new java.awt.Color(204, 0, 0));
        // Replaced by the selected path on every refreshTableView that runs with a selection.
        opcPathPrefixEF.setText("No Path Selected Yet");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.2;
        gridBagConstraints1.insets = new java.awt.Insets(0, 11, 0, 0);
        jPanel2.add(opcPathPrefixEF, gridBagConstraints1);

        add(jPanel2, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents


   /**
    * Rebuilds the table view from the currently stored OPC values of the
    * selected tree path.
    */
    private void refreshOPCValuesBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshOPCValuesBtnActionPerformed
        refreshTableView();
    }//GEN-LAST:event_refreshOPCValuesBtnActionPerformed

    private void refreshOPCTreeBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshOPCTreeBtnActionPerformed
        refreshOPCTree();
    }//GEN-LAST:event_refreshOPCTreeBtnActionPerformed

    
    /**
     * Stand-alone launcher that connects with fixed arguments and shows the panel in a frame.
     * setSize after pack overrides the packed size with 900 by 800.
     */
    public static void main(String[] args) {
        Vector servers = new Vector();
        servers.add("KEPware.KEPServerEx.V4");
        OPCExplorer40 thisExplorer = new OPCExplorer40("192.168.0.3", "4546",
                                                       servers, "192.168.0.3");
         JFrame aFrame = new JFrame("Misara OPCExplorer");
         aFrame.getContentPane().add(thisExplorer);
         aFrame.pack();
         aFrame.setSize(900,800);

         aFrame.validate(); 
         aFrame.setVisible(true); 

    }//End main
     
    //Abstract methods from biz.misara.interfaces.Consumer    
    public boolean acceptProduct(Object product) {
        // Raw products are parsed into a tag by the delegate object, and a null result is skipped.
        // For a known path only quality and value are copied onto the stored tag, so the stored
        // object is kept and its other fields stay as first received.
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag != null) {
            String aTagPath = aTag.getOPCPath();
            if (gOPCStorage.containsKey(aTagPath)) {
                OPCTag tmpTag = (OPCTag)gOPCStorage.get(aTagPath);
                tmpTag.setOPCQuality(aTag.getOPCQuality());
                tmpTag.setOPCValue(aTag.getOPCValue());
            } else {
                gOPCStorage.put(aTagPath, aTag);
            }
        }
        // Returns true whether or not the product could be parsed.
        return true;    
    }
    
    /**
     * Returns null, so no consumer thread is exposed to callers.
     */
    public Thread getConsumerThreadRef() {
        return null;    
    }


//##### OPCEnabled GUI Object ##########################################
    class OPCEnabled_Impl extends OPCEnabled_Abs {
    }

//##### Delegates for OPCEnabled_Impl attribute ########################
    public OPC_IO_Bridge getOPCServer() {
        // This and the following methods pass their arguments straight to gOPCObject and return
        // its result unchanged.
        return gOPCObject.getOPCServer();
    }

    public OPCTag processRawOPCEvent(Object product) {
        return gOPCObject.processRawOPCEvent(product);
    }

    public void setDefaultOPCServerName(String sname) {
        gOPCObject.setDefaultOPCServerName(sname);
    }

    public void setOPCServer(OPC_IO_Bridge server) {
        gOPCObject.setOPCServer(server);
    }
    
    public void registerPathForEvents(Consumer listener, String aPath) {
        gOPCObject.registerPathForEvents(listener, aPath);
    }

    public void writeTag(String path, String value)
        throws MisaraException {
        gOPCObject.writeTag(path, value);
    }

    public String getDefaultOPCServerName(String name) {
        // The name argument is not forwarded; the delegate is always called with null.
        return gOPCObject.getDefaultOPCServerName(null);
    }

    public void setCommManager(HMICommManager commManager) {
        //Intentionally a no-op
    }

//##### Delegates for OPCEnabled_Impl attribute ########################
    public void setOPCCommSpec(String spec) {
        // Stores the spec only on the delegate; the panel's own bridge set up in the constructor
        // does not receive it.
        gOPCObject.setOPCCommSpec(spec);
    }

    public String getOPCCommSpec() {
        return gOPCObject.getOPCCommSpec();
    }
}
