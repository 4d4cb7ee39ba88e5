/*
 * Drives the Reports tab of the shared PlantHMI against Historian.PlantData rows seeded for April
 * 2001, and checks the report cells, the daily table and their CSV and XLS exports. rows() seeds
 * days 5 and 7 once for all tests. reload picks a one-day range and presses RELOAD, text reads a
 * cell by name, and expectTheValuesOfTheRange waits for the values of the chosen day. The seeded
 * rows stay in place between tests, so the NQS-mode test blanks two labels first to keep earlier
 * values from passing its wait.
 */
package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.gui.sqlReportTools.HMIReportManager;
import biz.misara.beans.gui.sqlReportTools.jsReportLabel;
import biz.misara.beans.gui.sqlReportTools.sqlReportLabel;
import biz.misara.beans.gui.sqlReportTools.sqlReportTable;
import biz.misara.hmiutils.PrintManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report screen over rows put into days of 2001 of the shared time series. */
class ReportsTest {

    static PlantHMI hmi;

    @BeforeAll
    static void rows() throws Exception {
        hmi = TestHMI.hmi();
        // day 5: temperatures 10..40; day 7: twice as warm
        TestHMI.db.Execute("DELETE FROM Historian.PlantData WHERE SQLTime LIKE '2001-04-0%'");
        // Steps from day 5 to day 7, leaving day 6 with no rows. Each day gets hours 01..04 with
        // Temperature (day-3)*5*i, so day 5 holds 10, 20, 30, 40 and day 7 holds 20, 40, 60, 80.
        // Pressure is i, with a maximum of 4. Flow is 0 only at hour 01, so three rows a day have
        // flow and each day's Flow total is 0+5+5+5 = 15.
        for (int day = 5; day <= 7; day += 2) {
            for (int i = 1; i <= 4; i++) {
                TestHMI.sql("INSERT INTO Historian.PlantData (SQLTime, Temperature, Pressure, Flow) VALUES (?, ?, ?, ?)",
                        "2001-04-0" + day + " 0" + i + ":00:00", (day - 3) * 5 * i, i, i == 1 ? 0 : 5);
            }
        }
        TestHMI.show("Reports");
    }

    static String text(String name) {
        // Matches either the component name or, for sqlReportLabel cells, the name from get_Name;
        // the text is trimmed so surrounding whitespace does not affect comparisons.
        JLabel cell = Gui.find(hmi.reportCells, JLabel.class, l -> name.equals(l.getName())
                || l instanceof sqlReportLabel && name.equals(((sqlReportLabel) l).get_Name()));
        return cell.getText().trim();
    }

