/*
 * Checks the trend icons of the trend user hmitest on the Trends tab. It covers the image URL each
 * icon builds, its popup actions, the data window and interactive chart opened by modified
 * double-clicks, the JVM memory monitor, the web-service lookup and the UPGPacket fetch. Tests
 * share levels, the Levels icon found once in show(), and the Historian.TrendTest rows TestHMI
 * writes one, two and three hours back with Level 8 + 2.25 * hour and Rate hour, that is Levels
 * 10.25, 12.5 and 14.75. Tests that change the range or the rows put them back before ending.
 */
package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.Charting.DataPanel;
import biz.misara.beans.Charting.DataTable;
import biz.misara.beans.Charting.InteractveTimeseriesChart;
import biz.misara.beans.gui.TrendIcon.TrendIcon;
import biz.misara.io.web.URLHelper;

import com.misara.charting.StatColumn;
import com.misara.charting.StatTable;
import com.misara.charting.search.SearchPanel;
import com.misara.jfree.JVM_UsagePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jxl.Workbook;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Trend icons of the trend user hmitest (see TestHMI) against the trend-image stand-in. */
class TrendsTest {

    static PlantHMI hmi;
    static TrendIcon levels;

    @BeforeAll
    static void show() throws Exception {
        hmi = TestHMI.hmi();
        TestHMI.show("Trends");
        levels = Gui.find(hmi, TrendIcon.class, t -> "Levels".equals(t.getName()));
        // A width above 20 is taken as a loaded image; the Missing icon stays at 20 or less.
        Gui.waitFor(() -> levels.getIconWidth() > 20, 20000);
    }

    static void doubleClick(int modifier) throws Exception {
        // A two-click BUTTON1 event at (10, 10); the modifier picks the window, with CTRL opening
        // the data panel and ALT the interactive chart.
        Gui.onEDT(() -> levels.dispatchEvent(new MouseEvent(levels, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                modifier, 10, 10, 2, false, MouseEvent.BUTTON1)));
    }

    @Test
    void theIconShowsItsStoredTrendAtItsSizeAndColours() {
        // The icon adds its width, height and colour parameters to the URL stored for Levels; they
        // are compared with the icon's size and with the exact colour strings.
        String url = levels.getImageURL();
        assertTrue(url.startsWith("http://127.0.0.1:" + TestHMI.upgStub.getPort() + "/upg.png?"), url);
        assertEquals(String.valueOf(levels.getIconWidth()), URLHelper.getQueryProperty(url, "width"));
        assertEquals(String.valueOf(levels.getIconHeight()), URLHelper.getQueryProperty(url, "height"));
        assertEquals("x000000", URLHelper.getQueryProperty(url, "BGColor"));
        assertEquals("x808080", URLHelper.getQueryProperty(url, "GridColor"));
    }

    @Test
    void thePopupChangesTheTimeRangeAndSavesThePngAndTheData(@TempDir Path dir) throws Exception {
        // A right-button release flagged as a popup trigger opens the icon's popup menu.
        Gui.onEDT(() -> levels.dispatchEvent(new MouseEvent(levels, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                0, 10, 10, 1, true, MouseEvent.BUTTON3)));
        javax.swing.JMenu range = Gui.showing(javax.swing.JMenu.class, m -> "Adjust Time Interval".equals(m.getText()));
        JMenuItem add12 = Gui.find(range.getPopupMenu(), JMenuItem.class, m -> "Add 12 Hours".equals(m.getText()));
        Gui.onEDT(add12::doClick);
        // The stored URL has time=0.5; adding 12 hours gives 1.0, so 12 hours count as 0.5, and
        // Reset Ranges brings back the stored 0.5.
        Gui.waitFor(() -> "1.0".equals(URLHelper.getQueryProperty(levels.getImageURL(), "time")), 10000);
        Gui.onEDT(() -> levels.actionPerformed(new ActionEvent(levels, 0, "Reset Ranges")));
        Gui.waitFor(() -> "0.5".equals(URLHelper.getQueryProperty(levels.getImageURL(), "time")), 10000);

        File png = Gui.save(dir, "trend.png", () -> levels.actionPerformed(new ActionEvent(levels, 0, "Save Image (PNG)")), 10000);
        // The saved PNG has the icon's width because the URL asks for that width.
        assertEquals(levels.getIconWidth(), javax.imageio.ImageIO.read(png).getWidth());

        File csv = Gui.save(dir, "trend.csv", () -> levels.actionPerformed(new ActionEvent(levels, 0, "Save Data (CSV)")), 10000);
        JOptionPane done = Gui.message("Download completed");
        // No is clicked through Gui.later so the modal question does not hold the test thread; the
        // file is already saved.
        Gui.later(() -> Gui.button(done, "No").doClick());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(5, lines.size(), lines.toString()); // a comment, the header and the three rows
        // Rows run oldest first, so the last line is the row one hour back: Level 10.25, Rate 1.
        assertTrue(lines.get(4).endsWith(",10.25,1"), lines.toString());
    }

