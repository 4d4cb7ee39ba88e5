/*
 * A Swing panel that puts an iDatabaseTableV2 grid above a toolbar and adds a pop-up form for
 * inserting rows. The toolbar holds a row-limit field and buttons for reload, add, remove, page
 * back, page forward and save. Many set_/get_ properties pass straight to the table, while the NQS
 * query IDs, substitutions, date-time column and number fields are also kept here. Adding a row
 * runs genInsertGUI, which builds one input per editable field; insertRow then reads the inputs
 * back, checks number fields, inserts through NQSClient or through the table, and refreshes.
 * Failures from table calls are printed to stderr and shown by throwErrorDialog.
 */
package biz.misara.beans.gui.dbEdit;

import biz.misara.beans.gui.iTable.CellEditors.DateCellEditor;
import biz.misara.beans.gui.iTable.iDatabaseTableV2;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import com.github.lgooddatepicker.components.DateTimePicker;
import com.misara.io.nqs.NQSClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.math.NumberUtils;

public class dbEditorV2 extends JPanel {

    /**
     * Input components built by genInsertGUI, in editable-field order, each a DateTimePicker or a
     * JTextField; insertRow reads them back by type and takes each component's name as its column
     * name.
     */
    private List gInsertFields = new ArrayList();
    /**
     * Only records the flag; set_EnableLimitFunctions is what hides or shows the limit field and
     * paging buttons.
     */
    private boolean gEnableLimit = true;

    /**
     * Each ID starts as "N/A". The select, delete and update IDs are also forwarded to the table;
     * the insert ID is kept only here and used by insertRow on the web-service path.
     */
    private String gNQS_SelectQueryID = "N/A";
    private String gNQS_InsertQueryID = "N/A";
    private String gNQS_DeleteQueryID = "N/A";
    private String gNQS_UpdateQueryID = "N/A";

    /**
     * Column that gets a DateTimePicker in the insert form even when its column class is not
     * Timestamp; the "N/A" default matches no column unless one is literally named that.
     */
    private String dateTimeColumn = "N/A";

    /**
     * Column names whose insert text must pass NumberUtils.isNumber; stays empty until
     * set_NumberFields is called, so by default no field is checked.
     */
    private List numberFields = new ArrayList();

    /**
     * Model last given to set_NQS_SubsList; gNQS_Subs holds the name-to-value pairs parsed from it
     * and is the map insertRow sends with the insert query.
     */
    private ComboBoxModel gNQS_SubsList = null;
    private Map<String, String> gNQS_Subs = new HashMap<>();

    /**
     * Created by the constructor and shared with the table, but left null at design time.
     */
    private NQSClient nqsClient;

    /**
     * Creates new form dbEditorV2
     */
    public dbEditorV2() {
        // Runs first because dbTable, limitTxt and every other component used below are created
        // there.
        initComponents();
        // In a GUI builder only the layout is needed, so the client, editor and limit setup are
        // skipped.
        if (Beans.isDesignTime()) {
            return;
        }

        nqsClient = new NQSClient();
        dbTable.setNqsClient(nqsClient);
        dbTable.setDefaultEditor(Date.class, new DateCellEditor());
        // Replaces the "7" placed by initComponents with the limit the table actually holds.
        limitTxt.setText(String.valueOf(dbTable.getRowLimit()));
    }

    public void set_SQLQueueObject(Component comp) {
        dbTable.setJobQueue(comp);
    }

    public Component get_SQLQueueObject() {
        return dbTable.getJobQueue();
    }

    public void set_PreferenceObject(Component comp) {
        dbTable.setPrefPanel(comp);
    }

    public Component get_PreferenceObject() {
        return dbTable.getPrefPanel();
    }

    public void set_Database(String db) {
        Debug.infoPrint(this, "Setting my database to " + db);
        dbTable.setDatabase(db);
    }

    public String get_Database() {
        return dbTable.getDatabase();
    }

    public void set_Table(String tbl) {
        dbTable.setTable(tbl);
    }

    public String get_Table() {
        return dbTable.getTable();
    }

    /**
     * The semicolon list "id;name;qty" becomes three field names; get_Fields joins them back with
     * ";".
     */
    public void set_Fields(String fields) {
        List fieldList = Split.splitOn(fields, ";");
        dbTable.setFields(fieldList);
    }

