/*
 * Swing panel that shows an iDatabaseTable inside a titled scroll pane, with a toolbar save button
 * that asks the table to write its data to a file and shows any failure in an error dialog.
 * Colour, grid and selection properties pass straight through to the table. The FROM, WHERE, GROUP
 * BY and ORDER BY setters both keep the string locally and forward it at once, so their getters
 * return the last value set rather than asking the table. ExternalStartObject hands control to the
 * table's own startObject.
 */
package biz.misara.beans.gui.dbViewing;

import biz.misara.beans.gui.iTable.CellEditors.DateCellEditor;
import biz.misara.beans.gui.iTable.iDatabaseTable;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;

import java.util.Date;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;

public class dbViewer_01 extends javax.swing.JPanel
{
    private java.util.List gInsertFields = new java.util.ArrayList();
    private boolean gEnableLimit = true;
    /**
     * Holds the model exactly as passed in, so get_Select_FIELDS returns that same object; the
     * table only ever receives a list of the elements' toString values.
     */
    private ComboBoxModel gFieldComboModel = null;
    private String select_FIELDS = "";
    private String select_FROM = "";
    private String select_WHERE = "";
    private String select_GROUPBY = "";
    private String select_ORDERBY = "";
    /**
     * Reported by get_TableTitle until set_TableTitle runs; the constructor does not put this
     * default on the scroll pane border, so no title shows until the setter is called.
     */
    private String tableTitle = "Title";
    private boolean gColVisible = false;
    
    /** Creates new form dbViewer_01 */
    public dbViewer_01()
    {
        initComponents();
        
        // Must follow initComponents, because dbTable is created there; registers DateCellEditor
        // for every column whose class is Date.
        dbTable.setDefaultEditor(Date.class, new DateCellEditor());
    }
    
    /**
     * Ignores the component and only prints a notice with the panel's name to standard error;
     * get_SQLQueueObject returns null regardless.
     */
    public void set_SQLQueueObject(java.awt.Component comp)
    {
        System.err.println("##### " + this.getName() + " ---- REMOVE CALL TO set_SQLQueueObject()");
    }
    
    public java.awt.Component get_SQLQueueObject()
    {
        return null;
    }
    
    /**
     * Same pattern as the SQL queue accessor: the argument is discarded, a notice goes to standard
     * error, and the getter returns null.
     */
    public void set_PreferenceObject(java.awt.Component comp)
    {
        System.err.println("##### " + this.getName() + " ---- REMOVE CALL TO set_PreferenceObject()");
    }
    
    public java.awt.Component get_PreferenceObject()
    {
        return null;
    }
    
    public void set_mySQLCommName(String myqlcomm)
    {
        dbTable.set_mySQLCommName(myqlcomm);
    }
    
    public String get_mySQLCommName()
    {
        return dbTable.get_mySQLCommName();
    }
    

    
    public void set_TableForeground(java.awt.Color c)
    {
        dbTable.setForeground(c);         
    }
    
    public java.awt.Color get_TableForeground()
    {
        return dbTable.getForeground();
    }
    
    /**
     * The viewport is coloured too, because when there are few rows the area below them belongs to
     * the viewport and would otherwise keep its own background.
     */
    public void set_TableBackground(java.awt.Color c)
    {
        dbTable.setBackground(c);
        ScrollPane.getViewport().setBackground(c);
    }
    
    public java.awt.Color get_TableBackground()
    {
        return dbTable.getBackground();
    }
    
    public void set_GridColor(java.awt.Color c)
    {
        dbTable.setGridColor(c);
    }
    
    public java.awt.Color get_GridColor()
    {
        return dbTable.getGridColor();
    }
    
    public void set_SelectionForeground(java.awt.Color c)
    {
        dbTable.setSelectionForeground(c);
    }
    
    public java.awt.Color get_SelectionForeground()
    {
        return dbTable.getSelectionForeground();
    }
    
    public void set_SelectionBackground(java.awt.Color c)
    {
        dbTable.setSelectionBackground(c);
    }
    
    public java.awt.Color get_SelectionBackground()
    {
        return dbTable.getSelectionBackground();
    }
    
