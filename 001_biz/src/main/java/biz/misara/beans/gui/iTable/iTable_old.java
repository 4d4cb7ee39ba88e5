/*
 * Builds this table's column model from a list of names and moves any time column to the front.
 * While building it, it estimates a total table width from the longest name. It also copies the
 * data of the selected rows and can empty the model. setColumnNames must run before
 * getEstimatedTableWidth returns anything other than zero.
 */
package biz.misara.beans.gui.iTable;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class iTable_old extends JTable
{
    private boolean allowDuplicates = true;
    private boolean allowRedraw = true;

    /**
     * Holds the position of the last column whose trimmed name equals Time, SQLTime or TimeStamp,
     * ignoring case, or -1 if there is none.
     */
    private int timeStampColIndex = -1;

    private boolean allowEditing = false;
    private int colWidthSum=0;


    private int maxCellWidth = 0;
     private static final String ColumnBufferSize = "XXXXX";


    public int getNumberOfRows() {
        return getModel().getRowCount();
    }

    public List getColumnNames() {
        TableColumnModel model = getColumnModel();
        Enumeration e = model.getColumns();
        List columnNames = new Vector();
        while (e.hasMoreElements()) {
            columnNames.add(((TableColumn)e.nextElement()).getHeaderValue());
        }
        return columnNames;
    }

    public void setColumnNames(List columnNames)
    {
      this.setColumnNames(columnNames,null);
    }

    public int getEstimatedTableWidth()
    {
      return this.colWidthSum;
    }

    /**
     * The caller's list is changed in place, so it must be modifiable, and every element must be a
     * String.
     */
    public void setColumnNames(List columnNames, TableCellRenderer cellRenderer)
    {

        DefaultTableColumnModel model = new DefaultTableColumnModel();
        this.colWidthSum=0;
        this.timeStampColIndex = -1;
        int cols = columnNames.size();

        // Later matches overwrite earlier ones. For example, names A, Time, TimeStamp give index
        // 2.
        for (int c=0;c<cols;c++)
        {
           String name = (String)columnNames.get(c);
           if (name.trim().compareToIgnoreCase("Time")==0 ||
                          name.trim().compareToIgnoreCase("SQLTime")==0  ||
                          name.trim().compareToIgnoreCase("TimeStamp")==0) {
           this.timeStampColIndex=c;
         }
        }

        // move the time stamp column to the front
        if (this.timeStampColIndex!=-1) {
           // Removing and then inserting at 0 keeps the size, so cols stays valid. For example, A,
           // B, Time becomes Time, A, B.
           Object timeStamp = columnNames.remove(this.timeStampColIndex);
           columnNames.add(0,timeStamp);
        }

        int size = 0;

        for (int c=0;c<cols;c++)
        {
           String name = (String)columnNames.get(c);
           // The model index is the position after reordering, so model column 0 is now the time
           // column.
           TableColumn tc = new TableColumn(c);
           tc.setHeaderValue(name);
           model.addColumn(tc);
           if (name.length()>size) { size=name.length(); }
           if (!(cellRenderer==null)) { tc.setCellRenderer(cellRenderer); }

        }

         // The estimate is the width of 'W' times the longest name length times the column count.
         // For example, 10 px times 6 times 4 gives 240.
         this.colWidthSum = (this.getFontMetrics(this.getFont()).charWidth('W')*size*cols*1);
        System.err.println(this.getFontMetrics(this.getFont()).getMaxAdvance());

        setColumnModel(model);

    }

    /**
     * The selected row indices are used directly as model row indices.
     */
    public List getSelection() {
        List retData = new Vector();
        DefaultTableModel model = (DefaultTableModel)getModel();
        int[] rows = getSelectedRows();

        int cols = model.getColumnCount();
        for (int r=0;r<rows.length;r++) {
            List aRow = new Vector();
            for (int c=0;c<cols;c++) {
                aRow.add(model.getValueAt(rows[r],c));
            }
            retData.add(aRow);
        }
        return retData;
    }

     /**
      * Setting the row count to zero removes all rows but keeps the columns. This needs a
      * DefaultTableModel.
      */
     public void clearRows() {
         ((DefaultTableModel)this.getModel()).setNumRows(0);
    }


}