    public String get_Fields() {
        return Join.joinWith(dbTable.getFields(), ";");
    }

    public void set_IndexField(String field) {
        dbTable.setIndexField(field);
    }

    public String get_IndexField() {
        return dbTable.getIndexField();
    }

    public void set_EditableFields(String fields) {
        List fieldList = Split.splitOn(fields, ";");
        dbTable.setEditableFields(fieldList);
    }

    public String get_EditableFields() {
        return Join.joinWith(dbTable.getEditableFields(), ";");
    }

    public void set_OrderByField(String field) {
        dbTable.setOrderByField(field);
    }

    public String get_OrderByField() {
        return dbTable.getOrderByField();
    }

    public void set_RowLimit(int limit) {
        dbTable.setRowLimit(limit);
        // Reads the limit back from the table, so the field shows whatever value the table kept.
        limitTxt.setText(String.valueOf(dbTable.getRowLimit()));
    }

    public int get_RowLimit() {
        return dbTable.getRowLimit();
    }

    public void set_mySQLCommName(String myqlcomm) {
        dbTable.set_mySQLCommName(myqlcomm);
    }

    public String get_mySQLCommName() {
        return dbTable.get_mySQLCommName();
    }

    /**
     * Enables and shows the button together; the getter reports only the enabled state.
     */
    public void set_AllowInsertRow(boolean flag) {
        addBtn1.setEnabled(flag);
        addBtn1.setVisible(flag);
    }

    public boolean get_AllowInsertRow() {
        return addBtn1.isEnabled();
    }

    public void set_AllowDeleteRow(boolean flag) {
        removeBtn1.setEnabled(flag);
        removeBtn1.setVisible(flag);
    }

    public boolean get_AllowDeleteRow() {
        return removeBtn1.isEnabled();
    }

    public void set_AllowReload(boolean flag) {
        reloadBtn1.setEnabled(flag);
        reloadBtn1.setVisible(flag);
    }

    public boolean get_AllowReload() {
        return reloadBtn1.isEnabled();
    }

    /**
     * Unlike the other Allow flags this only enables or disables the save button, which stays
     * visible.
     */
    public void set_AllowSaveData(boolean flag) {
        saveBtn.setEnabled(flag);
    }

    public boolean get_AllowSaveData() {
        return saveBtn.isEnabled();
    }

    public void set_ViewportColor(Color c) {
        jScrollPane1.getViewport().setBackground(c);
    }

    public Color get_ViewportColor() {
        return jScrollPane1.getViewport().getBackground();
    }

    public void set_Foreground(Color c) {
        dbTable.setForeground(c);
    }

    public Color get_Foreground() {
        return dbTable.getForeground();
    }

    public void set_Background(Color c) {
        dbTable.setBackground(c);
    }

    public Color get_Background() {
        return dbTable.getBackground();
    }

    public void set_GridColor(Color c) {
        dbTable.setGridColor(c);
    }

    public Color get_GridColor() {
        return dbTable.getGridColor();
    }

    public void set_SelectionForeground(Color c) {
        dbTable.setSelectionForeground(c);
    }

    public Color get_SelectionForeground() {
        return dbTable.getSelectionForeground();
    }

    public void set_SelectionBackground(Color c) {
        dbTable.setSelectionBackground(c);
    }

    public Color get_SelectionBackground() {
        return dbTable.getSelectionBackground();
    }

    public void set_ShowHorizontalLines(boolean flag) {
        dbTable.setShowHorizontalLines(flag);
    }

    public boolean get_ShowHorizontalLines() {
        return dbTable.getShowHorizontalLines();
    }

    public void set_ShowVerticalLines(boolean flag) {
        dbTable.setShowVerticalLines(flag);
    }

    public boolean get_ShowVerticalLines() {
        return dbTable.getShowVerticalLines();
    }

    /**
     * Hides or shows the limit field and both paging buttons together; reload, add, remove and
     * save are not affected.
     */
    public void set_EnableLimitFunctions(boolean flag) {
        gEnableLimit = flag;
        limitTxt.setVisible(flag);
        nextPageBtn1.setVisible(flag);
        prevPageBtn1.setVisible(flag);
    }

