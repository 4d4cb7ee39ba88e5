package biz.misara.beans.gui.iTable.CellEditors;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a date and time (to the second) in a spinner; also used on its own in insert forms, where
 * its name carries the column name.
 */
public class DateCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JSpinner spinner = new JSpinner(new SpinnerDateModel());
    private String name;

    public DateCellEditor() {
        spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * @param table may be null when the editor is placed in a form
     * @param value the cell's date; anything else leaves the date shown
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof Date) {
            spinner.setValue(new Date(((Date) value).getTime()));
        }
        return spinner;
    }

    /**
     * @return the date shown, never null
     */
    @Override
    public Object getCellEditorValue() {
        return spinner.getValue();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
