/*
 * A table that shows report results delivered as iDataEvents. accept_iData dispatches on the
 * payload type. An sqlReportPayload takes its column labels from JDBC metadata, and an
 * nqsReportPayload takes its columns from an NQS ResultSet. Both paths set column widths and row
 * height from recordSize, clear the model's rows and append the new ones. Errors in an event are
 * shown later in a dialog on the event thread. The class also keeps NQS query settings and, from
 * its constructor, a default SQL template.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.beans.gui.iTable.iGeneralTableModel;
import biz.misara.beans.gui.iTable.iTable;
import biz.misara.interfaces.iDataListener;
import biz.misara.lang.iDataEvent;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import com.misara.io.nqs.thrift.ResultSet;

import java.awt.Dimension;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class sqlReportTable extends iTable implements sqlReportObject, iDataListener {
  // <editor-fold defaultstate="collapsed" desc="Private Variables ">  
    private iGeneralTableModel gModel = new iGeneralTableModel();
    /**
     * Only stored and returned here. Callers decide what it means.
     */
    private boolean gObject_is_Updating;
    private sqlReportConstraint gTimeConstraints = null;
    private String gSQL_Query = "";
    private boolean gEnabled = true;    
    /**
     * Static counter shared by all tables. It starts at 1, so the first table is named
     * "sqlReportTable #1".
     */
    static int InstanceCount = 1;
    /**
     * On each update, the width is applied to every column and the height to every row. The
     * default is 100 by 20.
     */
    private Dimension recordSize = new DimensionUIResource(100, 20);
    private String gURLServiceManagerID = null;
    private  String gNQS_QueryID = "N/A";
    /**
     * Replaced by a copy in set_NQS_Subs, or extended entry by entry in set_NQS_SubsList.
     */
    private Map<String, String> gNQS_Subs = new HashMap<String, String>();
    private ComboBoxModel gNQS_SubsList = null;
  //</editor-fold>
        
  // <editor-fold defaultstate="collapsed" desc="Constructors  ">   
    public sqlReportTable() {
        this.setModel(gModel);
        this.runDefaults();
        // Post-increment: the name uses the current count, then the counter moves on for the next
        // table.
        this.set_Name("sqlReportTable #" + InstanceCount++);
    }
  //</editor-fold> 

  // <editor-fold defaultstate="collapsed" desc="Public Methods ">    
    @Override
    @Deprecated
    public void set_Query(String query) {
        this.gSQL_Query = query;
    }
    
    @Override
    @Deprecated
    public String get_Query() {
        return this.gSQL_Query;
    }
    
    @Override
    public void set_Name(String name) {        
        // The name is used both as the component name and as the tooltip.
        this.setName(name);
        this.setToolTipText(name);        
    }
    
    @Override
    public String get_Name() {
        return this.getName();
    }
    
    @Override
    public void set_SQLEnabled(boolean flag) {
        this.gEnabled = flag;        
    }
    
    @Override
    public boolean get_SQLEnabled() {
        return gEnabled;       
    }
    
    @Override
    public void setConstraints(sqlReportConstraint constraints) {
        gTimeConstraints = constraints;
    }
    
    @Override
    public sqlReportConstraint getConstraints() {
        return this.gTimeConstraints;
    }
    
    @Override
    public Vector getQueryResult() {
        return gModel.getDataVector();
    }
    
    @Override
    public Object getValue() {
        // The value is the model's whole row vector, not a single cell.
        return this.getQueryResult();
    }
    
    @Override
    public void setIsUpdating(boolean b) {
        this.gObject_is_Updating = b;
    }        
    
    @Override
    public boolean getIsUpdating(){
        return this.gObject_is_Updating;
    }  
    
    public void setColumnWidth(final int width) {
        // Blocks the caller until the event thread has run the update. It affects only the columns
        // that exist at that moment, so it is called after setColumns.
        ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
                @Override
                public void run() {
                    TableColumnModel tcm = getColumnModel();
                    for (int col = 0; col < tcm.getColumnCount(); col++) {
                        TableColumn tc = tcm.getColumn(col);
                        tc.setPreferredWidth(width);
                    }
                }
            });
    }
    
    @Override
    public void accept_iData(final iDataEvent evt) {
        if (evt == null) {
            Debug.errPrint(this, "Empty result set returned!");
            return;
        }
        // Handle sqlReportPayload first
        if (evt.getData() instanceof sqlReportPayload) {
            sqlDataUpdateReceived((sqlReportPayload)evt.getData(), evt);            
        } 
        // Else handle nqsReportPayload next
        else if (evt.getData() instanceof nqsReportPayload) {
            nqsDataUpdateReceived((nqsReportPayload)evt.getData(), evt);
        } else {
            Debug.errPrint(this, "Unknown report payload type received!");
        }
                
    }
    
    private void sqlDataUpdateReceived(sqlReportPayload payload, iDataEvent evt) {
        if (evt.getError() == null) {     
            try {                
                final List<String> columns = new ArrayList<String>();
                // JDBC columns are numbered from 1. Labels are used, so a column alias appears as
                // the header.
                for (int i=1; i<=payload.MetaData.getColumnCount(); i++){
                    columns.add(payload.MetaData.getColumnLabel(i));
                }
                this.setColumns(columns);
                // Widths are reapplied on every update because setColumns has just replaced the
                // column identifiers.
                this.setColumnWidth(this.recordSize.width);
                this.setRowHeight(this.recordSize.height);
                final Vector data = payload.ResultData;                                        
                this.gModel.setRowCount(0);
                if (data != null) {
                    // Old rows are always cleared. Only a non-null, non-empty result is
                    // appended.
                    if (data.size() > 0) {
                        this.gModel.appendRows(data);
                    }                            
                }
            } catch (SQLException ex) {
                // Metadata is read before any rows are cleared, so an SQLException here leaves the
                // earlier columns and rows in place.
                Logger.getLogger(sqlReportTable.class.getName()).log(Level.WARNING, null, ex);
            }
        } else {
            throwErrorDialog(evt.getError());
        }
    }

    private void nqsDataUpdateReceived(nqsReportPayload payload, iDataEvent evt) {
        if (evt.getError() == null) {
            // Column names come from the full ResultSet. Row values come from getProcessedData.
            final ResultSet r = payload.getFullData();            
            this.setColumns(r.getColumns());
            this.setColumnWidth(this.recordSize.width);
            this.setRowHeight(this.recordSize.height);
            // NQS rows are copied into Vectors, the row type appended to the model. As in the SQL
            // path, rows are always cleared, even for an empty result.
            final Vector data = new Vector();
            for (final List row : payload.getProcessedData()) {
                data.add(new Vector(row));
            }
            this.gModel.setRowCount(0);
            this.gModel.appendRows(data); 
        } else {
            throwErrorDialog(evt.getError());
        }
    }
    
    private void setColumns(List<String> columns) {     
        this.gModel.setColumnIdentifiers(new Vector(columns));        
    }
    /**
     * The dialog is queued with invokeLater, so the thread delivering the event is not blocked.
     * The message is split at ":" and joined with newlines, so "java.sql.SQLException: Unknown
     * column" shows on two lines.
     */
    private void throwErrorDialog(final Exception err) {
        ThreadUtils.invokeLater("AcceptIDataEvent", new Runnable() {

            @Override
            public void run() {
                // Inside the Runnable, "this" refers to the Runnable, so the log entry names it
                // rather than the table.
                Debug.errPrint(this, err.toString());
                JOptionPane.showMessageDialog(null, Join.joinWith(Split.splitOn(err.toString(),":"), "\n"), "Update Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

  /**=== get_RecordSize ==========================================================
   *  @return Dimension
   *===========================================================================*/
  public Dimension get_RecordSize() {
      return recordSize;
  }

  /**=== set_RecordSize ==========================================================
   *  @param recordSize Dimension
   *===========================================================================*/
  public void set_RecordSize(Dimension recordSize) {
      // Used only on the next data update. The current columns and rows keep their size until
      // then.
      this.recordSize = recordSize;
  }

    /**=== get_URLServiceManagerID ==========================================================
     *  @return String
     *===========================================================================*/
    @Override
    public String get_URLServiceManagerID(){
        return gURLServiceManagerID;
    }
    /**=== set_URLServiceManagerID ==========================================================
     *  @param gURLServiceManager String
     *===========================================================================*/
    @Override
    public void set_URLServiceManagerID(String gURLServiceManager){
        this.gURLServiceManagerID = gURLServiceManager;
    }

    /**=== get_NQS_QueryID ==========================================================
     *  @return String
     *===========================================================================*/
    @Override
    public String get_NQS_QueryID(){
        return gNQS_QueryID;
    }
    /**=== set_NQS_QueryID ==========================================================
     *  @param gNQS_QueryID String
     *===========================================================================*/
    @Override
    public void set_NQS_QueryID(String gNQS_QueryID){
        this.gNQS_QueryID = gNQS_QueryID;
    }

    /**=== get_NQS_Subs ==========================================================
     *  @return Map <String, String>
     *===========================================================================*/
    @Override
    public Map <String, String> get_NQS_Subs(){
        return gNQS_Subs;
    }
    /**=== set_NQS_Subs ==========================================================
     *  @param gNQS_Subs Map
     *===========================================================================*/
    @Override
    public void set_NQS_Subs(Map <String, String> gNQS_Subs){
        // Copies the map, so later changes to the caller's map do not reach this table.
        this.gNQS_Subs = new HashMap<String, String>(gNQS_Subs);
    }

    /**=== get_NQS_SubsList ==========================================================
     *  @return ComboBoxModel
     *===========================================================================*/
    @Override
    public ComboBoxModel get_NQS_SubsList(){
        return gNQS_SubsList;
    }
    /**=== set_NQS_SubsList ==========================================================
     *  @param  NQS_SubsList ComboBoxModel
     *===========================================================================*/
    @Override
    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList){
        this.gNQS_SubsList = NQS_SubsList;
        // Each list element must read "name=value". It is split at "=" and merged into the
        // existing map, so "region=EU" adds key "region" with value "EU", and a repeated name
        // overwrites the earlier value.
        int size = NQS_SubsList.getSize();
        for (int i=0; i<size; i++) {
            List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
            gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString());
        }
    }
  //</editor-fold>     
  
    private void runDefaults() {
        // The default template carries __TIME_RANGE_CONSTRAINT__ with no line break after it, so
        // the constraint text substituted there must end in whitespace before "AND Minute".
        String q = "";
        q += "SELECT \n\n";
        q += "FROM\n\n";
        q += "WHERE\n"; 
        q += "__TIME_RANGE_CONSTRAINT__"; 
        q += "AND Minute(`SQLTime`) = 0\n\n";
        q += "GROUP BY\n" 
        + "Year(`SQLTime`), Month(`SQLTime`), Day(`SQLTime`)\n\n";
        q += "ORDER BY\n" + "SQLTime ASC";
        this.set_Query(q);
    }
}