    @Test
    void theDataWindowFiltersSelectsIntoStatisticsAndExportsXls(@TempDir Path dir) throws Exception {
        doubleClick(InputEvent.CTRL_DOWN_MASK);
        DataPanel data = Gui.showing(DataPanel.class);
        DataTable table = Gui.find(data, DataTable.class, t -> true);
        Gui.waitFor(() -> table.getRowCount() == 3, 10000);

        Gui.onEDT(() -> { // as a mouse drag selects them
            // Selecting with valueIsAdjusting true and then false gives listeners one final
            // change, as a drag does.
            table.getSelectionModel().setValueIsAdjusting(true);
            table.setRowSelectionInterval(0, 2);
            table.getSelectionModel().setValueIsAdjusting(false);
        });
        StatTable stats = Gui.find(data, StatTable.class, t -> true);
        // Two statistics rows, one per pen; for Level the average is (10.25 + 12.5 + 14.75) / 3 =
        // 12.5, with minimum 10.25, maximum 14.75, count 3 and sum 37.5.
        Gui.waitFor(() -> stats.getModel().getRowCount() == 2, 5000);
        assertEquals(12.5, stats.getModel().getValueAt(0, StatColumn.Average.ordinal()));
        assertEquals(10.25, stats.getModel().getValueAt(0, StatColumn.Min.ordinal()));
        assertEquals(14.75, stats.getModel().getValueAt(0, StatColumn.Max.ordinal()));
        assertEquals(3L, stats.getModel().getValueAt(0, StatColumn.N.ordinal()));
        assertEquals(37.5, stats.getModel().getValueAt(0, StatColumn.Sum.ordinal()));

        JComboBox<?> filter = Gui.find(data, SearchPanel.class, p -> true).getComponentCount() > 0
                ? Gui.find(Gui.find(data, SearchPanel.class, p -> true), JComboBox.class, c -> true) : null;
        // The filter is a regular expression; 12\.5 matches only the 12.5 row, leaving one row.
        Gui.onEDT(() -> ((JComboBox<Object>) filter).addItem("12\\.5"));
        Gui.onEDT(() -> filter.setSelectedItem("12\\.5"));
        Gui.waitFor(() -> table.getRowCount() == 1, 5000);

        // in its frame the panel asks with the desktop's native dialog; elsewhere with a Swing one
        JFrame frame = (JFrame) data.getTopLevelAncestor();
        JDialog holder = new JDialog();
        Gui.onEDT(() -> {
            // Adding the panel to the dialog takes it out of its frame; the dialog and the frame
            // are both disposed at the end.
            holder.add(data);
            holder.pack();
            holder.setVisible(true);
        });
        File xls = Gui.save(dir, "data.xls", () -> Gui.button(data, "Export").doClick(), 10000);
        Workbook book = Workbook.getWorkbook(xls);
        // The export must create both the DATA and the STAT sheet.
        assertTrue(book.getSheet("DATA") != null && book.getSheet("STAT") != null);
        Gui.onEDT(() -> {
            holder.dispose();
            frame.dispose();
        });
    }

    @Test
    void theInteractiveChartHasAnAxisPerPenListHonoursItsRangeAndReloads() throws Exception {
        doubleClick(InputEvent.ALT_DOWN_MASK);
        InteractveTimeseriesChart chart = Gui.showing(InteractveTimeseriesChart.class);
        XYPlot plot = Gui.waitFor(() -> {
            ChartPanel panel = Gui.find(chart, ChartPanel.class, p -> p.getChart() != null);
            return panel == null ? null : panel.getChart().getXYPlot();
        }, 15000);
        // One range axis per pen, Level and Rate; the first uses MinY1=0 and MaxY1=20 from the
        // stored URL.
        assertEquals(2, plot.getRangeAxisCount());
        assertEquals(0.0, plot.getRangeAxis(0).getLowerBound());
        assertEquals(20.0, plot.getRangeAxis(0).getUpperBound());
        TimeSeries level = ((TimeSeriesCollection) plot.getDataset(0)).getSeries(0);
        assertEquals(3, level.getItemCount());

        // A row four hours back lies within the half-day window, so reload must show four points;
        // it is deleted afterwards so other tests see three rows again.
        TestHMI.db.Execute("INSERT INTO Historian.TrendTest (SQLTime, Level, Rate) VALUES (NOW() - INTERVAL 4 HOUR, 9, 4)");
        chart.reload();
        Gui.waitFor(() -> {
            ChartPanel panel = Gui.find(chart, ChartPanel.class, p -> p.getChart() != null);
            return ((TimeSeriesCollection) panel.getChart().getXYPlot().getDataset(0)).getSeries(0).getItemCount() == 4;
        }, 15000);
        TestHMI.db.Execute("DELETE FROM Historian.TrendTest WHERE Level = 9");
        Gui.onEDT(() -> ((JFrame) chart.getTopLevelAncestor()).dispose());
    }

