/*
 * Exercises the table editor tab on Historian.PlantData: cell edits, deletes under sorting and
 * moved columns, the insert form with its validation, paging and CSV saving. Each change is also
 * checked in the database through TestHMI.sql. Test rows sit at or after ROW, later than the
 * seeded series, so they come first in the table and resetTestRows removes them with one DELETE.
 * Buttons are private fields reached by name through click. settle must run after an edit before
 * rows are selected, and confirm answers the question that removeBtn1 raises.
 */
package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.gui.iTable.iDatabaseTableV2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SortOrder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The table editor on the shared time series, on rows a test puts after all the seeded ones. */
class TableEditorTest {

    /**
     * Also the time the insert form sets, so dbValue reads rows added by SQL or by the form alike.
     */
    static final String ROW = "2030-01-01 00:00:00";
    static PlantHMI hmi;
    static iDatabaseTableV2 table;

    @BeforeAll
    static void show() throws Exception {
        hmi = TestHMI.hmi();
        // The editor's private dbTable field, read by reflection because the tests drive its
        // model, selection and columns directly.
        table = (iDatabaseTableV2) Gui.field(hmi.editor, "dbTable");
        TestHMI.show("Table Editor");
    }

    static void resetTestRows(String sql, Object... values) throws Exception {
        // Runs before each test's own inserts, so rows left by an earlier or failed test cannot
        // change counts or the first row.
        TestHMI.sql("DELETE FROM Historian.PlantData WHERE SQLTime >= ?", ROW);
        if (sql != null) {
            TestHMI.sql(sql, values);
        }
    }

    static String dbValue(String column) throws Exception {
        Object value = TestHMI.sql("SELECT " + column + " FROM Historian.PlantData WHERE SQLTime = ?", ROW);
        // null means no row at ROW or a NULL column; numbers come back as their Java text, so a
        // DOUBLE holding 2 reads "2.0".
        return value == null ? null : String.valueOf(value);
    }

    /** Presses Reload and waits for the first row. */
    static void reload(String firstRowTime) throws Exception {
        click("reloadBtn1");
        // The table lists the newest row first, so with test rows present the first row starts
        // with the given time; the prefix check lets callers pass only a date.
        Gui.waitFor(() -> table.getRowCount() > 0 && String.valueOf(table.getValueAt(0, 0)).startsWith(firstRowTime), 10000);
    }

