/*
 * A Swing panel that wraps a database table component with a toolbar for page size, reload, add,
 * remove, paging and save, plus a separate undecorated frame for entering a new row. Most public
 * set_ and get_ pairs forward to dbTable, and some also keep a copy in a field here. Adding a row
 * takes two steps: genInsertGUI builds one label and one input per editable field into gridPanel
 * and records the inputs in gInsertFields, and insertRow later reads those inputs back in the same
 * order. insertRow then either runs an NQS insert query with token substitutions or inserts
 * directly through dbTable, and refreshes the table. Failures from table operations are printed to
 * standard error and shown in a dialog.
 */
package biz.misara.beans.gui.dbEdit;

import biz.misara.beans.gui.iTable.CellEditors.DateCellEditor;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.util.DateFormatter;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import com.misara.io.nqs.NQSClient;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXDatePicker;

public class dbEditor extends JPanel{
	/**
	 * Input components created by genInsertGUI, in editable-field order; insertRow takes each
	 * column name from the component's name, so both methods depend on setName being called for
	 * every input.
	 */
	private List gInsertFields=new ArrayList();
	/**
	 * Holds the flag that set_EnableLimitFunctions last applied to the limit controls' visibility;
	 * get_EnableLimitFunctions returns it rather than reading the components.
	 */
	private boolean gEnableLimit=true;
	/**
	 * The select, delete and update IDs are also forwarded to dbTable by their setters, while the
	 * insert ID is kept only here and is read by insertRow for the NQS path.
	 */
	private String gNQS_SelectQueryID="N/A";
	private String gNQS_InsertQueryID="N/A";
	private String gNQS_DeleteQueryID="N/A";
	private String gNQS_UpdateQueryID="N/A";
	/**
	 * Column name that genInsertGUI treats as a date field even when dbTable reports a class other
	 * than Timestamp; with the default "N/A" this applies only to a field actually named "N/A".
	 */
	private String dateTimeColumn="N/A";
	/**
	 * The model most recently passed to set_NQS_SubsList, returned as is by get_NQS_SubsList.
	 */
	private ComboBoxModel gNQS_SubsList=null;

	/**
	 * Token to value substitutions sent with the NQS insert query; filled by set_NQS_SubsList,
	 * replaced by set_NQS_Subs, and edited per field by insertRow.
	 */
	private Map <String, String> gNQS_Subs=new HashMap<String,String>();
	
	/**
	 * Created in the constructor only at run time, so it stays null when the bean is shown in a
	 * design tool; the same instance is handed to dbTable.
	 */
	private NQSClient nqsClient;
	
