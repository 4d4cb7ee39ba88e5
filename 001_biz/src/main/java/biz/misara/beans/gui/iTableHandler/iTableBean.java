package biz.misara.beans.gui.iTableHandler;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A plain (unsorted) table whose rows are replaced as a whole from a list of row lists, so a
 * view row is always the same row of the data.
 */
public class iTableBean extends JTable {

    public iTableBean() {
        super();
    }

    /**
     * Replaces every row of the current DefaultTableModel, in the given order; the columns stay.
     * @param rows a List of rows, each a List of cell values
     */
    public void setTableData(List rows) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        model.setRowCount(0);
        for (Object row : rows) {
            model.addRow(new Vector((List) row));
        }
    }
}
