/*
 * Shows a database table in an iTable inside a scroll pane; the table starts with no rows and no
 * columns. Through mySQLHMIEnabled, a mySQLHMI and a connection name can be supplied, and
 * startObject runs initDB on a daemon thread. initDB calls refresh, which only reopens gDB when it
 * is set and disconnected, and returns at once while gDB is null.
 */
package biz.misara.beans.gui.dbEdit;

import biz.misara.beans.gui.iTable.iTable;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.io.mysql.tools.mysqlTools;
import biz.misara.lang.MisaraException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class DBTableEditor_old extends JPanel implements mySQLHMIEnabled
{
  private mysqlTools gDB = null;
  private String gDBHost = "dbhost.example";
  /**
   * Source table name in database.table form, replaced through setSourceTable.
   */
  private String gSrcTable = "PrincetonDB.ManualOrders";
   private String gUser = "dbWriter";
  private String gPassword =  "PASSWORD_PLACEHOLDER";
  private String gLimit = "24";
  private Vector gColumns = new Vector();
  /**
   * The mySQLHMI handed in through setMysqlHMI.
   */
  private mySQLHMI mysqlConnection;
  /**
   * Name given through set_mySQLCommName and returned by get_mySQLCommName;
   * "default_mysql_Connect" until replaced.
   */
  private String mySQLCommName = "default_mysql_Connect";

  /** Creates new form DBEditor */
  public DBTableEditor_old()
  {
    initComponents();
    setName("DBTableEditor");
  }

  public void setSourceTable(String t)
  {
    gSrcTable = t;
  }


  public void setEditableFields(String csvFields)
  {
  }
  
  /**
   * Runs initDB on a daemon thread, so opening a connection does not block the caller and the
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


  private void initDB()
  {
    // refresh catches and prints its own exceptions, so this handler sees only errors raised
    // outside refresh's try block.
    try{
      refresh();
    }catch(Exception err)
    {
      JOptionPane.showMessageDialog(this, err.toString(), " Database Connection Failed", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void refresh()
  {

    try{
      // Returns while gDB is null; once gDB is set, a dropped connection is reopened before use.
      if(gDB == null) { return; }
      if(!gDB.isConnected() )
        gDB.StartConnection();

    }catch(Exception err) { err.printStackTrace(); }
  }

  private void update()
  {

  }
  /**
   * Runnable wrapper for startObject. The call initDB() inside run resolves to the outer method,
   * because this class declares no method of that name.
   */
  class initDB implements Runnable {
    public void run() {  initDB();  }
  }

  
  private void initComponents()
  {//GEN-BEGIN:initComponents
    jScrollPane1 = new JScrollPane();
    gTableView = new iTable();
    
    setLayout(new BorderLayout(0, 5));
    
    setBackground(new Color(0, 102, 153));
    jScrollPane1.setFont(new Font("Verdana", 0, 10));
    jScrollPane1.setPreferredSize(new Dimension(462, 200));
    jScrollPane1.setOpaque(false);
    // An empty model with no rows and no column names, so the view shows nothing until another
    // model or data is given to gTableView.
    gTableView.setModel(new DefaultTableModel(
            new Object [][] {
              
            },
            new String [] {
              
            }
    ));
    jScrollPane1.setViewportView(gTableView);
    
    add(jScrollPane1, BorderLayout.CENTER);
    
  }//GEN-END:initComponents

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private iTable gTableView;
  private JScrollPane jScrollPane1;
  // End of variables declaration//GEN-END:variables

  public String get_mySQLCommName() {
    return mySQLCommName;
  }

  /**
   * Stores the supplied connection in mysqlConnection, replacing any previous one.
   */
  public void setMysqlHMI(mySQLHMI mysqlHMI) {
    mysqlConnection = mysqlHMI;
  }

  public void set_mySQLCommName(String mysqlcomm) {
    mySQLCommName = mysqlcomm;
  }
}
