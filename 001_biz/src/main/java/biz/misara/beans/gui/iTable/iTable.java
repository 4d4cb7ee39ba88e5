package biz.misara.beans.gui.iTable;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * <p>Table component providing additional functionality required in many cases.</p>
 * @see iGeneralTableModel
 */
public class iTable extends JXTable
{
    // row height is enlarged only once
    private boolean heightDone = false;

    /**
     * <p><strong>Get</strong> current number of rows in table</p>
     * @return integer representing the number of rows.
     */
    public int getNumberOfRows() {
        return getModel().getRowCount();
    }

    /**
     * <p><strong>Get</strong> column names in the table</p>
     * @return a List with strings representing names of columns in the table
     */
    public List getColumnNames() {
        // Names come from the header's column model, so they follow view order after the user
        // moves columns.
        TableColumnModel model = getTableHeader().getColumnModel();
        List columnNames = new ArrayList();

        int cols = model.getColumnCount();
        for (int c=0;c<cols;c++) {
            columnNames.add(model.getColumn(c).getHeaderValue());
        }
        return columnNames;
    }

     /**
     * <p><strong>Get</strong> a Class object representing column class type</p>
     * @param colName is the name of a table column
     * @return Class object
     */
    public Class getColumnClassByColumnName(String colName) {

        // An unknown name falls back to String.class.
        List columnNames = this.getColumnNames();
        if (columnNames.contains(colName)) {
            int pos = columnNames.indexOf(colName);
            if (pos>=0) { return this.getModel().getColumnClass(convertColumnIndexToModel(pos)); }
        }

         return String.class;
    }

    /**
     * <p><strong>Get</strong> data for current selection</p>
     * @return a List containing Vectors with column data
     */
    public List getSelectionData() {
        // An empty selection gives an empty list. Each row is a Vector in model column order.
        List retData = new Vector();
        DefaultTableModel model = (DefaultTableModel)getModel();
        int[] rows = getSelectedRows();

        int cols = model.getColumnCount();
        for (int r=0;r<rows.length;r++) {
            List aRow = new Vector();
            for (int c=0;c<cols;c++) {
                aRow.add(model.getValueAt(convertRowIndexToModel(rows[r]),c));
            }
            retData.add(aRow);
        }
        return retData;
    }  

    /**
     * <p><strong>Get</strong> all data from the table</p>
     * @return a List containing Vectors with column data
     */
    public List getAllData() {
        DefaultTableModel model = (DefaultTableModel)getModel();
        // Only the outer Vector is new. The row Vectors are the model's own, so changing them
        // changes the table data.
        return new Vector(model.getDataVector());
    }

    /**
     * <p><strong>Set</strong> the minimum column widths</p>
     * @see iTableRenderer
     */
    public void initColumnSizes()
    {
        initColumnSizes(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

   /**
     * <p><strong>Set</strong> the minimum column widths from header and first row content</p>
     * @param resizeMode is the auto resize mode
     * @see iTableRenderer
     */
    public void initColumnSizes(int resizeMode)
    {
        TableModel tableModel = getModel();
        TableColumn aColumn = null;
        TableColumnModel tableColumnModel = getColumnModel();
        TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        Component aComponent = null;
        int headerWidth = 0;
        int cellWidth = 0;

        // getGraphics returns null until the table is displayed, so call this only after the table
        // is shown.
        Graphics2D graphics = (Graphics2D) getGraphics();

        for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
            String headerString = tableColumnModel.getColumn(i).getHeaderValue().toString();
            aComponent = headerRenderer.getTableCellRendererComponent(this, headerString, false, false, 0, i);
            headerWidth = (int)aComponent.getFont().getStringBounds(headerString,graphics.getFontRenderContext()).getWidth();

            TableCellRenderer aRenderer = getDefaultRenderer(tableModel.getColumnClass(i));
            // Cell width is taken from row 0 only, so the model must hold at least one row.
            aComponent = aRenderer.getTableCellRendererComponent(this, tableModel.getValueAt(0, i), false, false, 0, i);
            cellWidth = aComponent.getPreferredSize().width;
            // 15 pixels of padding and an 82 pixel floor, e.g. header 60 and cell 50 give 75,
            // raised to 82.
            int width = Math.max(headerWidth, cellWidth)+15;
            width = Math.max(width,82);
            tableColumnModel.getColumn(i).setMinWidth(width);
        }
        // Without the flag, each call would add another 4 pixels to the row height.
        if (!heightDone) {
            setRowHeight(getRowHeight()+4);
            heightDone = true;
        }
    }
  
}
