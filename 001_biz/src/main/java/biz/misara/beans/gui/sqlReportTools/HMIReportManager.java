package biz.misara.beans.gui.sqlReportTools;

import biz.misara.interfaces.SimpleValue;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iDataListener;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The ReportPanel is responsible for doing the following:
 *
 * 1. Managing all sqlReportPanels 2. Finding the next sqlReportTotal to process
 * 3. Updating the Reporting GUIs
 *
 */
public class HMIReportManager extends javax.swing.JPanel implements mySQLHMIEnabled, Startable {

    /**
     * Only the presence of this system property is checked, so any value, even "false", sends
     * SQL-enabled listeners to the NQS queue instead of the SQL queue.
     */
    public static final String PROP_USEWEBSERVICES = "hmireportmanager.prop_usewebservices";

    /**
     * The Available_SQLReportPanels is an array list of Available_SQLReportPanels. These
     * sqlReportPanels are scanned when the object is started.
     */
    private List<sqlReportPanel> AvailableReportPanels = null;//can't use Hash table

    private Hashtable<String, sqlReportObject> sqlReportObjects = null;
    private Hashtable<String, jsReportLabel> jsReportObjects = null;
    /**
     * Labels are appended in the order found: panels in the order they were added, each scanned
     * depth first. process_jsLabels runs scripts in this order, so a label whose script needs
     * another label's value must come later.
     */
    private List<jsReportLabel> jsReportLabelOrderedList = null;    //must keep the order with the existing of those labels!

    /**
     * This list tracks items whose names are duplicated. Duplicates are NOT
     * allowed!
     */
    private List<String> gDuplicate_items = new ArrayList();

    /**
     * We assume that the ONLY connection for the reports is the "Apex" connection.
     * This can be set externally through the set_mySQLCommName() method.
     */
    private String mysqlConnName = "Apex";

    private boolean diplayHrBx = true;

    private NQSJobQueue nqsJobQueue;

    private mySQLJobQueue sqlJobQueue;
    public TimeConstraintForm TimeConstraint;
    private JPanel jPanel1;

    /**
     * Creates new form HMIReportManager
     */
    public HMIReportManager() {
        // This creates TimeConstraint and both job queues, which the delegating getters and
        // setters below rely on. The lookup tables are created afterwards and stay empty until
        // startObject runs the extraction.
        initComponents();

        AvailableReportPanels = new ArrayList();
        sqlReportObjects = new Hashtable();
        jsReportObjects = new Hashtable();
        jsReportLabelOrderedList = new ArrayList();
    }