    public void set_ShowHorizontalLines(boolean flag)
    {
        dbTable.setShowHorizontalLines(flag);
    }
    
    public boolean get_ShowHorizontalLines()
    {
        return dbTable.getShowHorizontalLines();
    }
    
    public void set_ShowVerticalLines(boolean flag)
    {
        dbTable.setShowVerticalLines(flag);
    }
    
    public boolean get_ShowVerticalLines()
    {
        return dbTable.getShowVerticalLines();
    }
    
    public mySQLHMI getMysqlHMI()
    {
        return dbTable.getMysqlHMI();
    }
    
    public void setMysqlHMI(mySQLHMI dbConn)
    {
        dbTable.setMysqlHMI( dbConn );
    }
	
	/**
	 * Delegates to the table's start; any MisaraException from it reaches the caller.
	 */
	public void ExternalStartObject() throws MisaraException
    {
		dbTable.startObject();
    }
    
    /**
     * Builds two separate component trees: the undecorated insertFrame (a two-column grid panel
     * above a bar holding Cancel and Insert) and this panel itself (scroll pane in the centre,
     * toolbar strip to the south).
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        insertFrame = new javax.swing.JFrame();
        Main = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        cancelBtn = new javax.swing.JButton();
        okBtn = new javax.swing.JButton();
        gridPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        saveBtn = new javax.swing.JButton();
        ScrollPane = new javax.swing.JScrollPane();
        dbTable = new iDatabaseTable();

        insertFrame.setTitle("Insert Row");
        insertFrame.setUndecorated(true);
        Main.setLayout(new java.awt.BorderLayout());

        jPanel3.setBackground(new java.awt.Color(0, 102, 153));
        jPanel3.setPreferredSize(new java.awt.Dimension(10, 25));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        cancelBtn.setFont(new java.awt.Font("Default", 0, 10));
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        jPanel3.add(cancelBtn, gridBagConstraints);

        okBtn.setFont(new java.awt.Font("Default", 0, 10));
        okBtn.setText("Insert");
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        jPanel3.add(okBtn, gridBagConstraints);

        Main.add(jPanel3, java.awt.BorderLayout.SOUTH);

        gridPanel.setBackground(new java.awt.Color(0, 102, 153));
        // Zero rows means any number of rows with exactly two columns, filled row by row; for
        // example five added components give three rows, the last holding one.
        gridPanel.setLayout(new java.awt.GridLayout(0, 2));
        Main.add(gridPanel, java.awt.BorderLayout.CENTER);

        insertFrame.getContentPane().add(Main, java.awt.BorderLayout.CENTER);

        setPreferredSize(new java.awt.Dimension(20, 20));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(0, 0));
        jPanel1.setLayout(new java.awt.BorderLayout());

        optionsPanel.setBackground(new java.awt.Color(0, 0, 0));
        optionsPanel.setPreferredSize(new java.awt.Dimension(156, 20));
        optionsPanel.setLayout(new java.awt.BorderLayout());

        jToolBar1.setBackground(new java.awt.Color(0, 0, 0));
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        // The icon comes from the classpath; if the resource is missing, getResource returns null
        // and the ImageIcon constructor fails, so the panel cannot be built.
        saveBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/save.gif")));
        saveBtn.setToolTipText("Save Data");
        saveBtn.setBorderPainted(false);
        saveBtn.setFocusPainted(false);
        saveBtn.setFocusable(false);
        saveBtn.setMargin(null);
        saveBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(saveBtn);

        optionsPanel.add(jToolBar1, java.awt.BorderLayout.EAST);

        jPanel1.add(optionsPanel, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.SOUTH);

        // Starts with an empty model, no rows and no columns, until the table loads its own data.
        dbTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        ScrollPane.setViewportView(dbTable);

        add(ScrollPane, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void saveBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveBtnActionPerformed
        try
        {
            // Any exception from saving is caught here, printed with its stack trace, and shown to
            // the user instead of propagating out of the Swing event handler.
            dbTable.saveDataToFile();
        }
        catch (Exception err)
        {
            System.err.println("Error: "+err.toString());
            err.printStackTrace();
            throwErrorDialog(err.toString());
        }
    }//GEN-LAST:event_saveBtnActionPerformed
    
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_cancelBtnActionPerformed
    }//GEN-LAST:event_cancelBtnActionPerformed
    
    private void okBtnActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_okBtnActionPerformed
    }//GEN-LAST:event_okBtnActionPerformed
    
    private void throwErrorDialog(String message)
    {
        // The message is passed through Split.splitOn on ':' and Join.joinWith with a newline
        // before display, so the dialog text is the rejoined result rather than the raw exception
        // string.
        javax.swing.JOptionPane.showMessageDialog(
            this, 
            biz.misara.util.Join.joinWith(biz.misara.util.Split.splitOn(message, ":"), "\n"),
            "Table Error", 
            javax.swing.JOptionPane.ERROR_MESSAGE
        );
    }
    
    // Start of variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel Main;
    private javax.swing.JScrollPane ScrollPane;
    private javax.swing.JButton cancelBtn;
    private biz.misara.beans.gui.iTable.iDatabaseTable dbTable;
    private javax.swing.JPanel gridPanel;
    private javax.swing.JFrame insertFrame;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton okBtn;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JButton saveBtn;
    // End of variables declaration//GEN-END:variables
    
    
    //
    //  GUI Properties
    //
    //Select_FIELDS
    public ComboBoxModel get_Select_FIELDS()
    {
        return gFieldComboModel;
    }
    
    /**
     * The model is stored before it is read, so a null argument is kept and then getSize throws;
     * an empty model hands the table an empty field list.
     */
    public void set_Select_FIELDS(ComboBoxModel comboModel)
    {
        gFieldComboModel = comboModel;
        int fieldCount = gFieldComboModel.getSize();
        java.util.List fieldList = new java.util.ArrayList();
        for (int i=0; i<fieldCount; i++)
        {
            // Each element is converted with toString, so a null element throws here and later
            // elements are not added.
            String field = gFieldComboModel.getElementAt(i).toString();
            fieldList.add(field);
        }
        dbTable.setFields(fieldList);
    }
    