	public dbEditor() {
		initComponents();
		// At design time the constructor stops here, so the NQS client, the Date editor and the
		// limit text are not set up.
		if (Beans.isDesignTime()) return;
		
		nqsClient=new NQSClient();
		dbTable.setNqsClient(nqsClient);
		//Set the DateCellEditor for Date columns
		dbTable.setDefaultEditor(Date.class, new DateCellEditor());
		// Replaces the placeholder "7" put in by initComponents with the limit dbTable actually
		// holds.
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
		Debug.infoPrint(this,"Setting my database to " + db);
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
	 * Fields are given as one semicolon separated string, e.g. "id;name;price" becomes a list of
	 * three names; get_Fields joins the table's list back with ";".
	 */
	public void set_Fields(String fields) {
		List fieldList=Split.splitOn(fields,";");
		dbTable.setFields(fieldList);
	}
	
	public String get_Fields() {
		return Join.joinWith(dbTable.getFields(),";");
	}
	
	public void set_IndexField(String field) {
		dbTable.setIndexField(field);
	}
	
	public String get_IndexField() {
		return dbTable.getIndexField();
	}
	
	/**
	 * Same semicolon format as set_Fields; this list also decides which inputs genInsertGUI puts
	 * on the insert form and in what order.
	 */
	public void set_EditableFields(String fields) {
		List fieldList=Split.splitOn(fields,";");
		dbTable.setEditableFields(fieldList);
	}
	
	public String get_EditableFields() {
		return Join.joinWith(dbTable.getEditableFields(),";");
	}
	
	public void set_OrderByField(String field) {
		dbTable.setOrderByField(field);
	}
	
	public String get_OrderByField() {
		return dbTable.getOrderByField();
	}
	
	public void set_RowLimit(int limit) {
		// The text is read back from dbTable after setting it, so the toolbar shows the value the
		// table holds.
		dbTable.setRowLimit(limit);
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
     
	public void set_AllowInsertRow(boolean flag) {
		// Disabling and hiding together removes the button from the toolbar; the getter reports
		// the enabled state as the stored flag.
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
	
	public void set_AllowSaveData(boolean flag) {
		// Unlike the other Allow setters this only changes the enabled state, so the save button
		// stays visible when disabled.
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
	 * Hides only the page-size field and the paging buttons; the table's row limit itself is left
	 * unchanged.
	 */
	public void set_EnableLimitFunctions(boolean flag) {
		gEnableLimit=flag;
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

	/**
	 * Use this if you established the connection in another bean, like the
	 * dbConnection bean and want to use the same connection for this object.
	 * @param dbConn
	 */
	public void setMysqlHMI(mySQLHMI dbConn) {
		dbTable.setMysqlHMI(dbConn);
	}
	
	/**
	 * Starts the table object from outside this bean.
	 * @throws MisaraException
	 */
	public void ExternalStartObject() throws MisaraException {
		dbTable.startObject();
	}


	public String get_NQS_SelectQueryID() {
		return gNQS_SelectQueryID;
	}

	public void set_NQS_SelectQueryID(String id) {
		gNQS_SelectQueryID=id;
		// Kept here for the getter and forwarded to the table; the delete and update setters below
		// follow the same pattern.
		dbTable.set_NQSSelectQueryID(id);
	}
	
	public String get_NQS_DeleteQueryID() {
		return gNQS_DeleteQueryID;
	}

	public void set_NQS_DeleteQueryID(String id) {
		gNQS_DeleteQueryID=id;
		dbTable.set_NQSDeleteQueryID(id);
	}
	
	public String get_NQS_UpdateQueryID() {
		return gNQS_UpdateQueryID;
	}

	public void set_NQS_UpdateQueryID(String id) {
		gNQS_UpdateQueryID=id;
		dbTable.set_NQSUpdateQueryID(id);
	}


	public String get_NQS_InsertQueryID() {
		return gNQS_InsertQueryID;
	}

	/**
	 * Not forwarded to dbTable; insertRow passes it to the NQS client when the web-service path is
	 * used.
	 */
	public void set_NQS_InsertQueryID(String id) {
		gNQS_InsertQueryID=id;
	}

	public ComboBoxModel get_NQS_SubsList() {
		return gNQS_SubsList;
	}

	/**
	 * These are substitutions "<subtok>=<subvalue>", each element is split on the
	 * first '=' into a token and its replacement value.
	 * 
	 * @param NQS_SubsList
	 */
	public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {
		gNQS_SubsList = NQS_SubsList;
		// The model goes to dbTable first; the loop then adds its pairs to gNQS_Subs without
		// clearing it, so tokens from earlier calls remain, and a token listed twice keeps its
		// last value, e.g. "ID=1" then "ID=2" leaves ID mapped to 2.
		dbTable.set_NQS_SubsList(NQS_SubsList);
		for (int i=0;i<NQS_SubsList.getSize();i++) {
			List pair=Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(),'=');
			gNQS_Subs.put(pair.get(0).toString(),pair.get(1).toString());
		}
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes affect the next insert.
	 */
	public Map<String,String> get_NQS_Subs() {
		return gNQS_Subs;
	}

	/**
	 * The field receives a copy, but because the parameter shares the field's name, dbTable is
	 * given the caller's own map.
	 */
	public void set_NQS_Subs(Map <String, String> gNQS_Subs) {
		this.gNQS_Subs = new HashMap<String,String>(gNQS_Subs);
		dbTable.set_NQS_Subs(gNQS_Subs);
	}
	
	/**
	 * Has no getter; the value is read only by genInsertGUI when it picks the input type for each
	 * field.
	 */
	public void set_DateTimeColumn(String column) {
		dateTimeColumn=column;
	}
	
	/**
	 * Builds the hidden insert frame (buttons at the bottom, the label and input grid in the
	 * centre) and this panel's own layout (toolbar at the bottom, table in a scroll pane in the
	 * centre); it must run before the constructor touches dbTable or limitTxt.
	 */
	private void initComponents() {

		insertFrame = new javax.swing.JFrame();
		Main = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		cancelBtn = new javax.swing.JButton();
		okBtn = new javax.swing.JButton();
		gridPanel = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		insertPanel = new javax.swing.JPanel();
		jToolBar1 = new javax.swing.JToolBar();
		limitTxt = new javax.swing.JTextField();
		jSeparator4 = new javax.swing.JSeparator();
		reloadBtn1 = new javax.swing.JButton();
		jSeparator1 = new javax.swing.JSeparator();
		addBtn1 = new javax.swing.JButton();
		removeBtn1 = new javax.swing.JButton();
		jSeparator2 = new javax.swing.JSeparator();
		prevPageBtn1 = new javax.swing.JButton();
		nextPageBtn1 = new javax.swing.JButton();
		jSeparator3 = new javax.swing.JSeparator();
		saveBtn = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		dbTable = new biz.misara.beans.gui.iTable.iDatabaseTable();

		insertFrame.setTitle("Insert Row");
		// Without decorations the frame has no title bar or close box, so Cancel and a successful
		// insert are the ways it is hidden.
		insertFrame.setUndecorated(true);
		Main.setBorder(BorderFactory.createEtchedBorder());
		Main.setLayout(new java.awt.BorderLayout());

		jPanel3.setBackground(new java.awt.Color(0, 102, 153));
		jPanel3.setPreferredSize(new java.awt.Dimension(10, 25));
		jPanel3.setLayout(new java.awt.GridBagLayout());

		cancelBtn.setFont(new java.awt.Font("Default", 0, 10));
		cancelBtn.setText("Cancel");
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelBtnActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
		jPanel3.add(cancelBtn, gridBagConstraints);

		okBtn.setFont(new java.awt.Font("Default", 0, 10));
		okBtn.setText("Insert");
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okBtnActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
		jPanel3.add(okBtn, gridBagConstraints);

		Main.add(jPanel3, java.awt.BorderLayout.SOUTH);

		gridPanel.setBackground(new java.awt.Color(204, 204, 255));
		gridPanel.setBorder(BorderFactory.createEtchedBorder());
		// Zero rows and two columns: each label and input pair that genInsertGUI adds fills one
		// row, and the grid grows as pairs are added.
		gridPanel.setLayout(new java.awt.GridLayout(0, 2));
		Main.add(gridPanel, java.awt.BorderLayout.CENTER);

		insertFrame.getContentPane().add(Main, java.awt.BorderLayout.CENTER);

		this.setPreferredSize(new java.awt.Dimension(20, 20));
		this.setLayout(new java.awt.BorderLayout());

		jPanel1.setPreferredSize(new java.awt.Dimension(10, 20));
		jPanel1.setLayout(new java.awt.BorderLayout());

		insertPanel.setBackground(new java.awt.Color(0, 0, 0));
		insertPanel.setPreferredSize(new java.awt.Dimension(156, 20));
		insertPanel.setLayout(new java.awt.BorderLayout());

		jToolBar1.setBackground(new java.awt.Color(0, 0, 0));
		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		limitTxt.setBackground(new java.awt.Color(0, 51, 102));
		limitTxt.setForeground(new java.awt.Color(204, 255, 204));
		limitTxt.setHorizontalAlignment(SwingConstants.CENTER);
		// Placeholder only; the constructor overwrites it with the table's row limit at run time.
		limitTxt.setText("7");
		limitTxt.setToolTipText("Number of rows per page");
		limitTxt.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		limitTxt.setCaretColor(new java.awt.Color(255, 153, 0));
		limitTxt.setMinimumSize(new java.awt.Dimension(50, 16));
		limitTxt.setPreferredSize(new java.awt.Dimension(50, 16));
		// Gaining focus selects the text so typing replaces it, and losing focus applies the typed
		// limit.
		limitTxt.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				limitTxtFocusGained(evt);
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent evt) {
				limitTxtFocusLost(evt);
			}
		});
		limitTxt.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				limitTxtKeyPressed(evt);
			}
		});
		jToolBar1.add(limitTxt);

