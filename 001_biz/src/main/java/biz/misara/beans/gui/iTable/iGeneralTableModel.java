package biz.misara.beans.gui.iTable;

import biz.misara.io.file.GeneralFileIO;
import biz.misara.util.Debug;
import biz.misara.util.Join;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * <p>This guy holds data for iTable.  Data is set via Vectors.
 * </p>
 * @see iTable
 */
public class iGeneralTableModel extends DefaultTableModel {

    /**
     * Null means no column is editable. Keys are column names, so the lookup is by header text,
     * not by index.
     */
    private Hashtable editableColumns = null;
    private Hashtable columnTypes = new Hashtable();
    private Object gLastChangedValue = null;

    public iGeneralTableModel() {
        super();
    }

  
    public iGeneralTableModel(String[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

   /**
     * <p><strong>Set</strong> the names of editable columns</p>
     * @param columnNames is a List contaning column names that can be edited by user
     */
    public void setEditableColumns(List columnNames) {
        // Names are added to any set already present; earlier names are never removed. Duplicate
        // names collapse into one key.
        if (this.editableColumns==null) { this.editableColumns = new Hashtable(); }
        for (int i=0;i<columnNames.size();i++) {
            this.editableColumns.put(columnNames.get(i), columnNames.get(i));
        } 
    }

    /**
     * <p><strong>Overrides</strong> method in parent</p>
     */
    public boolean isCellEditable(int row, int column) {
          if (this.editableColumns==null) { return false; }

          return this.editableColumns.containsKey(this.getColumnName(column));
    }

    /**
     * <p><strong>Overrides</strong> method in parent.</p>
     * <p>Gets class object for the column.</p>
     */
    public Class getColumnClass(int col) {
        // With no rows there is no sample value, so String.class is returned and nothing is
        // cached. The type is found once rows exist.
        if (!(this.getRowCount() > 0 && this.getColumnCount() > 0))
            return String.class;

        Object obj = this.getValueAt(0, col);
        Object key = new Integer(col);
        // Cached per column index. Once cached, the type stays fixed even if later values have
        // another class.
        if (this.columnTypes.containsKey(key)) {
          return (Class)this.columnTypes.get(key);
        } else {
          if (obj!=null) {
            this.columnTypes.put(key,obj.getClass());
            return (Class)this.columnTypes.get(key);
          } else {
             // Scans down to the first non-null cell. An all-null column gets String.class
             // uncached, so it is rescanned on every call.
             for (int i=0;i<this.getRowCount();i++) {
               obj = this.getValueAt(i, col);
               if (obj!=null) { this.columnTypes.put(key,obj.getClass()); return (Class)this.columnTypes.get(key); }
             }
          }
        }
        return String.class;
      }

    /**
     * <p><strong>Set</strong> class object types for columns</p>
     * <p>Caution: class types must match exactly so data shows up in tables</p>
     * @param colTypeMap contains column class objects
     */
    public void setColumnClassTypes(Hashtable colTypeMap)
    {
      // Replaces the whole cache with a copy of the map. Keys must be Integer column indexes to be
      // found by getColumnClass.
      this.columnTypes = new Hashtable(colTypeMap);
    }

    /**
     * <p><strong>Overrides</strong> method in parent.
     * Records the last changed value.</p>
     * @see getLastChangedValue
     */
    public void setValueAt(Object val, int row, int col){
        // Stores the value being overwritten, not the new one, so getLastChangedValue returns the
        // previous content of the cell.
        gLastChangedValue = this.getValueAt(row, col);
        super.setValueAt(val, row, col);
    }

    /**
     * <p><strong>Get</strong> the last changed value in the table.</p>
     */
    public Object getLastChangedValue(){
        return gLastChangedValue;
    }


    /**
     * <p><strong>Get</strong> the data from a row</p>
     * @param rowpos is the index of the row
     * @return a List of objects representing the row
     */
    public List getRowData(int rowpos) {
       List data = new ArrayList();
       for (int col=0;col<this.getColumnCount();col++) {
         data.add(this.getValueAt(rowpos,col));
       }
       return data;
    }

   /**
     * <p><strong>Get</strong> a Hashtable with row data.</p>
     * @param rowpos is the index of the row
     * @return Hashtable with row values
     */
    public Hashtable getRowDataHash(int rowpos) {
        Hashtable data = new Hashtable();
        // A negative index, such as -1 when nothing is selected, yields an empty table. Every cell
        // in the row must be non-null, because Hashtable rejects null values.
        if (rowpos<0) return data;

        for (int col=0;col<this.getColumnCount();col++) {
            data.put(this.getColumnName(col), this.getValueAt(rowpos,col));
        }
       return data;
    }
    

     /**
      * <p><strong>Save</strong> current table data to a CSV file</p>
      */
     public void saveCurrentData() {
        ArrayList exts = new ArrayList();
        exts.add("csv");
        // no path
        File aFile = GeneralFileIO.chooseFile(null,exts,"CSV Files","Save Table Data");
        // Null means the user cancelled the dialog, and nothing is written.
        if (aFile==null) { return ; }
        String filePath = aFile.getAbsolutePath();
        // Appends the extension when missing, e.g. "data" becomes "data.csv".
        if (!filePath.endsWith(".csv")) { filePath = filePath + ".csv"; }
        GeneralFileIO.writeVectorToFile(filePath,this.convertTableToCSVList());

     }

     /**
      * <p><strong>Append</strong>s rows data at the end of the table</p>
      * @param newData is a vector with table data as a vector of rows
      */
     public void appendRows(Vector newData) {
     
     // A row that is not a Vector throws ClassCastException, which is caught here. Rows added
     // before it stay in the table.
     try {

         for (int row=0; row<newData.size(); row++) {
            Vector rowData = (Vector)newData.get(row);
            this.addRow(rowData);
         }

     } catch (Exception e) {
         Debug.errPrint(this, e.toString());
         e.printStackTrace();
     }
     
     }

     /**
      * <p><strong>Convert</strong> Table Info to CSV</p>
      * <p><strong>Kind of</strong> breaks the whole MVC thing ;-)</p>
      * @return CSV formated List from the Table Data
      * @see biz.misara.util.Join
      */
     private List convertTableToCSVList() {
        List allRows = new ArrayList();
        int rows = getRowCount();
        int cols = getColumnCount();
        
        List colNames = new ArrayList();
        for (int i = 0; i < cols; i++) {
            colNames.add(csvField(getColumnName(i)));
        }
        // The first line holds the column names in model order.
        allRows.add(Join.joinWith(colNames,","));
        
        for (int i = 0; i < rows; i++) {
            
            List rowElems = new ArrayList();
            Object elem;
            for (int j = 0; j < cols; j++) {
                elem = getValueAt(i, j);
                // Null cells become empty fields, so every line keeps the same number of fields.
                if (elem == null) {
                    elem = "";
                } 
              
                rowElems.add(csvField(elem.toString()));
                
            }
            allRows.add(Join.joinWith(rowElems,","));
        }
        return allRows;
     }

     private static String csvField(String s) {
        if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
            return s;
        }
        return "\"" + s.replaceAll("\"", "\"\"") + "\"";
     }

}
