package biz.misara.beans.gui.iTable;

import biz.misara.beans.gui.sqlReportTools.sqlReportPayload;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iDataListener;
import biz.misara.interfaces.iDataProducer;
import biz.misara.interfaces.iSQLJobQueue;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.lang.iDataEvent;
import biz.misara.util.DateFormatter;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;
import biz.misara.util.iTimer;

import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SingleRow;
import com.misara.logging.Trace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.thrift.TException;

/**
 * Table bound to one database table. It loads via mySQLHMI, or via NQSClient when the system
 * property hmireportmanager.prop_usewebservices is set, and writes user edits back the same way.
 */
public class iDatabaseTable 
    extends iTable
    implements mySQLHMIEnabled, Startable, iDataListener 
{
  
  /**
   * Shared by every instance and created on first use in startObject.
   */
  private static iTimer gLocalTimer = null;
  
  private int gRowLimit = 24;               // How many rows to show on each page.
  private int gCurrRowPos = 0;              // Where to start for the currently displayed page.
  private int gCurrNumRows = 0;             // How many rows WERE actually returned.
  private mySQLHMI gMySQL = null;           // Handle to the mysql connection.
  private boolean gReadyToRun = false;      // flag to control tasks based on refresh() call.
  private boolean gResized = false;         // flag to regulate auto-resizing of table.
  
  private String gmySQLCommName = "No_NAME";// Name of the communication bean.
  
  private String gDatabase = "UnknownDB";   // Name of the database of the table.
  private String gTable = "UnknownTable";   // Name of the mysql table.
  private List gFields = new Vector();      // List of fields to request for viewing.
  private List gEditableFields = new Vector(); 
  
  private String gCustom_WHERE_STMT = "";
  private String gCustom_GROUP_STMT = "";
  private String gOrderBy = "UnknownOrderBy";
  private String gIndexField = "UnknownIndexField";
  
  private final iDatabaseTableModel gModel=new iDatabaseTableModel();
  private Component gJobQueue = null;       // mySQL Job Queue to run SELECT etc on.
  private Component gPrefPanel = null;      // iConstraintTable
  private final Object gRefreshLock = new Object();  // prevents concurrent data loads.
  private final iTableRenderer gRenderer = new iTableRenderer();
  
  private String gNQS_SelectQueryID ="N/A";
  private String gNQS_InsertQueryID ="N/A";
  private String gNQS_DeleteQueryID ="N/A";
  private String gNQS_UpdateQueryID ="N/A";
  private ComboBoxModel gNQS_SubsList =null;
  private Map<String, String> gNQS_Subs =new HashMap<String, String>();
  private NQSClient nqsClient;
  //
  // Constructor.
  // 
  public iDatabaseTable () 
  {
    super.setModel(gModel);
    setRenderers();
  }
  
  /**
   * One renderer instance serves all five value types.
   */
  private void setRenderers()
  {
    setDefaultRenderer(Date.class, gRenderer);
    setDefaultRenderer(Float.class, gRenderer);
    setDefaultRenderer(Double.class, gRenderer);
    setDefaultRenderer(Integer.class, gRenderer);
    setDefaultRenderer(String.class, gRenderer);
  }
  
  //
  // How many rows should be displayed on each page of data?
  //
  public void setRowLimit ( int limit ) 
  {
    gRowLimit = limit;
  }
  
  public int getRowLimit () {
    return gRowLimit;
  }

  public void setDatabase ( String db ) {
    gDatabase = db;
  }
  
  public String getDatabase () {
    return gDatabase;
  }
  
  public void setTable ( String table ) {
    gTable = table;
  }
  
  public String getTable () {
    return gTable;
  }
  
  //
  // Which fields of the table should be viewed?
  //
  public void setFields ( List fields ) 
  {
    // Copies the list and has the model split "real AS alias" entries. It then rebuilds the view
    // columns to match the new identifiers.
    gFields = new Vector(fields);
    gModel.setColumnIdentifiers(new Vector(gFields));
    this.createDefaultColumnsFromModel();
  }
  
    
  public List getFields () {
    return gFields;
  }
  
  public void setCustomWhereStatement ( String stmt ) {
    gCustom_WHERE_STMT = stmt;
  }
  
  public String getCustomWhereStatement () {
    return gCustom_WHERE_STMT;
  }
  
  public void setCustomGROUPStatement ( String stmt ) {
    gCustom_GROUP_STMT = stmt;
  }
  
  public String getCustomGROUPStatement () {
    return gCustom_GROUP_STMT;
  }

  public void setEditableFields ( List fields ) 
  {
    gEditableFields = new Vector(fields);
    gModel.setEditableColumns(fields);
  }

  public List getEditableFields () {
    return gEditableFields;
  }
  
  public void setOrderByField ( String aField ) {
    gOrderBy = aField;
  }
  
  public String getOrderByField () {
    return gOrderBy;
  }
  
  public void setIndexField ( String aField ) {
    gIndexField = aField;
  }
  
  public String getIndexField () {
    return gIndexField;
  }
  
  public void setJobQueue ( Component aQueue ) {
    gJobQueue = aQueue;
  }
  
  public Component getJobQueue () {
    return gJobQueue;
  }

  public void setPrefPanel ( Component aPref ) {
    gPrefPanel = aPref;
  }
  
  public Component getPrefPanel () {
    return gPrefPanel;
  }
  
  //
  // Ignore null models.
  //
  public void setModel ( TableModel model ) {
    // A null model is ignored and the current one kept.
    if ( model != null ) {
      super.setModel(model);
    }
  }
  
  /**
   * This method will insert a new row into the mySQL DATABASE using
   * the specified columns and row data provided.
   * @deprecated
   */
  public void insertRow ( List columns, List values, boolean doRefresh ) throws Exception
  {
    // Column names arrive as shown aliases and are mapped back to database names; an unknown alias
    // maps to null.
    List realColumnNames = new ArrayList();
    for ( int i = 0; i < columns.size(); i++ ) 
    {
      realColumnNames.add(gModel.getRealColumnName((String)columns.get(i)));
    }
    Debug.infoPrint(this, "Calling insertRow_Raw for mysql connection on " + gDatabase);
    gMySQL.insertRow_Raw(gDatabase, gTable, realColumnNames, values);
    if ( doRefresh ) {
      refresh();
    }
  }
  
  /**
   * This method will delete the row at the specified row (in viewed
   * coordinates).
   */
  public void deleteRow ( int aRowPos, boolean doRefresh ) throws Exception
  {
     List columns = getColumnNames();
     List data = ((iDatabaseTableModel)getModel()).getRowData(convertRowIndexToModel(aRowPos));
     if(System.getProperty("hmireportmanager.prop_usewebservices")!=null){
		// Only editable columns become "name=value" substitutions. set_NQS_SubsList merges them
		// into gNQS_Subs, so keys from earlier calls remain unless overwritten.
		DefaultComboBoxModel boxModel=new DefaultComboBoxModel();
		for ( int i = 0; i < data.size(); i++ ) 
	    {
			if(gEditableFields.contains(gModel.getColumnName(i))){
				boxModel.addElement(gModel.getColumnName(i)+"="+data.get(i));
			}
	    }
		
		set_NQS_SubsList(boxModel);
		System.err.println("row deleted by user: "+get_NQS_Subs().toString());
		nqsClient.runUpdate(get_NQS_DeleteQueryID(),get_NQS_Subs());
		
		
	}else{
		
		// gIndexField must be among the shown fields. Otherwise indexOf returns -1 and the get
		// throws before any statement is sent.
		String indexValue = filterTypes(data.get(convertColumnIndexToModel(columns.indexOf(gModel.getAliasColumnName(gIndexField))))).toString();
		String dest = "`"+gDatabase+"`.`"+gTable+"`";
		// LIMIT 1 caps the delete at one row even when several rows share the index value.
		String stmt = "DELETE FROM "+dest+" WHERE "+gIndexField+"='"+escapeSqlString(indexValue)+"' LIMIT 1";
		System.err.println("stmt="+stmt);
		gMySQL.Execute(stmt);
		
	}
    
  }
  
  public void deleteSelectedRows () throws Exception
  {
    int [] rows = getSelectedRows();
    // Deleting does not touch the model, so the selected indices stay valid until the single
    // refresh after the loop.
    for ( int i = 0; i < rows.length; i++ ) {
      deleteRow(rows[i], false);
    }
    refresh();
  }
  
  /**
   * This method is called whenever a change is made to the viewed data
   * by the user of the application.  This method will update the underlying
   * mySQL database with the new value by creating an instruction string
   * and dispatching it to the database.
   */
  private void userUpdatedCellInARow ( TableModelEvent e ) throws Exception 
  {
    int rowIndex = e.getFirstRow();
    // e.getColumn() is negative when the event covers all columns; such events are skipped because
    // no single cell was edited.
    int columnIndex = e.getColumn();
    
    // check for an error.
    if ( columnIndex < 0 ) {
      return;
    }
    
    String columnName = gModel.getRealColumnName(gModel.getColumnName(columnIndex));
    Object changedData = gModel.getValueAt(rowIndex, columnIndex);
    List rowData = gModel.getRowData(rowIndex);
    
    String indexValue = filterTypes(rowData.get(convertColumnIndexToModel(getColumnNames().indexOf(gModel.getAliasColumnName(gIndexField))))).toString();
    // When the edited column is the index column itself, the row already holds the new key, so the
    // WHERE clause takes getLastChangedValue() instead.
    if ( columnName.compareTo(gIndexField) == 0 ) {
      indexValue = filterTypes(gModel.getLastChangedValue()).toString();
    } 
    
    System.err.println("cell updated by user: "+changedData.toString() +" at location "+indexValue);
    
    if(System.getProperty("hmireportmanager.prop_usewebservices")!=null){
    	// The row key is sent under the substitution name MarketDate whatever gIndexField is.
    	// These entries also stay in gNQS_Subs for later queries.
    	gNQS_Subs.put("MarketDate", indexValue);
    	gNQS_Subs.put("ColumnName",columnName );
    	gNQS_Subs.put("ColumnValue",filterTypes(changedData).toString());
    	
    	nqsClient.runUpdate(get_NQS_UpdateQueryID(),gNQS_Subs);
    	
    }else{
	    
	    String dest = "`"+gDatabase+"`.`"+gTable+"`";
	    String stmt = "update  "+dest+" SET "+columnName+"='"+escapeSqlString(filterTypes(changedData))+"' WHERE ";
	    stmt += gIndexField+"='"+escapeSqlString(indexValue)+"' limit 1";
	    
	    System.err.println(stmt);
	    gMySQL.Execute(stmt);
    }
    
  }
  
  
  /**
   * Returns at once and the load runs later through ThreadRun, so the data is not yet current when
   * this returns.
   */
  public void refresh () throws Exception {
      // Run in new thread.
    try { new ThreadRun(ThreadRun.REFRESH); } catch ( Exception err ) { Debug.errPrint(this, err.toString()); }
  }
  
  /**
   * Builds and runs the SELECT statement, then loads the result into the
   * model on the EDT.
   */
  private void refresh_raw () throws Exception
  {
   
    // Serialises direct-connection loads so two refreshes cannot interleave their clearing and
    // appending of rows.
    synchronized ( gRefreshLock ) {

      // get field list.
      String fields = Join.joinWith(gFields, ",");
      String stmt = "";
      String dest = "`"+gDatabase+"`.`"+gTable+"`";

      // build statement.
      stmt += " SELECT " + fields;
      stmt += " FROM "+dest;
      if ( gCustom_WHERE_STMT.length() > 0 ) {
        stmt += " WHERE "+gCustom_WHERE_STMT;
      }
      if ( gCustom_GROUP_STMT.length() > 0 ) {
        stmt += " GROUP BY "+gCustom_GROUP_STMT;
      }
      // gOrderBy defaults to a non-empty placeholder, so ORDER BY is appended unless it is set to
      // an empty string. A null WHERE, GROUP or order string throws at these length() calls.
      if ( gOrderBy.length() > 0 ) {
        stmt += " ORDER BY "+gOrderBy;
      }
      // Every page gets a LIMIT. With gRowLimit 24, the first page sends "LIMIT 0,24" and the
      // second page sends "LIMIT 24,24" and shows rows 24 to 47.
      if ( gRowLimit > 0 ) {
        stmt += " LIMIT "+gCurrRowPos+","+gRowLimit;
      }
      
      // execute statement.
      Debug.infoPrint(this, stmt);
      final Vector data = gMySQL.Execute(stmt);
      
      // Blocks until the EDT has swapped the rows, so gCurrNumRows and gReadyToRun change only
      // after the view holds the new data.
      ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
        public void run()
        {
            gModel.removeAllRows();
            gModel.appendRows(data);
            resizeTable(5);

        }
      });
      
      gCurrNumRows = data.size();
      // Edits are written back only while this is true, so changes made before the first completed
      // load are not sent.
      gReadyToRun = true;
    } // end synchronized block.
    
  }
  
	/**
	 * Wraps one value as a single-column row, used to show error text in the table.
	 */
	private Vector singleRow(Object value)
	{
		Vector row = new Vector();
		row.add(value);
		return row;
	}
  
    /**
     * Holds the failure of the most recent NQS load, or null after a successful one.
     */
    Exception lastEx = null;
	private void refreshRawViaNQS() throws Exception {
		Exception loadError = null;

		final Map<String, Vector> rsInfo = new HashMap<String, Vector>();
		
		final Vector data = new Vector();
		final Vector cols = new Vector();

		try {
			final ResultSet r = nqsClient.runSelect(
					get_NQS_SelectQueryID(), get_NQS_Subs());

			// A result with no rows or no columns leaves data empty, which clears the table.
			if (r.getNum_rows() > 0 && r.getColumnsSize() > 0) {
				cols.addAll(r.getColumns());
				List<SingleRow> row_data = r.getRows();
				Iterator<SingleRow> it = row_data.iterator();
				while (it.hasNext())
					data.add(new Vector(it.next().getData()));

			}
			// clear any earlier error.
			loadError = null;
		} catch (OperationException ex) {
			loadError = ex;
			data.add(singleRow(ex.getMsg()));
			data.add(singleRow("..."));
			data.add(singleRow(ex.getQuery()));
			for (int i = 0; i < ex.getStackTrace().length; i++) {
				data.add(singleRow(ex.getStackTrace()[i]));
			}
			for (String stackTraceElement : ex.getBacktrace())
				data.add(singleRow(stackTraceElement));
		} catch (TException ex) {
			loadError = ex;
			for (int i = 0; i < ex.getStackTrace().length; i++) {
				data.add(singleRow(ex.getStackTrace()[i]));
			}
		} catch (Exception ex) {
			loadError = ex;
			for (int i = 0; i < ex.getStackTrace().length; i++) {
				data.add(singleRow(ex.getStackTrace()[i]));
			}
		} finally {
			// On any failure the table shows the error instead of data: the message on the first
			// row, then details and stack frames, one per row.
			if (loadError != null) {
				Trace.err(loadError);
				cols.add("Cause:" + loadError.getClass().getSimpleName());
				data.add(0, singleRow(loadError.getMessage()));
			}
			rsInfo.put("DATA", data);
			rsInfo.put("COLUMNS", cols);
			this.lastEx = loadError;
		}

		ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
			public void run() {
				gModel.removeAllRows();
				gModel.appendRows(data);
				resizeTable(5);
			}
		});

		gCurrNumRows = data.size();
		gReadyToRun = true;

	}
  
  /**
   * This method increments the current row position by the row limit
   * such that a page forward image is given to the user.
   */
  public void loadNextPage () throws Exception 
  {
    // gCurrNumRows is the size of the last completed load, so paging forward is allowed only after
    // a full page arrived. In direct mode every page is capped at gRowLimit rows.
    if ( gCurrNumRows >= gRowLimit ) {
      gCurrRowPos += gRowLimit;
      refresh();
    } 
  }
  
  /**
   * This method decrements the current row position by the row limit
   * as theoretically there exists rows between page one and page two.
   */
  public void loadPreviousPage () throws Exception 
  {
    if ( gCurrRowPos > 0 ) {
      // Clamped at zero. At position 10 with limit 24 this goes back to 0, which reloads the
      // first page.
      gCurrRowPos -= gRowLimit;
      if ( gCurrRowPos < 0 ) {
        gCurrRowPos = 0;
      }
      refresh();
    }
  }
  
  /**
   * This method asks the model to save the data currently being shown.
   */
  public void saveDataToFile () throws Exception 
  {
    gModel.saveCurrentData();
  }
  
  
  /**
   * This method is a helper method used to find those fields in the list
   * that are either defined as index or unique to the corresponding table.
   */
  private List getVisibleIndexOrUniqueFields ( List visibleFields )
  {
    // If the lookup fails, the table is treated as having no unique or index fields. The result
    // keeps the order of visibleFields.
    List uniqueFields = null;
    List visibleUniqueFields = new ArrayList();
    
    // get a list of the unique/index fields.
    try {
      uniqueFields = gMySQL.getIndexOrUniqueFields(gDatabase,gTable);
    } catch ( Exception err ) {
      Debug.errPrint(this, err.toString());
      err.printStackTrace();
      uniqueFields = new ArrayList();
    }
    
    if ( uniqueFields.size() < 1 ) {
      Debug.errPrint(this, "No Unique or Index fields found in table "+gTable);
    } 
    
    // collect every visible field that is in the unique list.
    for ( int i = 0; i < visibleFields.size(); i++ ) 
    {
      String aFieldName = visibleFields.get(i).toString();
      if ( uniqueFields.contains(aFieldName) ) {
        visibleUniqueFields.add(aFieldName);
      }
    }
    return visibleUniqueFields;
  }
  
  
  // -----------------------------------------------------------------------
  // Extension Section -- JTable Extras
  // -----------------------------------------------------------------------

  /**
   * Overridden table model listener method to inject additional tasks to
   * be performed upon row/coloumn changes.
   */
  public void tableChanged ( TableModelEvent e )
  {
    // A cell edit after the first load is written to the database and then the page is reloaded. A
    // failed write still triggers the reload.
    if ( e.getType() == TableModelEvent.UPDATE && gReadyToRun ) {
      
      // tell the server when the user changes data.
      try {
        userUpdatedCellInARow(e);
      } catch ( Exception err ) {
        Debug.errPrint(this, err.toString());
        err.printStackTrace();
        throwErrorDialog(err.toString());
      }
      
      // tell the server to reload the data set.
      try {
        refresh();
      } catch ( Exception err ) {
        Debug.errPrint(this, err.toString());
        err.printStackTrace();
        throwErrorDialog(err.toString());
      }
      
    } else if ( e.getType() == TableModelEvent.INSERT && !gResized && e.getFirstRow() == 0 ) {
      // initColumnSizes runs only for the first insert event that starts at row 0.
      initColumnSizes();
      gResized = true;
    }
    // Passed on last, so JTable updates its view after the write-back has been sent.
    super.tableChanged(e);
  }
  
  /**
   * Converts dates to strings for use in statements; other values pass
   * through unchanged.
   */
  private Object filterTypes ( Object o ) 
  {
    // Dates are turned into strings through DateFormatter so statements never carry
    // Date.toString() output.
    if ( o instanceof Date ) {
      Calendar cal = Calendar.getInstance();
      cal.setTime((Date)o);
      return DateFormatter.getDateString(cal, DateFormatter.YYYYMMDDhhmmss);
    }
    return o;
  }

  /**
   * Escapes a value for use inside a quoted MySQL string literal.
   */
  private static String escapeSqlString ( Object value )
  {
    // Backslash-escapes the characters that end or break a MySQL quoted literal, e.g. O'Neil
    // becomes O\'Neil. The result only works between single quotes, and a null value becomes the
    // text "null".
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for ( int i = 0; i < s.length(); i++ ) {
      char c = s.charAt(i);
      switch ( c ) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"':  sb.append("\\\""); break;
        case '\0': sb.append("\\0"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\032': sb.append("\\Z"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // -----------------------------------------------------------------------
  // Interface Implementation -- mySQLHMIEnabled
  // -----------------------------------------------------------------------

  public String get_mySQLCommName () {
    return gmySQLCommName;
  }
  
  public void setMysqlHMI(mySQLHMI mysqlHMI)
  {
    // mysqlHMI must not be null, since isConnected() is called on it before it is stored.
    System.err.println("iDatabaseTable SQL Connection is set! "+mysqlHMI.isConnected());
    gMySQL=mysqlHMI;
  }
  
  public mySQLHMI getMysqlHMI()
  {
   return gMySQL;
  }
  
  public void set_mySQLCommName ( String myqlcomm ) {
    gmySQLCommName = myqlcomm;
  }


	public String get_NQS_SelectQueryID() {
		return gNQS_SelectQueryID;
	}
	public void set_NQSSelectQueryID(String gNQS_QueryID) {
		this.gNQS_SelectQueryID = gNQS_QueryID;
	}
	public String get_NQS_InsertQueryID() {
		return gNQS_InsertQueryID;
	}
	public void set_NQSInsertQueryID(String gNQS_QueryID) {
		this.gNQS_InsertQueryID = gNQS_QueryID;
	}
	public String get_NQS_DeleteQueryID() {
		return gNQS_DeleteQueryID;
	}
	public void set_NQSDeleteQueryID(String gNQS_QueryID) {
		this.gNQS_DeleteQueryID = gNQS_QueryID;
	}
	public String get_NQS_UpdateQueryID() {
		return gNQS_UpdateQueryID;
	}
	public void set_NQSUpdateQueryID(String gNQS_QueryID) {
		this.gNQS_UpdateQueryID = gNQS_QueryID;
	}
	
	public ComboBoxModel get_NQSSubsList() {
		return gNQS_SubsList;
	}
	public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {
		this.gNQS_SubsList = NQS_SubsList;
		// Set the subs
		for (int i=0;i<NQS_SubsList.getSize();i++){
			// Responsibility of the input to ensure array is equal size if tokens are found.
        	List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
			this.gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString());
		}
	}

  public Map<String, String> get_NQS_Subs() {
	return gNQS_Subs;
  }

  public void set_NQS_Subs(Map<String, String> gNQS_Subs) {
	// Stores a copy, so later changes to the caller's map are not seen. get_NQS_Subs returns the
	// live map.
	this.gNQS_Subs = new HashMap<String, String>(gNQS_Subs);
  }

  // -----------------------------------------------------------------------
  // Interface Implementation -- Startable
  // -----------------------------------------------------------------------

  /**
   * When the object starts, I need to either add myself as a listener
   * or publish myself in a watch list so a timer can ensure I get data
   * on a periodic basis.
   */
  public void startObject () throws MisaraException
  {
    
    // assign the model.
    this.setModel(gModel);
    
    // if my constraints are generated by a filter panel, register as listener.
    if ( gPrefPanel != null && gPrefPanel instanceof iDataProducer ) {
      
      ((iDataProducer)gPrefPanel).add_iDataListener(this);
      
    // else add to local timer for periodic updates.
    } else {
      
      try {
        // Without an iDataProducer panel, the table loads once and registers with the shared
        // timer; both happen on the EDT.
        ThreadUtils.invokeLaterOnEDT(new Runnable() {
          public void run () {
            new ThreadRun(ThreadRun.REFRESH);
            // Created only here, so all instances share a single iTimer.
            if ( gLocalTimer == null ) {
              gLocalTimer = new iTimer(1000L);
            }
            gLocalTimer.addTask(this, new Integer(gRefreshRate));
          }
        });
      } catch ( Exception err ) { Debug.errPrint(this, err.toString()); }
      
    }
  }
  
  private int gRefreshRate = 333;     // 333 msecs == 3hz
  
  /**
   * Nothing to do when the object stops.
   */
  public void stopObject () throws MisaraException
  {
    
  }

  
  // -----------------------------------------------------------------------
  // Interface Implementation -- iDataListener
  // -----------------------------------------------------------------------

  /**
   * This method will be called when new data is dispatched by the
   * component I am listening to.  
   */
  public void accept_iData(iDataEvent evt)
  {
    // Other event types are ignored.
    if ( evt.getType() == iDataEvent.DATA_UPDATE ) 
    {
      dataUpdateReceived(evt);
    } 
    else if ( evt.getType() == iDataEvent.CONSTRAINT_UPDATE )
    {
      System.out.println("CONSTRAINT_UPDATE Recv'd");
      constraintUpdateReceived(evt);
    }
  }
  
  /**
   * This method will set the table model to be the results of the SQL Result
   * if the mysql connection has completed successfully.
   */
  private void dataUpdateReceived ( iDataEvent evt ) 
  {
    if ( evt.getError() == null ) {
      
      Vector data = ((sqlReportPayload)evt.getData()).ResultData;
      // A null result keeps the rows already shown; any other result replaces them, so an
      // empty one clears the table.
      if ( data != null ) {
        gModel.removeAllRows();
        gModel.appendRows(data);
        gCurrNumRows = data.size();
        gReadyToRun = true;
      }
    } else {
      Debug.errPrint(this, "dataUpdateReceived(): error: "+evt.getError().toString() );
      throwErrorDialog(evt.getError().toString());
    }
  }
  
  /**
   * This method will process a constraint update.  When this table is 
   * tied to a constraint table, the constraint table will dispatch the
   * new data to this table for viewing (if it's applicable against a mysql
   * connection).
   * 
   * This method will get called to "refresh" the data set when the constraint
   * table changes.
   */
  private void constraintUpdateReceived ( iDataEvent evt ) 
  {
    String constraints = (String)evt.getData();
    String dest = "`"+gDatabase+"`.`"+gTable+"`";
    if ( gTable.contains(",") ) {
      List destTables = Split.splitOn(gTable,",");
      dest = "";
      for ( int i = 0; i < destTables.size(); i++ ) {
        dest += (i > 0 ? "," : "")+"`"+gDatabase+"`.`"+destTables.get(i).toString().trim()+"`";
      }
    }
    //
    // build up the select statement and hand it to the job queue.
    //
    String fields = Join.joinWith(gFields, ",");
    
    String modified_constraints = "";
    if ( constraints != null && constraints.length() > 0 ) {
      
      // ensure SQLTime of constraints line up to the correct table.
      if ( gTable.contains(",") ) {
        //
        // take the first table in the list.
        //
        List tables = Split.splitOn(gTable,",");
        String firstTbl = tables.get(0).toString();
        // Qualifies SQLTime with a table name so it stays unambiguous when gTable lists several
        // tables. For gTable "a,b", "SQLTime > 5" becomes "a.SQLTime > 5".
        modified_constraints = constraints.replaceAll("SQLTime", firstTbl+".SQLTime");
      } else {
        modified_constraints = constraints.replaceAll("SQLTime", gTable+".SQLTime");
      }
    }
    String stmt = "";
    stmt += " SELECT " + fields;
    stmt += " FROM "+dest;
    if ( modified_constraints.length() > 0 ) {
      stmt += " WHERE "+modified_constraints;
    }
    if ( gCustom_WHERE_STMT != null && gCustom_WHERE_STMT.length() > 0 ) {
      // The custom WHERE is joined to the constraints with AND, or stands alone when there are none.
      stmt += (modified_constraints.length() > 0 ? " AND " : " WHERE ")+gCustom_WHERE_STMT;
    }
    if ( gCustom_GROUP_STMT.length() > 0 ) {
      stmt += " GROUP BY "+gCustom_GROUP_STMT;
    }
    if ( gOrderBy.length() > 0 ) {
      stmt += " ORDER BY "+gOrderBy;
    }
    if ( gRowLimit > 0 ) {
      stmt += " LIMIT "+gCurrRowPos+","+gRowLimit;
    }
    
    // The statement is queued only when gJobQueue is an iSQLJobQueue; otherwise nothing runs.
    if ( gJobQueue != null && gJobQueue instanceof iSQLJobQueue ) {
      ((iSQLJobQueue)gJobQueue).add_SQLJob(this, stmt);
    }
  }
  
  // -----------------------------------------------------------------------
  // Private Class - ThreadRun
  // -----------------------------------------------------------------------
  
  /**
   * For longer running tasks, this class will execute them in a different
   * thread.
   */
  private class ThreadRun 
    implements Runnable 
  {
    public static final String REFRESH = "REFRESH";
    private String gTask = "";
    
    public ThreadRun ( String what ) 
    {
      gTask = what;
      // Constructing a ThreadRun is enough to start it, because the constructor hands itself to
      // ThreadUtils.invokeLater.
      ThreadUtils.invokeLater("iDatabaseTable ThreadRun", this);
    }
    
    public void run () {
      try {
        // -------------------------------------------------------
        if ( gTask.compareTo(REFRESH) == 0 ) {
          
        	if(System.getProperty("hmireportmanager.prop_usewebservices")==null){
	          // In direct mode the refresh polls once per second until the connection is up and
	          // the table is visible, with no upper bound on the wait. A null gMySQL throws here
	          // and is logged.
	          while ( gMySQL.isConnected() != true || isVisible() != true ) {
	            sleep(1000);
	          }
	          refresh_raw();
        	}else{
        		refreshRawViaNQS();
        	}
        // -------------------------------------------------------
        }
      } catch ( Exception err ) {
        Debug.errPrint(this, err.toString());
        err.printStackTrace();
        // After a failure the task pauses one second before it ends.
        sleep(1000);
      }
    }
    
    private void sleep ( long millis ) {
      try { Thread.sleep(millis); } catch ( Exception e ) {}
    }
  }
  
  //#: == AUTO-RESIZE CODE
  
  /**
   * This method will auto-resize all of the columns of the table to
   * fit the data shown with an additional margin of spacing given by
   * the user.
   */
  public void resizeTable ( int margin )
  {
    System.err.println("Resizing table: "+getColumnCount()+"x"+getRowCount());
    
    // Each column gets the widest preferred width of its header and all its cells, plus margin.
    // Header 40, widest cell 72 and margin 5 give 77. Cost grows with rows times columns.
    for (int c=0; c<getColumnCount(); c++) 
    {
      TableColumnModel tcm = getColumnModel();
      TableColumn col = tcm.getColumn(c);
      
      TableCellRenderer renderer = col.getHeaderRenderer();
      if (renderer == null) 
      {
        renderer = getTableHeader().getDefaultRenderer();
      }
      Component comp = renderer.getTableCellRendererComponent(
        this, col.getHeaderValue(), false, false, 0, 0);
      int width = comp.getPreferredSize().width;
      int newWidth = width;
      
      for (int r=0; r<getRowCount(); r++) 
      {
        TableCellRenderer tcr = getCellRenderer(r,c);
        Component c2 = tcr.getTableCellRendererComponent(
          this, getValueAt(r,c), false, false, r, c);
        newWidth = c2.getPreferredSize().width;
        if ( newWidth > width ) {
          width = newWidth;
        }
      }
      width += margin;
      col.setPreferredWidth(width);
    } // end for-loop
  }

  private void throwErrorDialog ( String message ) 
  {
    Debug.errPrint(this, message);
    // Each colon in the message starts a new line, so "SQLException: Duplicate entry" shows on two
    // lines. The dialog is modal and blocks its caller until dismissed.
    JOptionPane.showMessageDialog(this, Join.joinWith(Split.splitOn(message,":"), "\n"), "Update Error", JOptionPane.ERROR_MESSAGE);
  }

	public void setNqsClient(NQSClient nqsClient) {
		this.nqsClient = nqsClient;
	}

}
