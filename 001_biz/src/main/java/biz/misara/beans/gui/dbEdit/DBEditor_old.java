/*
 * Edits daily gas order amounts and prices kept in a MySQL table and shows their recent history.
 * The month, day and year boxes choose a date. Changing one loads that date's gas and price into
 * the text fields through updateDateValue, and reloads the history table with the rows up to that
 * date through refresh. Pressing Enter in a field, or the Update button, writes the two fields
 * back for the chosen date through update. startObject connects on a daemon thread and hands the
 * mysqlTools connection to the event thread in gDB; updateDateValue and refresh return early until
 * gDB is set.
 */
package biz.misara.beans.gui.dbEdit;

import biz.misara.beans.gui.iTableHandler.iTableBean;
import biz.misara.interfaces.Startable;
import biz.misara.io.mysql.tools.mysqlTools;
import biz.misara.lang.MisaraException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class DBEditor_old extends JPanel implements Startable
{
  private volatile mysqlTools gDB = null;
  /**
   * Host, database, user and password are read only when initDB builds the connection, so their
   * setters take effect only if called before startObject.
   */
  private String gDBHost = "192.168.0.1";
  private String gDBName = "PrincetonDB";
  /**
   * Placed directly into the FROM clause of each query and passed to updateRow, so a new value
   * from set_DBTable applies from the next query on.
   */
  private String gTable = "ManualOrders";
  private String _GAS_ = "MarketGasOrder";
  private String _PRICE_ = "MarketGasPrice";
  private String gUser = "dbWriter";
  private String gPassword =  "PASSWORD_PLACEHOLDER";
  /**
   * Appended as-is after LIMIT in refresh, so it must be the text of a whole number.
   */
  private String gLimit = "24";
  /**
   * Column names in the same order as the values built in update, gas first and price second, so
   * updateRow can pair them by position.
   */
  private Vector gColumns = new Vector();

  /**
   * Works both ways. Abbreviations map to two-digit numbers for building SQL dates, for example
   * "Mar" to "03". Unpadded month numbers map back to abbreviations for selecting monthBox from a
   * Calendar, for example "3" to "Mar".
   */
  public static Hashtable monthTable = new Hashtable();
  static {
    monthTable.put("Jan", "01");
    monthTable.put("Feb", "02");
    monthTable.put("Mar", "03");
    monthTable.put("Apr", "04");
    monthTable.put("May", "05");
    monthTable.put("Jun", "06");
    monthTable.put("Jul", "07");
    monthTable.put("Aug", "08");
    monthTable.put("Sep", "09");
    monthTable.put("Oct", "10");
    monthTable.put("Nov", "11");
    monthTable.put("Dec", "12");

    monthTable.put("1", "Jan");
    monthTable.put("2", "Feb");
    monthTable.put("3", "Mar");
    monthTable.put("4", "Apr");
    monthTable.put("5", "May");
    monthTable.put("6", "Jun");
    monthTable.put("7", "Jul");
    monthTable.put("8", "Aug");
    monthTable.put("9", "Sep");
    monthTable.put("10", "Oct");
    monthTable.put("11", "Nov");
    monthTable.put("12", "Dec");

  }

  /** Creates new form DBEditor */
  public DBEditor_old()
  {
    initComponents();
    setName("DBEditor");

    gColumns.addElement(_GAS_);
    gColumns.addElement(_PRICE_);

    // Selects today's date in the three boxes. The Calendar month is zero-based, so month index 2
    // becomes "3", which maps to "Mar". The item listeners fire here, but gDB is still null, so
    // updateDateValue and refresh return without querying.
    Calendar cal = Calendar.getInstance();
    yearBox.setSelectedItem(String.valueOf(cal.get(cal.YEAR)));
    dayBox.setSelectedItem(String.valueOf(cal.get(cal.DAY_OF_MONTH)));
    monthBox.setSelectedItem(monthTable.get(String.valueOf(cal.get(cal.MONTH) + 1)).toString());

  }

  public void set_DBUser(String user)
  {
    gUser = user;
  }

  public void set_DBPassword(String p)
  {
    gPassword = p;
  }

  public void set_DBTable(String t)
  {
    gTable = t ;
  }

  public void set_DBName(String db)
  {
    gDBName = db;
  }

  public void set_DBHost(String db)
  {
    gDBHost = db;
  }

    public void set_DBLimit(String l)
    {
      gLimit = l;
    }

  public String get_DBUser()
  {
    return gUser;
  }

  public String get_DBPassword()
  {
    return gPassword ;
  }

  public String get_DBTable()
  {
    return gTable ;
  }

  public String get_DBName()
  {
    return gDBName;
  }

  public String get_DBHost()
  {
    return gDBHost;
  }

    public String get_DBLimit()
    {
      return gLimit;
    }

  /**
   * The connection is opened off the event thread so the panel stays responsive. As a daemon, the
   * thread does not keep the JVM running on its own.
   */
  public void startObject() throws MisaraException
  {
    try{
      Thread aThread;
      aThread = new Thread(new initDB());
      aThread.setDaemon(true);
      aThread.start();
    }catch(Exception e) { e.printStackTrace(); }
  }


  /**
   * The connection is made on the worker thread; gDB is set and the table refreshed on the event
   * thread. After a failed connect gDB is still non-null, so refresh will try to connect again.
   */
  private void initDB()
  {
    try{
      final mysqlTools db = new mysqlTools(gDBHost, gUser, gPassword, gDBName);
      try{
        db.StartConnection();
      }finally{
        SwingUtilities.invokeLater(new Runnable() { public void run() { gDB = db; } });
      }
      // Both Runnables go on the same event queue in order, so refresh runs after gDB has been
      // assigned. This line is reached only when StartConnection did not throw; otherwise control
      // jumps to the catch and the error dialog is shown.
      SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });

    }catch(final Exception err)
    {
      // The dialog is queued to the event thread because the exception is caught on the worker
      // thread.
      SwingUtilities.invokeLater(new Runnable() { public void run() {
        JOptionPane.showMessageDialog(DBEditor_old.this, err.toString(), " Database Connection Failed", JOptionPane.ERROR_MESSAGE);
      } });
    }
  }

  private void refresh()
  {
    // The six selected columns line up with the six headers of historyTable: weekday, bracketed
    // date, gas, gas used, price and update stamp. With date 2004-03-05 and gLimit "24", the
    // WHERE, the descending order and the LIMIT give the 24 newest rows on or before that date.
    String query = "Select  DATE_FORMAT(SQLTime,' %a'), DATE_FORMAT(SQLTime,'  [%b-%d-%Y]'), "+_GAS_ + ",ActualUsed," + _PRICE_ +", DATE_FORMAT(UpdateTimestamp,' %Y%m%d%H%i ')\n"
      + "FROM " + gTable + "\n"
      + "WHERE SQLTime <='" + escapeLiteral(formatDate()) + "'\n"
      + "ORDER BY SQLTime desc LIMIT " + gLimit;
    try{
      if(gDB == null) { return; }
      // Reconnects if the connection has dropped since the last query. Any failure is only
      // printed, so the table keeps its previous data.
      if(!gDB.isConnected() )
        gDB.StartConnection();
      Vector result = gDB.Execute(query);
      historyTable.setTableData(result);

    }catch(Exception err) { err.printStackTrace(); }
  }

  private String formatDate()
  {
    // Builds year-month-day from the three boxes, for example "2004", "Mar", "05" gives
    // "2004-03-05". The boxes are editable, so a month typed that is not a key in monthTable puts
    // the text null into the date.
    return  yearBox.getSelectedItem().toString() +"-"+
          monthTable.get(monthBox.getSelectedItem().toString())+  "-"+
          dayBox.getSelectedItem().toString();
  }

  /**
   * Keeps a value inside a single-quoted MySQL literal: a quote is doubled, a backslash is doubled
   * and NUL becomes \0, so O'Brien becomes O''Brien. A null value throws at value.length().
   */
  private static String escapeLiteral(String value)
  {
    StringBuffer sb = new StringBuffer(value.length() + 8);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\'') { sb.append("''"); }
      else if (c == '\\') { sb.append("\\\\"); }
      else if (c == '\0') { sb.append("\\0"); }
      else { sb.append(c); }
    }
    return sb.toString();
  }

  private void updateDateValue()
  {
    // Looks up the row for exactly the chosen date. When there is none, the fields reset to "0"
    // gas and "0.00" price. A row is used only if it has the three selected columns, and then
    // column 1 fills gasBox and column 2 fills priceBox.
    if(gDB == null)  return;
    String query = "Select  SQLTime, "+_GAS_ + ","+_PRICE_ +" \n"
          + "FROM " + gTable + "\n"
          + "WHERE SQLTime = '"+escapeLiteral(formatDate())+"'";
    try{
      Vector result = gDB.Execute(query);
      if(result.size() < 1) { priceBox.setText("0.00"); gasBox.setText("0");  return; }
      Vector row = (Vector) result.elementAt(0);
      if(row.size() != 3) { return; }
      gasBox.setText(row.elementAt(1).toString());
      priceBox.setText(row.elementAt(2).toString());
      validate();
    }catch(Exception err) { err.printStackTrace(); }
  }

  /**
   * Rejects empty fields with a dialog before anything is written. The row is keyed by the chosen
   * date at midnight, for example "2004-03-05 00:00:00". Any exception from updateRow is printed
   * and shown in an "Update Failed" dialog.
   */
  private void update()
  {
    String priceVal = priceBox.getText();
    String gasVal = gasBox.getText();
    if(gasVal.length() < 1 || priceVal.length() < 1 )
    {
      JOptionPane.showMessageDialog(this, "Cannot have empty fields","Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    Vector values = new Vector();
    values.addElement(gasVal);
    values.addElement(priceVal);
    try {
      gDB.updateRow(gDBName,gTable, formatDate()+" 00:00:00", values , gColumns);
    }catch(Exception err) {
      err.printStackTrace();
      JOptionPane.showMessageDialog(this, err.toString(), "Update Failed", JOptionPane.ERROR_MESSAGE);
    }

  }
  /**
   * Runnable wrapper that lets startObject run initDB on its own thread. Inside run, the call
   * initDB() resolves to the outer method, because this class declares no method of that name.
   */
  class initDB implements Runnable {
    public void run() {  initDB();  }
  }


  
  private void initComponents() {//GEN-BEGIN:initComponents
    jScrollPane1 = new JScrollPane();
    historyTable = new iTableBean();
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    yearBox = new JComboBox();
    gasBox = new JTextField();
    priceBox = new JTextField();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    changeButton = new JButton();
    monthBox = new JComboBox();
    dayBox = new JComboBox();

    setLayout(new BorderLayout(0, 5));

    setBackground(new Color(0, 102, 153));
    jScrollPane1.setBorder(new CompoundBorder(new EmptyBorder(new Insets(1, 1, 1, 1)), new TitledBorder(new EmptyBorder(new Insets(1, 1, 1, 1)), "Recent MarketGas History", 0, 0, new Font("Dialog", 1, 12), new Color(204, 255, 255))));
    jScrollPane1.setFont(new Font("Verdana", 0, 10));
    jScrollPane1.setPreferredSize(new Dimension(462, 200));
    jScrollPane1.setOpaque(false);
    historyTable.setBackground(Color.black);
    historyTable.setForeground(new Color(153, 204, 255));
    // Every column is read-only through canEdit, indexed by column number. The four empty rows
    // only stand until refresh passes query results to setTableData.
    historyTable.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null, null, null, null, null},
        {null, null, null, null, null, null},
        {null, null, null, null, null, null},
        {null, null, null, null, null, null}
      },
      new String [] {
        "Day", "Date", "Gas (Dtherms)", "Gas Used", "Price", "Update Time"
      }
    ) {
      boolean[] canEdit = new boolean [] {
        false, false, false, false, false, false
      };
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    }
    );
    historyTable.setFont(new Font("Verdana", 1, 12));
    jScrollPane1.setViewportView(historyTable);

    add(jScrollPane1, BorderLayout.CENTER);

    jPanel1.setLayout(new AbsoluteLayout());

    jPanel1.setPreferredSize(new Dimension(200, 120));
    jPanel1.setMinimumSize(new Dimension(250, 130));
    jPanel1.setOpaque(false);
    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel1.setText("Price");
    jLabel1.setForeground(new Color(204, 255, 255));
    jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
    jPanel1.add(jLabel1, new AbsoluteConstraints(10, 80, 70, -1));

    yearBox.setEditable(true);
    yearBox.setModel(new DefaultComboBoxModel(new String[] { "2003", "2004" }));
    yearBox.setPreferredSize(new Dimension(10, 27));
    yearBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        yearBoxItemStateChanged(evt);
      }
    }
    );

    jPanel1.add(yearBox, new AbsoluteConstraints(120, 30, 60, 20));

    gasBox.setFont(new Font("Dialog", 1, 12));
    gasBox.setHorizontalAlignment(SwingConstants.CENTER);
    gasBox.setText("0");
    gasBox.setBackground(new Color(0, 0, 0));
    gasBox.setForeground(new Color(153, 153, 255));
    gasBox.setCaretColor(new Color(255, 255, 255));
    gasBox.setMinimumSize(new Dimension(100, 19));
    gasBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        gasBoxKeyPressed(evt);
      }
    }
    );

    jPanel1.add(gasBox, new AbsoluteConstraints(100, 60, 74, -1));

    priceBox.setFont(new Font("Dialog", 1, 12));
    priceBox.setHorizontalAlignment(SwingConstants.CENTER);
    priceBox.setText("0.00");
    priceBox.setBackground(new Color(0, 0, 0));
    priceBox.setForeground(new Color(153, 153, 255));
    priceBox.setCaretColor(new Color(255, 255, 255));
    priceBox.setMinimumSize(new Dimension(100, 19));
    priceBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        priceBoxKeyPressed(evt);
      }
    }
    );

    jPanel1.add(priceBox, new AbsoluteConstraints(100, 80, 74, -1));

    jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel3.setText("Gas Ordered");
    jLabel3.setForeground(new Color(204, 255, 255));
    jLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
    jPanel1.add(jLabel3, new AbsoluteConstraints(10, 60, 80, 20));

    jLabel4.setForeground(new Color(204, 255, 255));
    jLabel4.setText("Select Date");
    jPanel1.add(jLabel4, new AbsoluteConstraints(10, 10, 160, -1));

    changeButton.setFont(new Font("Verdana", 0, 10));
    changeButton.setText("Update");
    changeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        changeButtonActionPerformed(evt);
      }
    }
    );

    jPanel1.add(changeButton, new AbsoluteConstraints(20, 110, 90, 20));

    monthBox.setEditable(true);
    monthBox.setModel(new DefaultComboBoxModel(new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" }));
    monthBox.setPreferredSize(new Dimension(10, 27));
    monthBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        monthBoxItemStateChanged(evt);
      }
    }
    );

    jPanel1.add(monthBox, new AbsoluteConstraints(10, 30, 60, 20));

    dayBox.setEditable(true);
    dayBox.setMaximumRowCount(15);
    dayBox.setModel(new DefaultComboBoxModel(new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" }));
    dayBox.setPreferredSize(new Dimension(10, 27));
    dayBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        dayBoxItemStateChanged(evt);
      }
    }
    );

    jPanel1.add(dayBox, new AbsoluteConstraints(70, 30, 50, 20));

    add(jPanel1, BorderLayout.WEST);

  }//GEN-END:initComponents

  private void priceBoxKeyPressed(KeyEvent evt) {//GEN-FIRST:event_priceBoxKeyPressed
        // Enter writes the two fields for the chosen date and then reloads the history, so the
        // table shows the new values.
        if(evt.getKeyCode() == KeyEvent.VK_ENTER )
        {
          update(); refresh();
        }
  }//GEN-LAST:event_priceBoxKeyPressed

  private void gasBoxKeyPressed(KeyEvent evt) {//GEN-FIRST:event_gasBoxKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER )
        {
          update(); refresh();
        }
  }//GEN-LAST:event_gasBoxKeyPressed

  private void changeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changeButtonActionPerformed
    // After writing and reloading, updateDateValue reads the fields back from the stored row, so
    // they show what the database now holds for that date.
    update(); refresh(); updateDateValue();
  }//GEN-LAST:event_changeButtonActionPerformed

  private void dayBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_dayBoxItemStateChanged
          // A selection change fires DESELECTED for the old item and SELECTED for the new one.
          // Reacting only to SELECTED queries once per change.
          if(evt.getStateChange() == ItemEvent.SELECTED)
    {
      updateDateValue();
      refresh();
    }
  }//GEN-LAST:event_dayBoxItemStateChanged

  private void monthBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_monthBoxItemStateChanged
    if(evt.getStateChange() == ItemEvent.SELECTED)
    {
      updateDateValue();
      refresh();
    }
  }//GEN-LAST:event_monthBoxItemStateChanged

  private void yearBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_yearBoxItemStateChanged
    if(evt.getStateChange() == ItemEvent.SELECTED)
    {
      updateDateValue();
      refresh();
    }
  }//GEN-LAST:event_yearBoxItemStateChanged
  
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JComboBox dayBox;
  private JButton changeButton;
  private JTextField priceBox;
  private JTextField gasBox;
  private JLabel jLabel3;
  private JLabel jLabel1;
  private JLabel jLabel4;
  private JScrollPane jScrollPane1;
  private JComboBox yearBox;
  private JComboBox monthBox;
  private iTableBean historyTable;
  private JPanel jPanel1;
  // End of variables declaration//GEN-END:variables
  public void stopObject() throws biz.misara.lang.MisaraException {
  }
  
}