    /** Waits until the refresh that follows an edit has replaced the rows. */
    static void settle() throws Exception {
        // Edits start a refresh in threads named with this prefix. Waiting until none is alive,
        // then passing an empty task through onEDT, keeps a later selection off rows the refresh
        // is about to replace.
        Gui.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("iDatabaseTable ThreadRun")), 10000);
        Gui.onEDT(() -> { });
    }

    static void click(String button) throws Exception {
        AbstractButton b = (AbstractButton) Gui.field(hmi.editor, button);
        // Gui.later lets the test thread go on while a modal dialog the click opens, such as the
        // delete question, is showing.
        Gui.later(b::doClick);
    }

    static void confirm() throws Exception {
        JOptionPane question = Gui.message("Are you sure you want to delete this row?");
        // Waits for the question to appear, then clicks OK through Gui.later so the modal dialog
        // does not hold the test thread.
        Gui.later(() -> Gui.button(question, "OK").doClick());
    }

    @Test
    void aCellEditChangesTheRowAndDeleteRemovesIt() throws Exception {
        resetTestRows("INSERT INTO Historian.PlantData (SQLTime, Temperature) VALUES (?, 50)", ROW);
        reload("2030-01-01");
        Gui.onEDT(() -> { // as a user edits the cell; the cell has to be editable
            // editCellAt returns false for a cell that cannot be edited, which fails the test
            // here; stopCellEditing commits the typed text to the model, and the wait below sees
            // it reach the database.
            assertTrue(table.editCellAt(0, 1));
            ((JTextField) table.getEditorComponent()).setText("51.5");
            table.getCellEditor().stopCellEditing();
        });
        Gui.waitFor(() -> {
            try {
                return "51.5".equals(dbValue("Temperature"));
            } catch (Exception e) {
                return false;
            }
        }, 10000);

        // Without settle, the refresh started by the edit could replace the rows between the
        // selection and the removal.
        settle();
        Gui.onEDT(() -> table.setRowSelectionInterval(0, 0));
        click("removeBtn1");
        confirm();
        Gui.waitFor(() -> {
            try {
                return dbValue("Temperature") == null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    static long rowsAt(String time) throws Exception {
        // COUNT(*) is cast to Number so that whichever integer type the driver returns works.
        return ((Number) TestHMI.sql("SELECT COUNT(*) FROM Historian.PlantData WHERE SQLTime = ?", time)).longValue();
    }

    @Test
    void withRowsSortedAndColumnsMovedDeleteAndInsertKeepToTheirRowsAndColumns() throws Exception {
        // Temperatures 1, 3, 2 for days 02, 03, 04 make the time order (04 first after reload)
        // differ from the temperature order (02, 04, 03).
        resetTestRows("INSERT INTO Historian.PlantData (SQLTime, Temperature) VALUES ('2030-01-02', 1), ('2030-01-03', 3), ('2030-01-04', 2)");
        reload("2030-01-04");
        try {
            Gui.onEDT(() -> {
                table.setSortOrder(1, SortOrder.ASCENDING); // by Temperature: 2030-01-02 comes first
                table.moveColumn(0, 1);                    // SQLTime after Temperature
                // View row 0 is now the 2030-01-02 row while model row 0 is 2030-01-04, so the
                // delete only removes the right row if it maps the view row through the sort.
                table.setRowSelectionInterval(0, 0);
            });
            click("removeBtn1");
            confirm();
            Gui.waitFor(() -> {
                try {
                    return rowsAt("2030-01-02") == 0;
                } catch (Exception e) {
                    return false;
                }
            }, 10000);
            // Two rows remain, so only the selected row was deleted.
            assertEquals(2, rowsAt("2030-01-03") + rowsAt("2030-01-04")); // the others stay

            settle();
            // convertColumnIndexToView gives the current position of model column 0, so this puts
            // SQLTime back at view position 1 wherever the refresh left it.
            Gui.onEDT(() -> table.moveColumn(table.convertColumnIndexToView(0), 1));
            insert("5"); // Temperature is still a text field of the form
            waitForDb("Temperature", "5.0");
        } finally {
            // Restores the natural order and puts the time column back at view position 0, because
            // other tests read the time from view cell (0, 0) of the shared table.
            Gui.onEDT(() -> {
                table.resetSortOrder();
                table.moveColumn(table.convertColumnIndexToView(0), 0);
            });
        }
    }

    /** Opens the insert form and fills its text fields by column name. */
    static void insert(String temperature) throws Exception {
        click("addBtn1");
        // waitFor polls until the private insertFrame is showing; a null result means not yet.
        javax.swing.JFrame form = Gui.waitFor(() -> {
            try {
                javax.swing.JFrame f = (javax.swing.JFrame) Gui.field(hmi.editor, "insertFrame");
                return f.isShowing() ? f : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 5000);
        Gui.onEDT(() -> {
            com.github.lgooddatepicker.components.DateTimePicker time =
                    Gui.find(form, com.github.lgooddatepicker.components.DateTimePicker.class, p -> true);
            // The form's time is set to ROW so that the row lands where dbValue and resetTestRows
            // look.
            time.setDateTimePermissive(java.time.LocalDateTime.of(2030, 1, 1, 0, 0));
            Gui.find(form, JTextField.class, f -> "Temperature".equals(f.getName())).setText(temperature);
            Gui.find(form, JTextField.class, f -> "Pressure".equals(f.getName())).setText("3");
            Gui.find(form, JTextField.class, f -> "Flow".equals(f.getName())).setText("4");
        });
        // okBtn goes through Gui.later, so the caller can wait for a refusal message or for the
        // database.
        click("okBtn");
    }

    @Test
    void theInsertFormAddsARowAndRefusesAValueThatIsNoNumber() throws Exception {
        resetTestRows(null);
        insert("abc");
        // abc cannot be stored as a Temperature, so a message names the value and the column; it
        // is closed before checking that nothing was written.
        JOptionPane refused = Gui.message("Incorrect value of abc for Temperature");
        Gui.onEDT(() -> ((JDialog) refused.getTopLevelAncestor()).dispose());
        assertEquals(null, dbValue("Temperature"));
        // the form stays open with what was typed, for the user to correct
        javax.swing.JFrame form = (javax.swing.JFrame) Gui.field(hmi.editor, "insertFrame");
        Gui.onEDT(() -> assertEquals("abc", Gui.find(form, JTextField.class, f -> "Temperature".equals(f.getName())).getText()));
        assertTrue(form.isShowing());

        // insert clicks addBtn1 again with the form still open; waitFor sees it showing at once
        // and the fields are overwritten with the new value.
        insert("2");
        Gui.waitFor(() -> {
            try {
                return "2.0".equals(dbValue("Temperature"));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    void pagesGoForwardAndBackAndTheRowsAreSavedAsCSV(@TempDir Path dir) throws Exception {
        resetTestRows(null);
        // Rows come back as lists of columns; the 1st and 26th newest times start pages one and
        // two of 25 rows. Only the first 16 characters (date, hour and minute) are compared.
        List newest = TestHMI.db.Execute("SELECT SQLTime FROM Historian.PlantData ORDER BY SQLTime DESC LIMIT 26");
        String first = String.valueOf(((List) newest.get(0)).get(0)).substring(0, 16);
        String twentySixth = String.valueOf(((List) newest.get(25)).get(0)).substring(0, 16);
        reload(first);
        assertEquals(25, table.getRowCount());
        click("nextPageBtn1");
        // Page two must start with the 26th newest row and also hold 25 rows, so the seeded series
        // needs at least 50 rows.
        Gui.waitFor(() -> String.valueOf(table.getValueAt(0, 0)).startsWith(twentySixth) && table.getRowCount() == 25, 10000);
        click("prevPageBtn1");
        Gui.waitFor(() -> String.valueOf(table.getValueAt(0, 0)).startsWith(first), 10000);

        AbstractButton save = (AbstractButton) Gui.field(hmi.editor, "saveBtn");
        File file = Gui.save(dir, "rows.csv", save::doClick, 5000);
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.get(0).contains("SQLTime") && lines.get(0).contains("Temperature"), lines.get(0));
        // One header line plus one line per row of the page that is shown.
        assertEquals(table.getRowCount() + 1, lines.size());
    }

    static void waitForDb(String column, String value) throws Exception {
        Gui.waitFor(() -> {
            try {
                // Objects.equals lets null be awaited, meaning the row is gone.
                return java.util.Objects.equals(value, dbValue(column));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    void inNQSModeInsertEditAndDeleteGoThroughTheService() throws Exception {
        resetTestRows(null);
        System.setProperty(biz.misara.beans.gui.sqlReportTools.HMIReportManager.PROP_USEWEBSERVICES, "yes");
        try {
            insert("7");
            waitForDb("Temperature", "7.0");
            click("reloadBtn1");
            Gui.waitFor(() -> table.getRowCount() > 0 && String.valueOf(table.getValueAt(0, 0)).startsWith("2030-01-01")
                    && "7".equals(String.valueOf(table.getValueAt(0, 1))), 10000);
            // Sets the value directly on the model, without a cell editor, to send the edit.
            Gui.onEDT(() -> table.getModel().setValueAt("8", 0, 1));
            waitForDb("Temperature", "8.0");
            settle();
            Gui.onEDT(() -> table.setRowSelectionInterval(0, 0));
            click("removeBtn1");
            confirm();
            waitForDb("Temperature", null);
        } finally {
            System.clearProperty(biz.misara.beans.gui.sqlReportTools.HMIReportManager.PROP_USEWEBSERVICES);
        }
    }
}