    public boolean get_EnableLimitFunctions() {
        return gEnableLimit;
    }

    public void set_CustomWhereStatement(String stmt) {
        dbTable.setCustomWhereStatement(stmt);
    }

    public String get_CustomWhereStatement() {
        return dbTable.getCustomWhereStatement();
    }

    public void set_CustomGROUPStatement(String stmt) {
        dbTable.setCustomGROUPStatement(stmt);
    }

    public String get_CustomGROUPStatement() {
        return dbTable.getCustomGROUPStatement();
    }

    public mySQLHMI getMysqlHMI() {
        return dbTable.getMysqlHMI();
    }

    public void setMysqlHMI(mySQLHMI dbConn) {
        dbTable.setMysqlHMI(dbConn);
    }

    /**
     * Starts the table's own setup; a MisaraException from it reaches the caller unchanged.
     */
    public void ExternalStartObject() throws MisaraException {
        dbTable.startObject();
    }

    public String get_NQS_SelectQueryID() {
        return gNQS_SelectQueryID;
    }

    /**
     * Stored here as well as forwarded, so the getter returns this copy rather than asking the
     * table.
     */
    public void set_NQS_SelectQueryID(String id) {
        gNQS_SelectQueryID = id;
        dbTable.set_NQSSelectQueryID(id);
    }

    public String get_NQS_DeleteQueryID() {
        return gNQS_DeleteQueryID;
    }

    public void set_NQS_DeleteQueryID(String id) {
        gNQS_DeleteQueryID = id;
        dbTable.set_NQSDeleteQueryID(id);
    }

    public String get_NQS_UpdateQueryID() {
        return gNQS_UpdateQueryID;
    }

    public void set_NQS_UpdateQueryID(String id) {
        gNQS_UpdateQueryID = id;
        dbTable.set_NQSUpdateQueryID(id);
    }

    public String get_NQS_InsertQueryID() {
        return gNQS_InsertQueryID;
    }

    /**
     * Not forwarded to the table; only insertRow uses it.
     */
    public void set_NQS_InsertQueryID(String id) {
        gNQS_InsertQueryID = id;
    }

    public ComboBoxModel get_NQS_SubsList() {
        return gNQS_SubsList;
    }