    public java.util.List get_ColumnNames()
    {
        return dbTable.getColumnNames();
    }
    
    //Select_FROM
    public String get_Select_FROM()
    {
        return select_FROM;
    }
    
    /**
     * The table name is stored for the getter and also handed to the table through setTable.
     */
    public void set_Select_FROM(String select_FROM)
    {
        this.select_FROM = select_FROM;
        dbTable.setTable(this.select_FROM);
    }
    
    public java.util.List getQueryResult()
    {
        return dbTable.getAllData();
    }

    
    //Select_WHERE
    public String get_Select_WHERE()
    {
        return select_WHERE;
    }
    
    /**
     * The clause text reaches the table through setCustomWhereStatement; this class does not check
     * or alter it.
     */
    public void set_Select_WHERE(String select_WHERE)
    {
        this.select_WHERE = select_WHERE;
        dbTable.setCustomWhereStatement(select_WHERE);
    }
    
    //Select_GROUPBY
    public String get_Select_GROUPBY()
    {
        return select_GROUPBY;
    }
    
    public void set_Select_GROUPBY(String select_GROUPBY)
    {
        this.select_GROUPBY = select_GROUPBY;
        dbTable.setCustomGROUPStatement(this.select_GROUPBY);
    }
    
    
    //Select_ORDERBY
    public String get_Select_ORDERBY()
    {
        return select_ORDERBY;
    }
    
    /**
     * The ORDER BY text is given to the table as its order-by field.
     */
    public void set_Select_ORDERBY(String select_ORDERBY)
    {
        this.select_ORDERBY = select_ORDERBY;
        dbTable.setOrderByField(this.select_ORDERBY);
    }
    
    
    //TableTitle
    public String get_TableTitle()
    {
        return tableTitle;
    }
    
    public void set_TableTitle(String tableTitle)
    {
        this.tableTitle = tableTitle;
        // An empty border with zero insets is used as the base, so only the title text appears,
        // with no visible frame line around the table.
        ScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0),tableTitle));
    }
    
}
