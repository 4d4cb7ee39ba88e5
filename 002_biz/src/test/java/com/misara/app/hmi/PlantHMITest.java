/*
 * Drives the PlantHMI started by TestHMI against its OPC server stub and its database. It covers
 * the title, the Ctrl+S capture and Ctrl+W size keys, login and logout, and values written by
 * another client reaching meters, dials and graphs. It also covers the OPC explorer and the event
 * history viewer with its filters, past range and CSV export. The frame, stub and database are
 * static and shared by all tests, so tests that log in also log out. Events inserted here carry
 * the category HMITest, and older rows of that category are deleted first. Helpers find components
 * by type or text, and read private fields where nothing else shows a value.
 */
package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.Charting.OPCDynaGraph;
import biz.misara.beans.Charting.OPCDynaGraph_simple;
import biz.misara.beans.Charting.iDualDialBean;
import biz.misara.beans.Charting.iMeterChart;
import biz.misara.beans.gui.iTableHandler.iTableBean;
import biz.misara.beans.hmi.HMICommManager.HMILogin;
import biz.misara.io.mysql.mySQLControl;
import biz.misara.lang.MisaraException;

import com.misara.config.GlobalConfig;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.opc.OPCServerStub;

class PlantHMITest {

    static OPCServerStub opcStub;
    static PlantHMI hmi;
    static mySQLControl db;

    @BeforeAll
    static void launch() throws Exception {
        hmi = TestHMI.hmi();
        opcStub = TestHMI.opcStub;
        db = TestHMI.db;
        // Rows of this category left from an earlier run would otherwise show in the event table
        // and the saved file.
        db.Execute("DELETE FROM Logs.EventHistory WHERE Category='HMITest'");
    }