    /**
     * Provides a mechanism for returning a sqlReportObject from its string
     * search key. If the object cannot be found, null is returned.
     *
     * @param id
     * @return sqlReportObject the object associated with the key. If the search
     * fails, NULL is returned.
     */
    public sqlReportObject getReportObject(String id) {
        // A missing id opens a modal error dialog before null is returned, so callers must still
        // check for null. Hashtable.get throws NullPointerException for a null id.
        sqlReportObject o = sqlReportObjects.get(id);
        if (o == null) {
            JOptionPane.showMessageDialog(null, "Null Object found for ID='" + id + "'", "getReportObject", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return o;
    }

    public jsReportLabel get_FunctionLabel(String id) {
        jsReportLabel o = jsReportObjects.get(id);
        if (o == null) {
            JOptionPane.showMessageDialog(null, "Null Object found for ID='" + id + "'", "get_FunctionLabel", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return o;
    }

    /**
     * Attempts to return the associated "function object object" from its
     * associated name. No guarantee can be made about the nature of the object
     * returned. It could be a label, textfield,table, etc... However, it is
     * assumed that the object exists within report panel structure and it is is
     * a "function cell" type.
     *
     * @param id The Name Key of the associated function cell
     * @return The associated function cell object
     */
    public Object getCellByID(String id) {
        // When a name exists in both tables, the sqlReportObject wins and the jsReportLabel is not
        // returned.
        Object result = null;
        result = sqlReportObjects.get(id);
        if (result == null) {//search again for functionObect
            result = jsReportObjects.get(id);
        }
        if (result == null) {
            JOptionPane.showMessageDialog(null, "Null Object found for ID='" + id + "'", "getCellByID", JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    public SimpleValue getValueByID(String id) {
        SimpleValue result = null;
        // Only sqlReportLabel entries count as values here. Any other sqlReportObject under this
        // id falls through to the jsReportLabel table.
        Object alabel = sqlReportObjects.get(id);
        if (alabel != null) {
            if (alabel instanceof sqlReportLabel) {
                result = (SimpleValue) alabel;
            }
        }
        if (result == null) {//search again for functionObect
            result = jsReportObjects.get(id);
        }
        if (result == null) {
            JOptionPane.showMessageDialog(null, "Null Object found for ID='" + id + "'", "getCellByID", JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * Attempts to add a report panel a list. The panel should contain "report
     * cell objects" in order for that panel to be recognized.
     *
     * @param panel The panel to be extracted
     */
    public void addReportPanel(sqlReportPanel panel) {
        // Panels are scanned only when startObject runs the extraction. Adding the same panel
        // twice makes every object in it show up as a duplicate of itself.
        AvailableReportPanels.add(panel);
    }

    public void set_MinimumStartDate(String startDate) {
        TimeConstraint.set_MinimumDateStart(startDate);
    }

    public String get_MinimumStartDate() {
        return TimeConstraint.get_MinimumDateStart();
    }

    public String getFullConstraintAsString() {
        return TimeConstraint.getCurrentConstraints().getProperty("SQL_FULL_RANGE").toString();
    }

    public String getStartConstraintAsString() {
        return TimeConstraint.getStartDate();
    }

    public String getEndConstraintAsString() {
        return TimeConstraint.getEndDate();
    }

    /**
     * Implements a recursive search for sqlReportObjects by iterating through each
     * container hierarchy
     *
     * @param c The current component to process. If the component is a container,
     * it will be recursively be opened and all children components will be
     * processed.
     *
     */
    private void extract_ReportObjects(Component c) {
        // The sqlReportObject check comes first. A component that is also a jsReportLabel or a
        // Container is registered only as a report object, and its children are not scanned.
        if (c instanceof sqlReportObject) {//<<<<If found, extract Report Object
            sqlReportObject ro = (sqlReportObject) c;
            // The first object found keeps the name. Only duplicate sqlReportLabels are recorded
            // and painted magenta with the text "Duplicate"; other duplicate report objects are
            // dropped without a message.
            if (sqlReportObjects.containsKey(ro.get_Name())) {
                //we have found a duplicate item!
                if (ro instanceof sqlReportLabel) {//debug only
                    sqlReportLabel srl = (sqlReportLabel) ro;
                    gDuplicate_items.add("Duplicate sqlReportLabel: named '" + srl.getName() + "' already exists!");
                    srl.setBackground(Color.MAGENTA);
                    srl.setOpaque(true);
                    srl.setText("Duplicate");
                }
            } else {
                sqlReportObjects.put(ro.get_Name(), ro);
                if (ro instanceof Component) {
                }
            }
            // Report objects nested inside another report object are never registered.
            return;//return since we don't need to scanned the nested conmponents within a sqlReportObject
        } else if (c instanceof jsReportLabel) {
            jsReportLabel jsLabel = (jsReportLabel) c;
            System.err.println("Adding jsLabel: " + jsLabel.getName());
            // jsReportLabels are keyed by the component name, not get_Name(). Hashtable rejects
            // null keys, so each label needs a non-null name.
            if (jsReportObjects.containsKey(jsLabel.getName())) {
                //we have found a duplicate item!
                gDuplicate_items.add("Duplicate jsLabel: named '" + jsLabel.getName() + "' already exists!");
                jsLabel.setText("Duplicate");
                jsLabel.setBackground(Color.MAGENTA);
                jsLabel.setOpaque(true);
            } else {
                jsReportObjects.put(jsLabel.getName(), jsLabel);
                jsReportLabelOrderedList.add(jsLabel);    // we need to keep the order of those jsReportLabel, since some of data fetching may depend on another one!
                if (jsLabel instanceof Component) {
                }
            }
            return;//return since we don't need to scanned the nested conmponents within a sqlReportObject.
        } // only need to scan container
        else {
            // A leaf that is neither kind of report object ends this branch of the recursion.
            if (!(c instanceof Container)) {
                return; // not a container, no need to scan
            }
        }
        //extract an array of all its children elements
        Container container = (Container) c;
        Component[] compList = container.getComponents();
        //iterate through each Component object
        for (Component component : compList) {
            extract_ReportObjects(component);
        }//end for loop
    }

    /**
     * This runs the extraction routine for sqlReportObject. It first runs through
     * the sqlReportPanel, and then it looks for the sqlReportObject.
     */
    private void runExtractionLoop() {
        if (AvailableReportPanels == null) {
            return;
        }

        //run through the regular sqlReportPanels
        for (sqlReportPanel reportPanel : AvailableReportPanels) {
            extract_ReportObjects(reportPanel);
        }

        // Duplicates from all panels are shown together in one dialog, numbered from 1, for
        // example "#1 Duplicate jsLabel: named 'x' already exists!".
        if (gDuplicate_items.size() >= 1) {
            String msg = "";
            for (int i = 0; i < gDuplicate_items.size(); i++) {
                String dupMsg = gDuplicate_items.get(i);
                msg += "#" + (i + 1) + " " + dupMsg + "\n";
            }
            JOptionPane.showMessageDialog(this, msg);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        TimeConstraint = new TimeConstraintForm();
        sqlJobQueue = new mySQLJobQueue();
        reloadButton = new JButton();
        nqsJobQueue = new NQSJobQueue();

        setBackground(new Color(102, 153, 255));
        setLayout(new BorderLayout());

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new GridBagLayout());

        TimeConstraint.setOpaque(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(TimeConstraint, gridBagConstraints);

        sqlJobQueue.setBackground(new Color(102, 153, 255));
        sqlJobQueue.setOpaque(false);
        sqlJobQueue.setPreferredSize(new Dimension(225, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(sqlJobQueue, gridBagConstraints);

        reloadButton.setBackground(new Color(102, 153, 0));
        reloadButton.setFont(new Font("Arial", 1, 11));
        reloadButton.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/sqlReportTools/reload_icon.gif")));
        reloadButton.setText(" RELOAD   ");
        reloadButton.setFocusPainted(false);
        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadButtonActionPerformed(evt);
            }
        });
        reloadButton.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent evt) {
                reloadButtonmouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                reloadButtonmouseEntered(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        jPanel1.add(reloadButton, gridBagConstraints);

        nqsJobQueue.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(nqsJobQueue, gridBagConstraints);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void reloadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reloadButtonActionPerformed
        _processReload();
    }//GEN-LAST:event_reloadButtonActionPerformed

    private void reloadButtonmouseExited(MouseEvent evt) {//GEN-FIRST:event_reloadButtonmouseExited
    }//GEN-LAST:event_reloadButtonmouseExited

    private void reloadButtonmouseEntered(MouseEvent evt) {//GEN-FIRST:event_reloadButtonmouseEntered
    }//GEN-LAST:event_reloadButtonmouseEntered

    @Override
    public void startObject() throws MisaraException {
        // This must run after every addReportPanel call. Until it runs, every lookup by id shows
        // the error dialog and returns null.
        runExtractionLoop();
        Debug.infoPrint(this, "Found " + sqlReportObjects.size() + " sqlReportObjects");
    }

    @Override
    public void stopObject() throws MisaraException {

    }

    private void _processReload() {
        // Reload work is queued through ThreadUtils under "iDataEventLoop" instead of running
        // inside the button handler.
        ThreadUtils.invokeLater("iDataEventLoop", new Runnable() {
            @Override
            public void run() {
                processReload();
            }
        });
    }

    private sqlReportConstraint getCurrentConstraints()
    {
        return TimeConstraint.getCurrentConstraints();
    }

    private void processReload()
     {
        // Every label is marked as updating before any job is queued. process_jsLabels clears the
        // flag for all labels, including those without SQL.
        for (jsReportLabel reportLabel : jsReportLabelOrderedList) {
            reportLabel.setIsUpdating(true);
        }

        // Hashtable enumeration order is unspecified, so SQL jobs are submitted in no fixed order.
        // Only the jsReportLabels have a guaranteed order.
        Enumeration<sqlReportObject> objects = sqlReportObjects.elements();
        while (objects.hasMoreElements()) {
            sqlReportObject reportObject = objects.nextElement();
            submitReport(reportObject, TimeConstraint.getCurrentConstraints());
        }

        // then process jsReportLabel once the SQL queue has drained
        ThreadUtils.invokeLater("report_waiting for empty sql queue", new Runnable() {
            @Override
            public void run() {
                // This polls every 100 ms until both queues report they are idle, so scripts run
                // after the SQL or NQS results are in.
                while (sqlJobQueue.isProcessingJobs() || nqsJobQueue.isProcessingJobs()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(HMIReportManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                System.err.println("Processing jsLabels...");
                process_jsLabels();
            }
        });

    }

    private void process_jsLabels() {
        for (jsReportLabel reportLabel : jsReportLabelOrderedList) {
            // Labels without SQL skip the script but still have their updating flag cleared.
            if (reportLabel.get_SQLEnabled()) { //only when SQL query exists
                reportLabel.ExecuteScript(this);
            }
            reportLabel.setIsUpdating(false);
        }
    }

    private void submitReport(sqlReportObject reportObject, sqlReportConstraint con) {
        // Objects with SQL disabled get no constraints and no job, and their updating flag is left
        // as it was.
        if (!reportObject.get_SQLEnabled()) {
            return;
        }
        // Constraints are set even on objects that are not iDataListeners; only listeners are
        // queued.
        reportObject.setConstraints(con);
        if (reportObject instanceof iDataListener) {
            if(System.getProperty(PROP_USEWEBSERVICES)!=null){
                // The constraints fill the object's substitution map before it is queued. The NQS
                // path uses the query ID and substitutions, never the get_Query text.
                con.updateSubstitutionMaps(reportObject.get_NQS_Subs());
                // The manager's service manager ID is sent as the host. It stays null unless
                // set_URLServiceManagerID was called.
                nqsJobQueue.add_NQSJob((iDataListener) reportObject, get_URLServiceManagerID(), reportObject.get_NQS_QueryID(), reportObject.get_NQS_Subs());
            }else{
                String q = con.filterSQLQuery(reportObject.get_Query());
                Debug.infoPrint(this,"Adding '"+reportObject.get_Name());
                // Only the SQL path marks the object as updating here.
                reportObject.setIsUpdating(true);
                sqlJobQueue.add_SQLJob((iDataListener) reportObject, q);
            }

        }
    }

    private String gURLServiceManagerID = null;

    /**
     * @deprecated
     * @param myqlcomm
     */
    @Override
    @Deprecated
    public void set_mySQLCommName(String myqlcomm) {
        mysqlConnName = myqlcomm;
    }

    /**
     * @deprecated
     * @return
     */
    @Override
    @Deprecated
    public String get_mySQLCommName() {
        return mysqlConnName;
    }

    /**
     * @deprecated
     * @param mysqlHMI
     */
    @Override
    @Deprecated
    public void setMysqlHMI(mySQLHMI mysqlHMI) {
        // This affects only the SQL queue; NQS jobs do not use it.
        sqlJobQueue.setMysqlHMI(mysqlHMI);
    }

    /**
     * @deprecated
     * @return
     */
    @Deprecated
    public mySQLHMI getMysqlHMI() {
        return sqlJobQueue.getMysqlHMI();
    }

    public void set_diplayHrBx(boolean diplayHrBx) {
        this.diplayHrBx = diplayHrBx;
        TimeConstraint.displayHourBoxes(diplayHrBx);
    }
    private JButton reloadButton;

    public String get_URLServiceManagerID() {
        return gURLServiceManagerID;
    }

    public void set_URLServiceManagerID(String gURLServiceManagerID) {
        this.gURLServiceManagerID = gURLServiceManagerID;
    }

}