    /**
     * Each element's toString is split at '=' into a name and a value, so "qty=5" puts qty mapped
     * to 5. Pairs are merged into the existing map: a repeated name is overwritten and other
     * entries stay. An empty model leaves the map unchanged, and every element is expected to give
     * both parts.
     */
    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {
        gNQS_SubsList = NQS_SubsList;
        dbTable.set_NQS_SubsList(NQS_SubsList);

        for (int i = 0; i < NQS_SubsList.getSize(); i++) {
            List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
            gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString());
        }
    }

    /**
     * Returns the map itself, so a caller's changes alter what insertRow later sends.
     */
    public Map<String, String> get_NQS_Subs() {
        return gNQS_Subs;
    }

    /**
     * Keeps a copy here but hands the table the caller's own map, so later edits to the caller's
     * map do not reach this field.
     */
    public void set_NQS_Subs(Map<String, String> gNQS_Subs) {
        this.gNQS_Subs = new HashMap<>(gNQS_Subs);
        dbTable.set_NQS_Subs(gNQS_Subs);
    }

    public void set_DateTimeColumn(String column) {
        dateTimeColumn = column;
        dbTable.set_DateTimeColumn(column);
    }

    public String get_DateTimeColumn() {
        return dateTimeColumn;
    }

    /**
     * Replaces the whole list; text such as "qty;price" yields two names.
     */
    public void set_NumberFields(String fields) {
        numberFields = Split.splitOn(fields, ";");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the insert pop-up first (insertFrame holding Main, with button bar jPanel3 and
        // gridPanel), then this panel's toolbar and table.
        insertFrame = new JFrame();
        Main = new JPanel();
        jPanel3 = new JPanel();
        cancelBtn = new JButton();
        okBtn = new JButton();
        gridPanel = new JPanel();
        jPanel1 = new JPanel();
        insertPanel = new JPanel();
        jToolBar1 = new JToolBar();
        limitTxt = new JTextField();
        jSeparator4 = new JSeparator();
        reloadBtn1 = new JButton();
        jSeparator1 = new JSeparator();
        addBtn1 = new JButton();
        removeBtn1 = new JButton();
        jSeparator2 = new JSeparator();
        prevPageBtn1 = new JButton();
        nextPageBtn1 = new JButton();
        jSeparator3 = new JSeparator();
        saveBtn = new JButton();
        jScrollPane1 = new JScrollPane();
        dbTable = new iDatabaseTableV2();

        insertFrame.setTitle("Insert Row");
        // No title bar; within this class the frame is hidden only by Cancel or by a successful
        // insertRow.
        insertFrame.setUndecorated(true);

        Main.setBorder(BorderFactory.createEtchedBorder());
        Main.setLayout(new BorderLayout());

        jPanel3.setBackground(new Color(0, 102, 153));
        jPanel3.setPreferredSize(new Dimension(10, 25));
        jPanel3.setLayout(new GridBagLayout());

        cancelBtn.setFont(new Font("Default", 0, 10)); // NOI18N
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel3.add(cancelBtn, gridBagConstraints);

        okBtn.setFont(new Font("Default", 0, 10)); // NOI18N
        okBtn.setText("Insert");
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel3.add(okBtn, gridBagConstraints);

        Main.add(jPanel3, BorderLayout.SOUTH);

        gridPanel.setBackground(new Color(204, 204, 255));
        gridPanel.setBorder(BorderFactory.createEtchedBorder());
        // Zero rows means as many rows as needed and two columns, so each label-then-input pair
        // from genInsertGUI fills one row.
        gridPanel.setLayout(new GridLayout(0, 2));
        Main.add(gridPanel, BorderLayout.CENTER);

        insertFrame.getContentPane().add(Main, BorderLayout.CENTER);

        setPreferredSize(new Dimension(20, 20));
        setLayout(new BorderLayout());

        jPanel1.setPreferredSize(new Dimension(10, 20));
        jPanel1.setLayout(new BorderLayout());

        insertPanel.setBackground(new Color(0, 0, 0));
        insertPanel.setPreferredSize(new Dimension(156, 20));
        insertPanel.setLayout(new BorderLayout());

        jToolBar1.setBackground(new Color(0, 0, 0));
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        limitTxt.setBackground(new Color(0, 51, 102));
        limitTxt.setForeground(new Color(204, 255, 204));
        limitTxt.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder only; the constructor and set_RowLimit overwrite it with the table's limit.
        limitTxt.setText("7");
        limitTxt.setToolTipText("Number of rows per page");
        limitTxt.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        limitTxt.setCaretColor(new Color(255, 153, 0));
        limitTxt.setMinimumSize(new Dimension(50, 16));
        limitTxt.setPreferredSize(new Dimension(50, 16));
        // Gaining focus selects the text; losing focus applies the typed limit without reloading.
        limitTxt.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                limitTxtFocusGained(evt);
            }

            @Override
            public void focusLost(FocusEvent evt) {
                limitTxtFocusLost(evt);
            }
        });
        // Enter applies the limit and reloads at once.
        limitTxt.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                limitTxtKeyPressed(evt);
            }
        });
        jToolBar1.add(limitTxt);

        jSeparator4.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.add(jSeparator4);

        // Icons load from the classpath, so each gif must be present next to this class's package
        // for construction to succeed.
        reloadBtn1.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/reload.gif"))); // NOI18N
        reloadBtn1.setToolTipText("Refresh");
        reloadBtn1.setContentAreaFilled(false);
        reloadBtn1.setFocusPainted(false);
        // Toolbar buttons take no focus, so clicking one does not pull focus from the table or the
        // limit field.
        reloadBtn1.setFocusable(false);
        reloadBtn1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                reloadBtn1ActionPerformed(evt);
            }
        });
        jToolBar1.add(reloadBtn1);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.add(jSeparator1);

        addBtn1.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/add.gif"))); // NOI18N
        addBtn1.setToolTipText("Add New Row");
        addBtn1.setContentAreaFilled(false);
        addBtn1.setFocusPainted(false);
        addBtn1.setFocusable(false);
        addBtn1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addBtn1ActionPerformed(evt);
            }
        });
        jToolBar1.add(addBtn1);

        removeBtn1.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/remove.gif"))); // NOI18N
        removeBtn1.setToolTipText("Remove Selected Rows");
        removeBtn1.setContentAreaFilled(false);
        removeBtn1.setFocusPainted(false);
        removeBtn1.setFocusable(false);
        removeBtn1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                removeBtn1ActionPerformed(evt);
            }
        });
        jToolBar1.add(removeBtn1);

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.add(jSeparator2);

        prevPageBtn1.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/leftArrow.gif"))); // NOI18N
        prevPageBtn1.setToolTipText("Previous Page");
        prevPageBtn1.setContentAreaFilled(false);
        prevPageBtn1.setFocusPainted(false);
        prevPageBtn1.setFocusable(false);
        prevPageBtn1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                prevPageBtn1ActionPerformed(evt);
            }
        });
        jToolBar1.add(prevPageBtn1);

        nextPageBtn1.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/rightArrow.gif"))); // NOI18N
        nextPageBtn1.setToolTipText("Next Page");
        nextPageBtn1.setContentAreaFilled(false);
        nextPageBtn1.setFocusPainted(false);
        nextPageBtn1.setFocusable(false);
        nextPageBtn1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                nextPageBtn1ActionPerformed(evt);
            }
        });
        jToolBar1.add(nextPageBtn1);

        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.add(jSeparator3);

        saveBtn.setIcon(new ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/save.gif"))); // NOI18N
        saveBtn.setToolTipText("Save Data");
        saveBtn.setContentAreaFilled(false);
        saveBtn.setFocusPainted(false);
        saveBtn.setFocusable(false);
        saveBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(saveBtn);

        insertPanel.add(jToolBar1, BorderLayout.EAST);

        jPanel1.add(insertPanel, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.SOUTH);

        jScrollPane1.setBackground(new Color(0, 0, 0));
        jScrollPane1.setBorder(null);
        jScrollPane1.setViewportBorder(null);

        dbTable.setModel(null);
        // Column widths stay as set instead of shrinking to fit, so wide tables scroll sideways in
        // jScrollPane1.
        dbTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        dbTable.setFont(new Font("Verdana", 0, 14)); // NOI18N
        dbTable.setGridColor(new Color(255, 51, 51));
        dbTable.setSelectionBackground(new Color(102, 255, 102));
        jScrollPane1.setViewportView(dbTable);

        add(jScrollPane1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void limitTxtFocusGained(FocusEvent evt) {//GEN-FIRST:event_limitTxtFocusGained
        // Selecting everything lets typed digits replace the old limit instead of being appended.
        limitTxt.selectAll();
    }//GEN-LAST:event_limitTxtFocusGained

    private void limitTxtFocusLost(FocusEvent evt) {//GEN-FIRST:event_limitTxtFocusLost
        // The text is parsed with 7 passed as the default; no refresh happens here, unlike the
        // Enter path.
        dbTable.setRowLimit(StringTo.Int(limitTxt.getText(), 7));
    }//GEN-LAST:event_limitTxtFocusLost

    private void limitTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_limitTxtKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            dbTable.setRowLimit(StringTo.Int(limitTxt.getText(), 7));
            try {
                // A failed reload is reported and the handler continues, so focus still moves away
                // afterwards.
                dbTable.refresh();
            } catch (Exception err) {
                System.err.println("Error: " + err.toString());
                throwErrorDialog(err.toString());
            }
            // Sends focus to the field's container so editing of the limit visibly ends.
            limitTxt.getParent().requestFocus();
        }
    }//GEN-LAST:event_limitTxtKeyPressed

    private void saveBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveBtnActionPerformed

        try {
            // Each toolbar handler wraps one table call; a failure is printed and shown in a
            // dialog, and nothing else in the panel changes.
            dbTable.saveDataToFile();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            throwErrorDialog(err.toString());
        }

    }//GEN-LAST:event_saveBtnActionPerformed

    private void nextPageBtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nextPageBtn1ActionPerformed
        try {
            dbTable.loadNextPage();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            throwErrorDialog(err.toString());
        }
    }//GEN-LAST:event_nextPageBtn1ActionPerformed

    private void prevPageBtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_prevPageBtn1ActionPerformed
        try {
            dbTable.loadPreviousPage();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            throwErrorDialog(err.toString());
        }
    }//GEN-LAST:event_prevPageBtn1ActionPerformed

    private void reloadBtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reloadBtn1ActionPerformed
        try {
            dbTable.refresh();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            throwErrorDialog(err.toString());
        }
    }//GEN-LAST:event_reloadBtn1ActionPerformed

    private void removeBtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeBtn1ActionPerformed
        // Deletion runs only when OK is chosen; Cancel or closing the dialog does nothing.
        int reply = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this row?", "Manual Entry Table",
                JOptionPane.OK_CANCEL_OPTION);

        if (reply == JOptionPane.OK_OPTION) {
            try {
                dbTable.deleteSelectedRows();
            } catch (Exception err) {
                System.err.println("Error: " + err.toString());
                throwErrorDialog(err.toString());
            }
        }
    }//GEN-LAST:event_removeBtn1ActionPerformed

    private void addBtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addBtn1ActionPerformed
        // Rebuilds the form on every click, so a change to editable fields or column classes shows
        // up the next time.
        genInsertGUI();
    }//GEN-LAST:event_addBtn1ActionPerformed

    private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        // Only hides the frame; the old inputs stay until the next Add rebuilds them.
        insertFrame.setVisible(false);
    }//GEN-LAST:event_cancelBtnActionPerformed

    private void okBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okBtnActionPerformed
        insertRow();
    }//GEN-LAST:event_okBtnActionPerformed

    /**
     * Clears both gridPanel and gInsertFields before rebuilding, keeping the list aligned with the
     * current editable fields; each field adds a label then an input. The frame is 639 wide and 30
     * per field plus 42 high, so 5 fields give 30 * 5 + 42 = 192.
     */
    public void genInsertGUI() {
        List editableFields = dbTable.getEditableFields();

        gridPanel.removeAll();
        gInsertFields.clear();

        for (int i = 0; i < editableFields.size(); i++) {
            String columnName = (String) editableFields.get(i);
            // The column's class chooses the input type below.
            Class columnClass = dbTable.getColumnClassByColumnName(columnName);

            JLabel aLabel = new JLabel(columnName);
            aLabel.setHorizontalAlignment(SwingConstants.CENTER);
            gridPanel.add(aLabel);

            // Timestamp columns, and the single column named by dateTimeColumn, get a picker
            // preset to the current date and time; everything else gets an empty text field.
            if (Timestamp.class.isAssignableFrom(columnClass) || dateTimeColumn.equals(columnName)) {
                DateTimePicker dateTimePicker = new DateTimePicker();
                dateTimePicker.datePicker.setDate(Calendar.getInstance().getTime().toInstant().atZone(ZoneId.systemDefault())
                        .toLocalDate());
                dateTimePicker.timePicker.setTimeToNow();
                Debug.infoPrint(this, "Setting DateTimeCellEditor as " + columnName);
                // The component name carries the column name; insertRow reads it back as the
                // column to insert into.
                dateTimePicker.setName(columnName);
                gridPanel.add(dateTimePicker);
                gInsertFields.add(dateTimePicker);
            } else {
                Debug.infoPrint(this, "Adding TextField as " + columnName);
                JTextField aText = new JTextField("");
                aText.setName(columnName);
                aText.setHorizontalAlignment(SwingConstants.CENTER);
                gridPanel.add(aText);
                gInsertFields.add(aText);
            }
        }

        // The frame is shown, then sized, laid out and centered over this panel.
        insertFrame.setVisible(true);
        insertFrame.setSize(639, 30 * editableFields.size() + 42);
        insertFrame.validate();
        insertFrame.setLocationRelativeTo(this);
    }

    /**
     * Reads every input from genInsertGUI, validates number fields, and collects non-empty pairs
     * in two forms: a name=value model for the web-service path and parallel column and value
     * lists for the direct path. A validation failure shows every problem in one dialog and leaves
     * the form open; a successful insert refreshes the table and hides the form.
     */
    public void insertRow() {
        List columns = new ArrayList();
        List values = new ArrayList();
        String name;
        String value;

        DefaultComboBoxModel boxModel = new DefaultComboBoxModel();

        boolean insertData = true;
        String msg = "";

        for (int i = 0; i < gInsertFields.size(); i++) {
            Object elem = gInsertFields.get(i);
            if (elem instanceof DateTimePicker) {
                DateTimePicker datePicker = (DateTimePicker) elem;
                // The date is formatted as yyyy-MM-dd and followed by a space and the LocalTime
                // text, such as 14:30 or 14:30:15.
                datePicker.getDatePicker().revalidate();
                name = datePicker.getName();
                // With no date chosen the value is empty, so the field is skipped below whatever
                // the time says.
                String date = datePicker.getDatePicker().getDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd")
                        .format(java.sql.Date.valueOf(datePicker.getDatePicker().getDate()));
                LocalTime time = datePicker.getTimePicker().getTime();
                value = date.isEmpty() ? "" : date + " " + time;
            } else {
                name = ((JTextField) gInsertFields.get(i)).getName();
                value = ((JTextField) gInsertFields.get(i)).getText();
                // Only text fields listed in numberFields are checked. Empty text also fails
                // isNumber, so a blank number field blocks the insert. Each failure adds a line to
                // msg and the loop goes on, so all errors appear together.
                if (numberFields.contains(name)) {
                    if (NumberUtils.isNumber(value) == false) {
                        insertData = false;
                        msg += "Incorrect value of " + value + " for " + name + "\n";
                    }
                }
            }
            // Pairs with an empty value are dropped, so blank fields are left out of the insert
            // rather than sent as empty strings.
            if (value.length() > 0 && name.length() > 0) {
                Debug.infoPrint(this, "Items to Insert name=" + name + " value=" + value);
                boxModel.addElement(name + "=" + value);
                columns.add(name);
                values.add(value);
            }
        }
        try {
            if (insertData == true) {
                // Setting the property to any value selects the NQS path; when it is absent the
                // table inserts directly.
                if (System.getProperty("hmireportmanager.prop_usewebservices") != null) {
                    // Also pushes the name=value list to dbTable and merges it into gNQS_Subs,
                    // after dropping every insert field's earlier value so that only this
                    // insert's values are sent for those fields.
                    for (Object field : gInsertFields) {
                        gNQS_Subs.remove(((Component) field).getName());
                    }
                    set_NQS_SubsList(boxModel);
                    // Sends the merged substitution map, so names not on this form keep their
                    // earlier values.
                    nqsClient.runUpdate(get_NQS_InsertQueryID(), get_NQS_Subs());
                } else {
                    // The columns and values lists line up by index because both are filled in the
                    // same step.
                    dbTable.insertRow(columns, values, true);
                }
                // Runs after either path; if it throws, the insert has already been sent but the
                // frame stays open.
                dbTable.refresh();
            } else {
                // Nothing is sent when any number field fails.
                JOptionPane.showMessageDialog(this, msg, "Validation Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            throwErrorDialog(err.toString());
            return;
        }
        // Not reached after the validation dialog or an exception, so the frame stays open in
        // those cases.
        insertFrame.setVisible(false);
    }

    /**
     * Splits the message at each ':' and rejoins with newlines, so "SQLException: Duplicate entry"
     * is shown on two lines. It only shows a dialog and throws nothing.
     */
    private void throwErrorDialog(String message) {
        JOptionPane.showMessageDialog(this, Join.joinWith(Split.splitOn(message, ":"), "\n"), "Table Error",
                JOptionPane.ERROR_MESSAGE);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel Main;
    private JButton addBtn1;
    private JButton cancelBtn;
    /**
     * Grid that loads, pages, edits, deletes and saves the data; most of this panel passes calls
     * to it.
     */
    private iDatabaseTableV2 dbTable;
    /**
     * Two-column grid of labels and inputs rebuilt by genInsertGUI.
     */
    private JPanel gridPanel;
    /**
     * Separate top-level window reused for every insert.
     */
    private JFrame insertFrame;
    private JPanel insertPanel;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JToolBar jToolBar1;
    /**
     * Shows and edits the table's rows-per-page limit.
     */
    private JTextField limitTxt;
    private JButton nextPageBtn1;
    private JButton okBtn;
    private JButton prevPageBtn1;
    private JButton reloadBtn1;
    private JButton removeBtn1;
    private JButton saveBtn;
    // End of variables declaration//GEN-END:variables
}