		jSeparator4.setOrientation(SwingConstants.VERTICAL);
		jToolBar1.add(jSeparator4);

		reloadBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/reload.gif"))); // NOI18N
		reloadBtn1.setToolTipText("Refresh");
		reloadBtn1.setContentAreaFilled(false);
		reloadBtn1.setFocusPainted(false);
		reloadBtn1.setFocusable(false);
		reloadBtn1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				reloadBtn1ActionPerformed(evt);
			}
		});
		jToolBar1.add(reloadBtn1);

		jSeparator1.setOrientation(SwingConstants.VERTICAL);
		jToolBar1.add(jSeparator1);

		addBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/add.gif"))); // NOI18N
		addBtn1.setToolTipText("Add New Row");
		addBtn1.setContentAreaFilled(false);
		addBtn1.setFocusPainted(false);
		addBtn1.setFocusable(false);
		addBtn1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addBtn1ActionPerformed(evt);
			}
		});
		jToolBar1.add(addBtn1);

		removeBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/remove.gif"))); // NOI18N
		removeBtn1.setToolTipText("Remove Selected Rows");
		removeBtn1.setContentAreaFilled(false);
		removeBtn1.setFocusPainted(false);
		removeBtn1.setFocusable(false);
		removeBtn1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeBtn1ActionPerformed(evt);
			}
		});
		jToolBar1.add(removeBtn1);

		jSeparator2.setOrientation(SwingConstants.VERTICAL);
		jToolBar1.add(jSeparator2);

		prevPageBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/leftArrow.gif")));
		prevPageBtn1.setToolTipText("Previous Page");
		prevPageBtn1.setContentAreaFilled(false);
		prevPageBtn1.setFocusPainted(false);
		prevPageBtn1.setFocusable(false);
		prevPageBtn1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				prevPageBtn1ActionPerformed(evt);
			}
		});
		jToolBar1.add(prevPageBtn1);

		nextPageBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/rightArrow.gif")));
		nextPageBtn1.setToolTipText("Next Page");
		nextPageBtn1.setContentAreaFilled(false);
		nextPageBtn1.setFocusPainted(false);
		nextPageBtn1.setFocusable(false);
		nextPageBtn1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				nextPageBtn1ActionPerformed(evt);
			}
		});
		jToolBar1.add(nextPageBtn1);

		jSeparator3.setOrientation(SwingConstants.VERTICAL);
		jToolBar1.add(jSeparator3);

		saveBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/save.gif"))); // NOI18N
		saveBtn.setToolTipText("Save Data");
		saveBtn.setContentAreaFilled(false);
		saveBtn.setFocusPainted(false);
		saveBtn.setFocusable(false);
		saveBtn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(saveBtn);

		insertPanel.add(jToolBar1, java.awt.BorderLayout.EAST);

		jPanel1.add(insertPanel, java.awt.BorderLayout.CENTER);

		this.add(jPanel1, java.awt.BorderLayout.SOUTH);

		jScrollPane1.setBackground(new java.awt.Color(0, 0, 0));
		// The vertical scroll bar is always shown, while the table's auto-resize setting below
		// makes horizontal scrolling possible.
		jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		dbTable.setModel(null);
		// Columns keep their widths and scroll horizontally.
		dbTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		dbTable.setFont(new java.awt.Font("Verdana", 0, 14));
		dbTable.setGridColor(new java.awt.Color(255, 51, 51));
		dbTable.setSelectionBackground(new java.awt.Color(102, 255, 102));
		jScrollPane1.setViewportView(dbTable);

		this.add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}// GEN-END:initComponents

	private void limitTxtFocusGained(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_limitTxtFocusGained
		// Selecting everything lets a new page size be typed straight over the old one.
		limitTxt.selectAll();
	}// GEN-LAST:event_limitTxtFocusGained

	private void limitTxtFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_limitTxtFocusLost
		// Leaving the field applies the limit without reloading rows; StringTo.Int is given 7 as
		// its fallback value.
		dbTable.setRowLimit(StringTo.Int(limitTxt.getText(), 7));
	}// GEN-LAST:event_limitTxtFocusLost

	private void limitTxtKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_limitTxtKeyPressed
		// Enter applies the limit and reloads at once; moving focus to the parent afterwards also
		// fires focusLost, which sets the same limit again.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			dbTable.setRowLimit(StringTo.Int(limitTxt.getText(), 7));
			try {
				dbTable.refresh();
			} catch (Exception err) {
				System.err.println("Error: " + err.toString());
				// A failed reload still reaches the focus change below, so the field is left
				// either way.
				this.throwErrorDialog(err.toString());
			}
			limitTxt.getParent().requestFocus();
		}
	}// GEN-LAST:event_limitTxtKeyPressed

	private void saveBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_saveBtnActionPerformed
		try {
			// Any exception from saving is shown to the user instead of propagating out of the
			// event handler.
			dbTable.saveDataToFile();
		} catch (Exception err) {
			System.err.println("Error: " + err.toString());
			this.throwErrorDialog(err.toString());
		}
	}// GEN-LAST:event_saveBtnActionPerformed

	private void nextPageBtn1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_nextPageBtn1ActionPerformed
		try {
			// Paging is delegated to dbTable, which keeps the current page position; errors are
			// reported the same way as for saving.
			dbTable.loadNextPage();
		} catch (Exception err) {
			System.err.println("Error: " + err.toString());
			this.throwErrorDialog(err.toString());
		}
	}// GEN-LAST:event_nextPageBtn1ActionPerformed

	private void prevPageBtn1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_prevPageBtn1ActionPerformed
		try {
			dbTable.loadPreviousPage();
		} catch (Exception err) {
			System.err.println("Error: " + err.toString());
			this.throwErrorDialog(err.toString());
		}
	}// GEN-LAST:event_prevPageBtn1ActionPerformed

	private void reloadBtn1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_reloadBtn1ActionPerformed
		try {
			dbTable.refresh();
		} catch (Exception err) {
			System.err.println("Error: " + err.toString());
			this.throwErrorDialog(err.toString());
		}

	}// GEN-LAST:event_reloadBtn1ActionPerformed

	private void removeBtn1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_removeBtn1ActionPerformed
		// One confirmation covers every selected row; only OK deletes, so Cancel or closing the
		// dialog leaves the rows unchanged.
		int reply = JOptionPane.showConfirmDialog(this,
				"Are you sure you want to delete this row?",
				"Manual Entry Table", JOptionPane.OK_CANCEL_OPTION);
		if (reply == JOptionPane.OK_OPTION) {
			try {
				dbTable.deleteSelectedRows();
			} catch (Exception err) {
				System.err.println("Error: " + err.toString());
				this.throwErrorDialog(err.toString());
			}

		}
	}// GEN-LAST:event_removeBtn1ActionPerformed

	private void addBtn1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_addBtn1ActionPerformed
		// Each click rebuilds the form, so changes to the editable fields since the last click are
		// picked up.
		genInsertGUI();
	}// GEN-LAST:event_addBtn1ActionPerformed

	private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelBtnActionPerformed
		// Hides the frame without clearing its inputs; the next add click rebuilds them anyway.
		insertFrame.setVisible(false);
	}// GEN-LAST:event_cancelBtnActionPerformed

	private void okBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_okBtnActionPerformed
		insertRow();
	}// GEN-LAST:event_okBtnActionPerformed

	/**
	 * For each editable field adds a label and an input to gridPanel: a date picker preset to the
	 * current time when dbTable reports a Timestamp class or the name matches dateTimeColumn,
	 * otherwise an empty text field; each input is named after its column so insertRow can recover
	 * the column. The frame is 489 pixels wide and 25 pixels per field plus 42 high, e.g. 4 fields
	 * give 142 pixels.
	 */
	public void genInsertGUI() {
		List editableFields = dbTable.getEditableFields();
		JLabel aLabel = null;
		JTextField aText = null;
		JXDatePicker datePicker=null;
		// Both the grid and the input list are cleared first so that pairs from a previous form
		// are not added twice.
		this.gridPanel.removeAll();
		this.gInsertFields.clear();
		for (int i = 0; i < editableFields.size(); i++) {
			String columnName = (String) editableFields.get(i);
			Class columnClass = dbTable.getColumnClassByColumnName(columnName);
			aLabel = new JLabel(columnName);
			aLabel.setHorizontalAlignment(SwingConstants.CENTER);
			this.gridPanel.add(aLabel);
			if (Timestamp.class.isAssignableFrom(columnClass) || dateTimeColumn.equals(columnName)) {
				datePicker=new JXDatePicker();
				datePicker.setDate(Calendar.getInstance().getTime());
				Debug.infoPrint(this,"Setting DateCellEditor as " + columnName);
				datePicker.setName(columnName);
				this.gridPanel.add(datePicker);
				gInsertFields.add(datePicker);
			} else {
				Debug.infoPrint(this,"Adding TextField as " + columnName);
				aText = new JTextField("");
				aText.setName(columnName);
				aText.setHorizontalAlignment(SwingConstants.CENTER);
				this.gridPanel.add(aText);
				gInsertFields.add(aText);
			}
		}
		// The frame is shown first, then sized, laid out and centred on this panel.
		insertFrame.setVisible(true);
		insertFrame.setSize(489, (25 * editableFields.size()) + 42);
		insertFrame.validate();
		insertFrame.setLocationRelativeTo(this);
	}

	/**
	 * Reads each input in gInsertFields in order: date pickers give "yyyy-MM-dd" text (empty when
	 * no date is chosen), text fields give their text as typed, and DateCellEditor elements are
	 * formatted with DateFormatter.YYYYMMDDhhmmss. Only name and value pairs where both are
	 * non-empty are kept. The frame is hidden only after the insert and refresh both succeed; on
	 * failure it stays open with the entered values.
	 */
	public void insertRow() {
		List columns = new ArrayList();
		List values = new ArrayList();
		DefaultComboBoxModel boxModel=new DefaultComboBoxModel();
		for (int i = 0; i < this.gInsertFields.size(); i++) {
			String name;
			String value;
			Object elem=this.gInsertFields.get(i);
			if ( elem instanceof DateCellEditor) {
				DateCellEditor dform=(DateCellEditor)elem;
				Date aDate = (Date)dform.getCellEditorValue();
				Calendar cal=Calendar.getInstance();
				cal.setTime(aDate);
				name=dform.getName();
				value=DateFormatter.getDateString(cal, DateFormatter.YYYYMMDDhhmmss);
			} else if (elem instanceof JXDatePicker) {
				JXDatePicker datePicker=(JXDatePicker)elem;
				name=datePicker.getName();
				DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
				value=(datePicker.getDate()==null) ? "" : dateFormatter.format(datePicker.getDate());
			} else {
				name = ((JTextField) this.gInsertFields.get(i)).getName();
				value = ((JTextField) this.gInsertFields.get(i)).getText();
			}
			// Each field's token is removed even when its value is empty, so a value left from an
			// earlier insert is not sent for a now blank field; non-empty values are added back
			// through set_NQS_SubsList below.
			gNQS_Subs.remove(name);
			// A blank field is left out of the insert entirely, e.g. name "qty" with value "" is
			// skipped, while "qty" with "5" adds "qty=5" to boxModel and "qty" and "5" to the
			// column and value lists.
			if ((value.length() > 0) && (name.length() > 0)) {
				Debug.infoPrint(this,"Items to Insert name=" + name + " value=" + value);
				boxModel.addElement(name + "=" + value);
				columns.add(name);
				values.add(value);
			}
		}
		try {
			// Only whether the property exists matters, not its value; when present, the boxModel
			// pairs are merged into gNQS_Subs (and passed on to dbTable) and the stored insert
			// query ID is run with that map, otherwise the columns and values go straight to
			// dbTable.
			if (System.getProperty("hmireportmanager.prop_usewebservices")!=null) {
				this.set_NQS_SubsList(boxModel);
				nqsClient.runUpdate(this.get_NQS_InsertQueryID(), this.get_NQS_Subs());
			} else
			    dbTable.insertRow(columns, values, true);
			// The table is reloaded after either path so the new row appears; a failed reload also
			// takes the catch branch and leaves the frame open.
			dbTable.refresh();
		} catch (Exception err) {
			System.err.println("Error: " + err.toString());
			this.throwErrorDialog(err.toString());
			return;
		}
		insertFrame.setVisible(false);
	}

	private void throwErrorDialog(String message) {
		// Each colon in the message starts a new line, e.g. "SQLException: Duplicate entry" is
		// shown as "SQLException" above " Duplicate entry".
		JOptionPane.showMessageDialog(this,
				Join.joinWith(Split.splitOn(message, ":"), "\n"), "Table Error",
				JOptionPane.ERROR_MESSAGE);
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel Main;
	private javax.swing.JButton addBtn1;
	private javax.swing.JButton cancelBtn;
	/**
	 * Backs nearly all of this bean's properties; the setters above only forward to it or copy
	 * from it.
	 */
	private biz.misara.beans.gui.iTable.iDatabaseTable dbTable;
	private javax.swing.JPanel gridPanel;
	/**
	 * A separate top-level window, created once and shown or hidden for each insert rather than
	 * being rebuilt.
	 */
	private javax.swing.JFrame insertFrame;
	private javax.swing.JPanel insertPanel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSeparator jSeparator4;
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JTextField limitTxt;
	private javax.swing.JButton nextPageBtn1;
	private javax.swing.JButton okBtn;
	private javax.swing.JButton prevPageBtn1;
	private javax.swing.JButton reloadBtn1;
	private javax.swing.JButton removeBtn1;
	private javax.swing.JButton saveBtn;
	// End of variables declaration//GEN-END:variables
}