    @Test
    void theMemoryMonitorPlotsTheHeapOverTime() throws Exception {
        Gui.onEDT(() -> Gui.button(hmi, "JVM Memory").doClick());
        JVM_UsagePanel monitor = Gui.showing(JVM_UsagePanel.class);
        // used and total are private series of the panel, read by reflection; a positive sample
        // shows the monitor is recording.
        TimeSeries used = (TimeSeries) Gui.field(monitor, "used");
        Gui.waitFor(() -> used.getItems().stream().anyMatch(i -> ((org.jfree.data.time.TimeSeriesDataItem) i).getValue().doubleValue() > 0), 5000);
        Gui.onEDT(() -> ((JFrame) monitor.getTopLevelAncestor()).dispose());

        // the frame that makeFrame() builds keeps 30 seconds of one-second samples
        JFrame small = JVM_UsagePanel.makeFrame();
        TimeSeries total = (TimeSeries) Gui.field(Gui.find(small, JVM_UsagePanel.class, p -> true), "total");
        assertEquals(30, total.getMaximumItemAge());
        Gui.onEDT(small::dispose);
    }

    @Test
    void aTrendWithoutAStoredUrlShowsNoImage() {
        TrendIcon missing = Gui.find(hmi, TrendIcon.class, t -> "Missing".equals(t.getName()));
        // Without a stored URL there is no image, so the width stays at 20 or less.
        assertTrue(missing.getIconWidth() <= 20, String.valueOf(missing.getIconWidth()));
    }

    @Test
    void withWebServicesTheStoredTrendComesFromTheNQSService() throws Exception {
        TrendIcon viaNQS = new TrendIcon(); // no MySQL connection: only the NQS route finds the URL
        viaNQS.set_TrendUsername("hmitest");
        viaNQS.set_CustomTrendName("Levels");
        JFrame frame = new JFrame();
        Gui.onEDT(() -> {
            frame.add(viaNQS);
            frame.setSize(400, 200);
            frame.setVisible(true);
        });
        System.setProperty(TrendIcon.PROP_USEWEBSERVICES, "yes");
        try {
            // startObject runs the lookup with the property set; clearing the property in finally
            // keeps other icons in the default mode.
            viaNQS.startObject();
            Gui.waitFor(() -> viaNQS.getIconWidth() > 20, 15000);
            assertTrue(viaNQS.getImageURL().contains("TrendTest"), viaNQS.getImageURL());
        } finally {
            System.clearProperty(TrendIcon.PROP_USEWEBSERVICES);
            viaNQS.stopObject();
            Gui.onEDT(frame::dispose);
        }
    }

    @Test
    void trendDataComesAsJsonTooAndAnEmptyWindowHasNoData() throws Exception {
        String url = "http://127.0.0.1:" + TestHMI.upgStub.getPort() + "/upg.png?y1pens=%60Historian%60.%60TrendTest%60:%60Level%60&format=png";
        com.misara.charting.UPGPacket json = com.misara.charting.UPGPacket.fetch(url + "&time=0.5", com.misara.upg.UPGConstants.Format.JSON);
        // The JSON data column lists Level oldest first: 14.75, 12.5, 10.25.
        assertEquals("[14.75, 12.5, 10.25]", json.getDataColumn(0).toString());

        // A window far shorter than the hour between rows holds none of them; the pen is still
        // listed, but getTimestamps throws NoDataException.
        com.misara.charting.UPGPacket empty = com.misara.charting.UPGPacket.fetch(url + "&time=0.00001", com.misara.upg.UPGConstants.Format.CSV);
        assertEquals(1, empty.getDataIdentifers().size());
        org.junit.jupiter.api.Assertions.assertThrows(com.misara.charting.UPGPacket.NoDataException.class, empty::getTimestamps);
    }
}