    /**
     * Looks up the action bound to Ctrl plus the key, on key release, in the root pane's
     * WHEN_IN_FOCUSED_WINDOW map and invokes it directly, without a real key event.
     */
    static void press(int key) {
        JRootPane root = hmi.getRootPane();
        Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK, true));
        root.getActionMap().get(name).actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, null));
    }

    /** Clicks Login and answers the login dialog. */
    static void login(String user, String password) throws Exception {
        // Queued with later, because the toggle opens a modal login dialog that would block
        // invokeAndWait.
        Gui.later(() -> Gui.find(hmi.opcManager, JToggleButton.class, b -> true).doClick());
        HMILogin dialog = Gui.showing(HMILogin.class);
        Gui.onEDT(() -> {
            // A JPasswordField is also a JTextField, so the user field is the text field that is
            // not a password field.
            Gui.find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
            Gui.find(dialog, JPasswordField.class, f -> true).setText(password);
        });
        // OK is also clicked later, and the caller waits for the outcome.
        Gui.later(() -> Gui.button(dialog, "OK").doClick());
    }

    static void logout() throws Exception {
        Gui.later(() -> Gui.find(hmi.opcManager, JToggleButton.class, b -> true).doClick());
        // The label reads WRITE DISABLED again once the toggle has logged out.
        waitForLabel("WRITE DISABLED");
    }

    static void waitForLabel(String text) throws InterruptedException {
        Gui.waitFor(() -> Gui.find(hmi.opcManager, JLabel.class, l -> text.equals(l.getText())), 10000);
    }

    static String explorerValue(String path) {
        // null when the explorer has no tag at that path.
        return hmi.opcExplorer.getOPCTag(path) == null ? null : hmi.opcExplorer.getOPCTag(path).getOPCValue();
    }

    @Test
    void startShowsTheTitledFrameOnceInitializedAndConnected() {
        // The title is the customer name from GlobalConfig, then " --- @" and further text.
        assertTrue(hmi.getTitle().startsWith(GlobalConfig.getCustomerName() + " --- @"), hmi.getTitle());
    }

    @Test
    void ctrlSSavesAScreenCaptureToTheChosenFile(@TempDir Path dir) throws Exception {
        File file = dir.resolve("capture.png").toFile();
        press(KeyEvent.VK_S); // off the EDT: the key action queues the save dialog
        Gui.choose(file);
        // The confirmation holds the absolute path of the saved file, and the image must be as
        // wide as the frame.
        JOptionPane done = Gui.message("capture.png");
        assertEquals(file.getAbsolutePath(), done.getMessage());
        BufferedImage image = ImageIO.read(file);
        assertEquals(hmi.getWidth(), image.getWidth());
        Gui.onEDT(() -> ((JDialog) done.getTopLevelAncestor()).dispose());
    }

    @Test
    void ctrlWSizeButtonResizesTheFrame() throws Exception {
        // The size dialog is then found among the showing windows by its 1280 x 800 button.
        Gui.onEDT(() -> press(KeyEvent.VK_W));
        JDialog sizes = Gui.showing(JDialog.class, d -> Gui.button(d, "1280 x 800") != null);
        Gui.onEDT(() -> Gui.button(sizes, "1280 x 800").doClick());
        // Both sides must reach 1280 by 800 within 5 seconds before the dialog is closed.
        Gui.waitFor(() -> hmi.getWidth() == 1280 && hmi.getHeight() == 800, 5000);
        Gui.onEDT(sizes::dispose);
    }

    @Test
    void loginEnablesWritesAndLogsTheEventAndLogoutTurnsItBack() throws Exception {
        login("operator", "opc");
        waitForLabel("WRITE ENABLED");
        // String.valueOf covers a null before the tag's first write; by logout the tag has a
        // value, so startsWith is called directly.
        Gui.waitFor(() -> String.valueOf(explorerValue("General.EventLog.loginString")).startsWith("operator Logged IN"), 5000);
        logout();
        Gui.waitFor(() -> explorerValue("General.EventLog.loginString").startsWith("operator Logged OUT"), 5000);
    }

    @Test
    void aPasswordTheServerRefusesShowsTheError() throws Exception {
        login("operator", "wrong");
        // The error is shown in a message dialog, which is disposed so later tests do not find it.
        JOptionPane error = Gui.message("User Authentication failed");
        Gui.onEDT(() -> ((JDialog) error.getTopLevelAncestor()).dispose());
        waitForLabel("WRITE DISABLED");
    }

    @Test
    void valuesWrittenToTheServerShowOnMetersDialsAndGraphs() throws Exception {
        // Another client logs in and writes over its own socket, so the values reach the HMI only
        // through the server.
        try (OpcClient other = new OpcClient(opcStub.getPort())) {
            other.write("Plant.Boiler.Temperature", "88.5");
            other.write("Plant.Boiler.Pressure", "45");
            other.write("Plant.Feed.Valve.Position", "66");
        }
        iMeterChart meter = Gui.find(hmi, iMeterChart.class, m -> true);
        iDualDialBean dial = Gui.find(hmi, iDualDialBean.class, d -> true);
        // The trend series is read by name from the graph's private axis container, and the simple
        // graph's series from its private field.
        TimeSeries trend = ((biz.misara.beans.Charting.AxisContainer) Gui.field(Gui.find(hmi, OPCDynaGraph.class, g -> true),
                "gAxisContainer")).getTimeSeries("Boiler temperature");
        TimeSeries pressure = (TimeSeries) Gui.field(Gui.find(hmi, OPCDynaGraph_simple.class, g -> true), "gPrimaryTimeSeries");
        Gui.waitFor(() -> {
            try {
                // intValue truncates, so the meter's 88.5 reads 88, while the trend keeps 88.5 as
                // its last item. The dial's two datasets hold the pressure 45 and the valve
                // position 66.
                return ((DefaultValueDataset) Gui.field(meter, "gData")).getValue().intValue() == 88
                        && ((DefaultValueDataset) Gui.field(dial, "dataset1")).getValue().doubleValue() == 45
                        && ((DefaultValueDataset) Gui.field(dial, "dataset2")).getValue().doubleValue() == 66
                        && trend.getValue(trend.getItemCount() - 1).doubleValue() == 88.5
                        && pressure.getValue(pressure.getItemCount() - 1).doubleValue() == 45;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    @Test
    void explorerListsTheServedTagsAndTheValuesOfABranch() throws Exception {
        // The Tree button shows the tree, where Plant then Boiler is selected on the EDT.
        Gui.onEDT(() -> Gui.button(hmi.opcExplorer, "Tree").doClick());
        JTree tree = Gui.find(hmi.opcExplorer, JTree.class, t -> true);
        Gui.onEDT(() -> {
            TreeNode plant = child((TreeNode) tree.getModel().getRoot(), "Plant");
            TreeNode boiler = child(plant, "Boiler");
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) boiler).getPath()));
        });
        // Boiler's table has three rows; row 1 holds PressureSetPoint with value 30, type Float
        // and quality GOOD.
        JTable table = Gui.waitFor(() -> Gui.find(hmi.opcExplorer, JTable.class, t -> t.getRowCount() == 3), 5000);
        assertEquals("PressureSetPoint", table.getValueAt(1, 0));
        assertEquals("30", table.getValueAt(1, 1));
        assertEquals("Float", table.getValueAt(1, 2));
        assertEquals("GOOD", table.getValueAt(1, 3));
    }

    /**
     * Finds a child by its toString text; a missing child fails the test with the parent in the
     * message.
     */
    static TreeNode child(TreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (name.equals(node.getChildAt(i).toString())) {
                return node.getChildAt(i);
            }
        }
        throw new AssertionError("no " + name + " under " + node);
    }

    @Test
    void aBeanWritesATagOnceLoggedInAndTheNewValueComesBack() throws Exception {
        // Before login the server refuses the write with NACK not authorized.
        MisaraException refused = assertThrows(MisaraException.class,
                () -> hmi.opcExplorer.writeTag("Plant.Feed.Flow", "12"));
        assertTrue(refused.getMessage().contains("NACK not authorized"), refused.getMessage());
        login("operator", "opc");
        waitForLabel("WRITE ENABLED");
        hmi.opcExplorer.writeTag("Plant.Feed.Flow", "12");
        // The written value must come back into the explorer within 5 seconds.
        Gui.waitFor(() -> "12".equals(explorerValue("Plant.Feed.Flow")), 5000);
        // Logging out leaves the shared frame write-disabled for the other tests.
        logout();
    }

    /** The messages the event table shows, in its order. */
    static java.util.List<String> eventMessages() {
        // Column 2 of the event table holds the message, trimmed.
        iTableBean table = Gui.find(hmi.eventViewer, iTableBean.class, t -> true);
        java.util.List<String> messages = new java.util.ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            messages.add(table.getValueAt(row, 2).toString().trim());
        }
        return messages;
    }

    static void event(Timestamp time, String message) throws Exception {
        // A parameterized insert; every event of these tests has category HMITest.
        TestHMI.sql("INSERT INTO Logs.EventHistory (SQLTime, Category, Message) VALUES (?, 'HMITest', ?)", time, message);
    }

    static Timestamp minutesAgo(int minutes) {
        // The L makes the product a long; 5 minutes gives 300000 ms before now.
        return new Timestamp(System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    void eventHistoryShowsTheCurrentWindowRefreshesAfterAnInsertAndSavesTheEvents(@TempDir Path dir) throws Exception {
        hmi.eventViewer.setEventPollSleepTime(1000);
        // the viewer's first poll of the row count only sets its baseline, so insert until one shows
        for (int i = 0; i < 15 && !eventMessages().contains("Test pump started"); i++) {
            // Up to 15 inserts 2 seconds apart, about 30 seconds, each adding a row for the viewer
            // to count.
            event(minutesAgo(5), "Test pump started");
            Thread.sleep(2000);
        }
        assertTrue(eventMessages().contains("Test pump started"));
        // The category of the inserted rows has its check box selected.
        assertTrue(Gui.find(hmi.eventViewer, JCheckBox.class, b -> "HMITest".equals(b.getText()) && b.isSelected()) != null);

        // Save Events opens a file dialog, answered with events.csv, and the file must be written
        // within 5 seconds.
        File file = Gui.save(dir, "events.csv", () -> Gui.button(hmi.eventViewer, "Save Events").doClick(), 5000);
        java.util.List<String> lines = Files.readAllLines(file.toPath());
        // The header comes first, with fields separated by a comma and a tab.
        assertEquals("TimeStamp,\tCategory,\tEvent Description", lines.get(0));
        assertTrue(lines.stream().anyMatch(l -> l.contains(",\tHMITest,\t") && l.endsWith("Test pump started")), lines.toString());
    }

    @Test
    void simpleAndRegexFiltersNarrowTheEvents() throws Exception {
        // Six and seven minutes ago, so OPEN is the newer event and is listed first.
        event(minutesAgo(6), "Test valve OPEN");
        event(minutesAgo(7), "Test valve CLOSED");
        JComboBox<?> match = (JComboBox<?>) Gui.field(hmi.eventViewer, "filterContainsCombo");
        filter(match, "Simple", "valve");
        Gui.waitFor(() -> eventMessages().equals(java.util.Arrays.asList("Test valve OPEN", "Test valve CLOSED")), 10000);
        // In Regex mode the text is a pattern, and only the CLOSED message matches Test valve C.*.
        filter(match, "Regex", "Test valve C.*");
        Gui.waitFor(() -> eventMessages().equals(java.util.Arrays.asList("Test valve CLOSED")), 10000);
        // The last search must show more than one row again, so the viewer is not left narrowed
        // for later tests.
        filter(match, "Simple", ".*");
        Gui.waitFor(() -> eventMessages().size() > 1, 10000);
    }

    static void filter(JComboBox<?> match, String mode, String text) throws Exception {
        Gui.onEDT(() -> {
            Gui.find(hmi.eventViewer, JRadioButton.class, b -> mode.equals(b.getText())).setSelected(true);
            // Both the editor text and the selection are set to the text before Search runs.
            match.getEditor().setItem(text);
            match.setSelectedItem(text);
            Gui.button(hmi.eventViewer, "Search").doClick();
        });
    }

    @Test
    void aPastRangeShowsTheEventsOfThatRange() throws Exception {
        // The 15th of January of last year at 10:30, inside the range set below.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);
        event(Timestamp.valueOf(year + "-01-15 10:30:00"), "Test event of last January");
        JTabbedPane modes = Gui.find(hmi.eventViewer, JTabbedPane.class, t -> t.indexOfTab("Past Events") >= 0);
        Gui.onEDT(() -> {
            modes.setSelectedIndex(modes.indexOfTab("Past Events"));
            try {
                // The empty and End suffixes name the start and end combos, so both dates become
                // 15 January of last year. The hours 00:00 to 23:00 include 10:30.
                for (String end : new String[] {"", "End"}) {
                    ((JComboBox<?>) Gui.field(hmi.eventViewer, "year" + end + "Combo")).setSelectedItem(year);
                    ((JComboBox<?>) Gui.field(hmi.eventViewer, "month" + end + "Combo")).setSelectedItem("Jan");
                    ((JComboBox<?>) Gui.field(hmi.eventViewer, "day" + end + "Combo")).setSelectedItem("15");
                }
                ((JComboBox<?>) Gui.field(hmi.eventViewer, "hourCombo")).setSelectedItem("00:00");
                ((JComboBox<?>) Gui.field(hmi.eventViewer, "hourEndCombo")).setSelectedItem("23:00");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // The button text is trimmed before it is compared.
            Gui.find(hmi.eventViewer, AbstractButton.class, b -> "Refresh".equals(b.getText().trim())).doClick();
        });
        Gui.waitFor(() -> eventMessages().equals(java.util.Arrays.asList("Test event of last January")), 10000);
        // the Refresh button loses the orange of a changed range once the range is shown
        Gui.waitFor(() -> !java.awt.Color.ORANGE.equals(hmi.eventViewer.currentRefreshBtn.getBackground()), 5000);
        // Switching back to Current Events lets later tests see the live window.
        Gui.onEDT(() -> modes.setSelectedIndex(modes.indexOfTab("Current Events")));
    }
}
