/*
 * Exercises the HMI's Navigation, Widgets and Reports tabs and its tabbed pane with synthetic
 * mouse events dispatched on the event dispatch thread. The frame is obtained once before all
 * tests and shared by them. Most tests show the tab they need first, and several close the popups,
 * windows and properties they open. Changes that happen asynchronously are awaited with
 * Gui.waitFor instead of being checked at once.
 */
package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.gui.CardSelectors.ComboSelector;
import biz.misara.beans.gui.CardSelectors.JButtonSelector;
import biz.misara.beans.gui.CardSelectors.JLabelSelector;
import biz.misara.beans.gui.NamedJPanel.NamedJPanel;
import biz.misara.beans.gui.Time.CurrentTime;
import biz.misara.beans.gui.iDetachPanel.iDetachPanel;
import biz.misara.beans.gui.sqlReportTools.sqlReportLabel;

import com.misara.gui.filterlist.SampleSelector;
import com.misara.gui.tabpane.CommonPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The navigation screen, the tabs and the widgets of the HMI. */
class NavigationAndWidgetsTest {

    static PlantHMI hmi;

    @BeforeAll
    static void launch() throws Exception {
        hmi = TestHMI.hmi();
    }

    /**
     * Builds a MouseEvent with no modifiers and the given position, click count, popup flag and
     * button. It dispatches the event on the EDT and returns once the event is handled.
     */
    static void mouse(Component c, int id, int x, int y, int clicks, boolean popup, int button) throws Exception {
        Gui.onEDT(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, clicks, popup, button)));
    }

    /**
     * The first child of the card panel whose visible flag is set; null when none is.
     */
    static Component visibleCard(JPanel cards) {
        for (Component card : cards.getComponents()) {
            if (card.isVisible()) {
                return card;
            }
        }
        return null;
    }

    @Test
    void theNavigationTabBuildsItsPanelOnceAndItsSelectorsShowTheirCards() throws Exception {
        TestHMI.show("Navigation");
        NamedJPanel tab = Gui.find(hmi, NamedJPanel.class, p -> true);
        // Awaited, since the panel may not be inside the tab yet when the tab is first shown.
        NavigationPanel screen = Gui.waitFor(() -> Gui.find(tab, NavigationPanel.class, p -> true), 10000);
        JPanel cards = screen.cards;

        // the selectors hear the mouse once the initializer has started them
        JButtonSelector button = Gui.find(screen, JButtonSelector.class, b -> true);
        // The release is sent again on every poll until card 1 shows. Its exception is rethrown
        // unchecked because the supplier cannot throw a checked one.
        Gui.waitFor(() -> {
            try {
                mouse(button, MouseEvent.MOUSE_RELEASED, 5, 5, 1, false, MouseEvent.BUTTON1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return visibleCard(cards) == cards.getComponent(1);
        }, 5000);
        JLabelSelector label = Gui.find(screen, JLabelSelector.class, l -> true);
        Gui.waitFor(() -> {
            try {
                mouse(label, MouseEvent.MOUSE_CLICKED, 5, 5, 1, false, MouseEvent.BUTTON1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return visibleCard(cards) == cards.getComponent(2);
        }, 5000);
        ComboSelector combo = Gui.find(screen, ComboSelector.class, c -> true);
        // The change runs through invokeAndWait, so it is done before the check that Feed selects
        // card 1.
        Gui.onEDT(() -> combo.setSelectedItem("Feed"));
        assertSame(cards.getComponent(1), visibleCard(cards));

        TestHMI.show("OPC");
        TestHMI.show("Navigation");
        // After leaving and returning, the tab still holds exactly one component, the same screen,
        // so it was not built again.
        assertEquals(1, tab.getComponentCount());
        assertSame(screen, tab.getComponent(0));
    }

    @Test
    void aTabClosesWithItsCloseBoxAndDetachesIntoAWindowThatGivesItBack() throws Exception {
        // Made closable, so its header has the close box used at the end.
        CommonPanel extra = new CommonPanel();
        extra.setCanClose(true);
        Gui.onEDT(() -> hmi.tabs.addTab("Extra", extra));
        // Counted with Extra included, so count - 1 means Extra has left the pane.
        int count = hmi.tabs.getTabCount();

        // double-click: a window that holds the tab, until it closes
        Rectangle tab = hmi.tabs.getBoundsAt(hmi.tabs.indexOfComponent(extra));
        // Press, release and click, each with click count 2 and 5 pixels inside the tab's bounds,
        // form the double-click.
        mouse(hmi.tabs, MouseEvent.MOUSE_PRESSED, tab.x + 5, tab.y + 5, 2, false, MouseEvent.BUTTON1);
        mouse(hmi.tabs, MouseEvent.MOUSE_RELEASED, tab.x + 5, tab.y + 5, 2, false, MouseEvent.BUTTON1);
        mouse(hmi.tabs, MouseEvent.MOUSE_CLICKED, tab.x + 5, tab.y + 5, 2, false, MouseEvent.BUTTON1);
        // The tab is detached once its window ancestor is a frame other than the HMI.
        JFrame window = Gui.waitFor(() -> SwingUtilities.getWindowAncestor(extra) != hmi ? (JFrame) SwingUtilities.getWindowAncestor(extra) : null, 5000);
        assertEquals(count - 1, hmi.tabs.getTabCount());
        // Closing the detached window puts the tab back into the pane.
        Gui.onEDT(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> hmi.tabs.indexOfComponent(extra) >= 0, 5000);

        // the popup's detach entry, on the tab that the right button selects
        Rectangle again = hmi.tabs.getBoundsAt(hmi.tabs.indexOfComponent(extra));
        // A right-button press flagged as popup trigger, on the tab it also selects.
        mouse(hmi.tabs, MouseEvent.MOUSE_PRESSED, again.x + 5, again.y + 5, 1, true, MouseEvent.BUTTON3);
        JMenuItem detach = Gui.showing(JMenuItem.class, m -> m.getText().contains("Detach Selected"));
        Gui.onEDT(detach::doClick);
        JFrame popped = Gui.waitFor(() -> SwingUtilities.getWindowAncestor(extra) != hmi ? (JFrame) SwingUtilities.getWindowAncestor(extra) : null, 5000);
        Gui.onEDT(() -> popped.dispatchEvent(new WindowEvent(popped, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> hmi.tabs.indexOfComponent(extra) >= 0, 5000);

        // the close box: the X of its header
        Container header = (Container) hmi.tabs.getTabComponentAt(hmi.tabs.indexOfComponent(extra));
        // Validating and painting lay the header out, so its close box has real coordinates to
        // convert.
        Gui.onEDT(() -> {
            hmi.tabs.validate();
            hmi.tabs.paintImmediately(0, 0, hmi.tabs.getWidth(), hmi.tabs.getHeight());
        });
        // Point 10, 8 inside the header's second component, converted to tab pane coordinates for
        // the events below.
        Point closeBox = SwingUtilities.convertPoint(header.getComponent(1), 10, 8, hmi.tabs);
        mouse(hmi.tabs, MouseEvent.MOUSE_MOVED, closeBox.x, closeBox.y, 0, false, MouseEvent.NOBUTTON);
        mouse(hmi.tabs, MouseEvent.MOUSE_PRESSED, closeBox.x, closeBox.y, 1, false, MouseEvent.BUTTON1);
        mouse(hmi.tabs, MouseEvent.MOUSE_RELEASED, closeBox.x, closeBox.y, 1, false, MouseEvent.BUTTON1);
        // Extra is gone and the count is back to its value before Extra was added.
        assertEquals(-1, hmi.tabs.indexOfComponent(extra));
        assertEquals(count - 1, hmi.tabs.getTabCount());
    }

    /**
     * The clock must show yyyy-MM-dd HH:mm:ss within 5 seconds and then change within 3 more.
     */
    @Test
    void theClockTicksInItsFormatAndItsPanelFloatsAndComesBack() throws Exception {
        TestHMI.show("Widgets");
        CurrentTime clock = Gui.find(hmi, CurrentTime.class, c -> true);
        String first = Gui.waitFor(() -> clock.getText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? clock.getText() : null, 5000);
        Gui.waitFor(() -> !clock.getText().equals(first), 3000);

        iDetachPanel detach = Gui.find(hmi, iDetachPanel.class, d -> true);
        Container row = detach.getParent();
        Container screen = row.getParent();
        // The row's index in its screen, recorded before it floats, to check it returns to the
        // same place.
        int at = Arrays.asList(screen.getComponents()).indexOf(row);
        AbstractButton toggle = Gui.find(detach, AbstractButton.class, b -> true);
        Gui.onEDT(toggle::doClick);
        // The toggle reads Attach while the panel floats.
        assertEquals("Attach", toggle.getText());
        Frame floating = (Frame) SwingUtilities.getWindowAncestor(row);
        assertTrue(floating != hmi && floating.isShowing());
        Gui.onEDT(() -> floating.dispatchEvent(new WindowEvent(floating, WindowEvent.WINDOW_CLOSING)));
        // Closing the floating frame brings the row back into the HMI.
        Gui.waitFor(() -> SwingUtilities.getWindowAncestor(row) == hmi, 5000);
        // it comes back to its own place, not to the end of the tab
        assertSame(row, screen.getComponent(at));
    }

    @Test
    void theSampleSelectorReportsTheTickedItems() throws Exception {
        TestHMI.show("Widgets");
        SampleSelector samples = Gui.find(hmi, SampleSelector.class, s -> true);
        JList<?> list = Gui.waitFor(() -> Gui.find(samples, JList.class, l -> l.getModel().getSize() == 5), 5000);
        // Cell 1, the second item, which the selector must report as B.
        Rectangle cell = list.getCellBounds(1, 1);
        mouse(list, MouseEvent.MOUSE_PRESSED, cell.x + 5, cell.y + 3, 1, false, MouseEvent.BUTTON1);
        assertEquals(Arrays.asList("B"), samples.getSelectedItems());
    }

    /**
     * The property points the HMI at a shell script that writes its first argument to opened.txt.
     * The URL given to the browser can then be read back and compared with nqs.url. The property
     * is cleared afterwards.
     */
    @Test
    void openUrlHandsTheUrlToTheBrowser(@TempDir Path dir) throws Exception {
        File opened = dir.resolve("opened.txt").toFile();
        File browser = dir.resolve("browser.sh").toFile();
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
        assertTrue(browser.setExecutable(true));
        System.setProperty("browser.command", browser.getPath());
        try {
            TestHMI.show("Widgets");
            Gui.onEDT(() -> Gui.button(hmi, "Open URL").doClick());
            Gui.waitFor(() -> opened.length() > 0, 5000);
            assertEquals(System.getProperty("nqs.url"), new String(Files.readAllBytes(opened.toPath())).trim());
        } finally {
            System.clearProperty("browser.command");
        }
    }

    @Test
    void aRightClickOnAReportCellShowsTheSharedPopupOfItsDescription() throws Exception {
        TestHMI.show("Reports");
        sqlReportLabel readings = Gui.find(hmi, sqlReportLabel.class, l -> "Readings".equals(l.get_Name()));
        // A right-button release flagged as popup trigger, on the Readings label.
        mouse(readings, MouseEvent.MOUSE_RELEASED, 3, 3, 1, true, MouseEvent.BUTTON3);
        JMenuItem function = Gui.showing(JMenuItem.class, m -> m.getText().startsWith("Function"));
        assertEquals("Function   : COUNT(*)", function.getText());
        // The popup is hidden so it does not stay over later tests.
        Gui.onEDT(() -> ((JPopupMenu) function.getParent()).setVisible(false));
    }
}