    /** Sets the range to one day of April 2001 and presses RELOAD. */
    static void reload(int dayOfMonth) throws Exception {
        Gui.onEDT(() -> {
            try {
                Calendar day = Calendar.getInstance();
                // clear() unsets every field, so the range runs from midnight of the day to
                // midnight of the next and covers exactly the seeded hours 01..04.
                day.clear();
                day.set(2001, Calendar.APRIL, dayOfMonth);
                ((biz.misara.beans.gui.sqlReportTools.DateObjConstraint) Gui.field(hmi.reports.TimeConstraint, "startDate")).setDate(day.getTime());
                day.add(Calendar.DATE, 1);
                ((biz.misara.beans.gui.sqlReportTools.DateObjConstraint) Gui.field(hmi.reports.TimeConstraint, "endDate")).setDate(day.getTime());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            Gui.find(hmi.reports, AbstractButton.class, b -> "RELOAD".equals(b.getText().trim())).doClick();
        });
    }

    static void expectTheValuesOfTheRange(String average, String fahrenheit) throws Exception {
        // Day 5 gives 3 readings with flow, an average of 25 over all four temperatures, a maximum
        // pressure of 4 and 25 * 9 / 5 + 32 = 77.0; day 7 gives 50 and 122.0. All four cells must
        // match in the same poll, within 15 seconds.
        Gui.waitFor(() -> "3".equals(text("Readings")) && average.equals(text("AvgTemperature"))
                && "4.00".equals(text("MaxPressure")) && fahrenheit.equals(text("AvgTemperatureF")), 15000);
        sqlReportTable daily = Gui.find(hmi, sqlReportTable.class, t -> true);
        Gui.waitFor(() -> daily.getRowCount() == 1, 5000);
        // A one-day range yields one daily row; its column 3 is compared with 15, the Flow total
        // of either seeded day.
        assertTrue(String.valueOf(daily.getValueAt(0, 0)).contains("2001") && Double.parseDouble(String.valueOf(daily.getValueAt(0, 3))) == 15,
                daily.getValueAt(0, 0) + " " + daily.getValueAt(0, 3));
    }

    static void clear() throws Exception {
        Gui.onEDT(() -> {
            // Blanks the first sqlReportLabel and jsReportLabel so that the NQS-mode wait cannot
            // pass on values an earlier reload left behind.
            for (JLabel l : new JLabel[] {Gui.find(hmi.reportCells, sqlReportLabel.class, c -> true),
                    Gui.find(hmi.reportCells, jsReportLabel.class, c -> true)}) {
                l.setText("");
            }
        });
    }

    @Test
    void reloadShowsTheValuesOfTheRangeAndTheyExportAsCSVAndXLS(@TempDir Path dir) throws Exception {
        reload(5);
        expectTheValuesOfTheRange("25.00", "77.0");

        PrintManager print = Gui.find(hmi, PrintManager.class, p -> true);
        // The export is started by the first button inside the PrintManager; the "Saved " message
        // that follows is dismissed so it does not stay open.
        File csv = Gui.save(dir, "report.csv", () -> Gui.find(print, AbstractButton.class, b -> true).doClick(), 5000);
        JOptionPane saved = Gui.message("Saved ");
        Gui.onEDT(() -> ((JDialog) saved.getTopLevelAncestor()).dispose());
        List<String> lines = Files.readAllLines(csv.toPath());
        // Lines are name,value pairs; AvgTemperature is checked by prefix so any number of
        // decimals passes.
        assertTrue(lines.contains("Readings,3") && lines.contains("AvgTemperatureF,77.0")
                && lines.stream().anyMatch(l -> l.startsWith("AvgTemperature,25")), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("StartTime,2001-04-05")), lines.toString());

        File xls = Gui.save(dir, "report.xls", () -> Gui.button(hmi, "Export XLS").doClick(), 5000);
        Workbook workbook = Workbook.getWorkbook(xls);
        Sheet report = workbook.getSheet("Report");
        // jxl's getCell takes the column, then the row: labels sit in column 0 and values in
        // column 1, with the maximum pressure on row 2.
        assertEquals("Readings with flow", report.getCell(0, 0).getContents());
        assertEquals("3", report.getCell(1, 0).getContents());
        assertEquals("Maximum pressure", report.getCell(0, 2).getContents());
        // Row 0 of the Daily sheet is the header, so row 1, column 3 holds the same Flow total
        // that the table shows.
        assertEquals(15, Double.parseDouble(workbook.getSheet("Daily").getCell(3, 1).getContents()));
    }

    @Test
    void theXLSKeepsTheValuesOfTheDailyTable(@TempDir Path dir) throws Exception {
        // A day-3 row with decimals checks that the Daily sheet stores number cells holding the
        // exact doubles; the NumberCell casts fail if a cell is text. Day 3 falls in the range
        // rows() deletes, so the row is removed on the next setup.
        TestHMI.sql("INSERT INTO Historian.PlantData (SQLTime, Temperature, Pressure, Flow) VALUES (?, ?, ?, ?)",
                "2001-04-03 01:00:00", 20.1, 2.3, 5);
        reload(3);
        sqlReportTable daily = Gui.find(hmi, sqlReportTable.class, t -> true);
        // Waits for the date as well as the count, since the table can still show the single row
        // of a previous range.
        Gui.waitFor(() -> daily.getRowCount() == 1 && String.valueOf(daily.getValueAt(0, 0)).contains("2001-04-03"), 15000);
        File xls = Gui.save(dir, "exact.xls", () -> Gui.button(hmi, "Export XLS").doClick(), 5000);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet("Daily");
        assertEquals(20.1, ((jxl.NumberCell) sheet.getCell(1, 1)).getValue());
        assertEquals(2.3, ((jxl.NumberCell) sheet.getCell(2, 1)).getValue());
    }

    @Test
    void aRangeWithoutReadingsEmptiesTheDailyTable() throws Exception {
        reload(5);
        expectTheValuesOfTheRange("25.00", "77.0");
        // Day 6 has no rows; the wait on the table proves the day-5 row is removed rather than
        // kept.
        reload(6);
        sqlReportTable daily = Gui.find(hmi, sqlReportTable.class, t -> true);
        Gui.waitFor(() -> "0".equals(text("Readings")), 15000);
        Gui.waitFor(() -> daily.getRowCount() == 0, 5000);
    }

    @Test
    void inNQSModeTheCellsAndTheScriptShowTheValuesOfTheRange() throws Exception {
        clear();
        // Cleared in finally so that later tests in the same JVM run in the default mode.
        System.setProperty(HMIReportManager.PROP_USEWEBSERVICES, "yes");
        try {
            reload(7);
            expectTheValuesOfTheRange("50.00", "122.0");
        } finally {
            System.clearProperty(HMIReportManager.PROP_USEWEBSERVICES);
        }
    }
}
