/*
 * Checks the colour coding, sortable table, dotted-path tree and bounded list beans through their
 * public calls. The table and tree checks build Swing components, so they run on the event
 * dispatch thread through invokeAndWait; the colour and list checks run on the test thread. Each
 * test makes its own beans, so nothing is shared between tests.
 */
package biz.misara.beans.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;
import biz.misara.beans.gui.iList.iList;
import biz.misara.beans.gui.iTable.iTable;
import biz.misara.beans.gui.iTree.iTree;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The colour coding, tree and list beans of the HMI screens. */
class WidgetBeansTest {

    @Test
    void colourCodingAnswersItsKeysAndSchemesAndGreyOtherwise() {
        ColorCodingManager colours = new ColorCodingManager();
        // Built-in colours: ENUM with the empty scheme and key Alarm, and ANALOG under scheme
        // PRESS for any value.
        assertEquals(new Color(255, 34, 34), colours.getColor("ENUM", "", "Alarm"));
        assertEquals(new Color(0, 119, 221), colours.getColor("ANALOG", "PRESS", "any"));
        // An unknown key, or a known key under another type, falls back to grey.
        assertEquals(Color.gray, colours.getColor("ENUM", "", "Exploded"));
        assertEquals(Color.gray, colours.getColor("DIGITAL", "", "Alarm"));

        // Entries take the form scheme:key:#rrggbb or key:#rrggbb; the short form files the key
        // under the empty scheme, as the next check shows.
        colours.set_EnumModel(new DefaultComboBoxModel(new String[] {"Night:Alarm:#112233", "Alarm:#445566"}));
        assertEquals(new Color(0x11, 0x22, 0x33), colours.getColor("ENUM", "Night", "Alarm"));
        assertEquals(new Color(0x44, 0x55, 0x66), colours.getColor("ENUM", "", "Alarm"));
        // a malformed entry leaves the table as it was
        colours.set_EnumModel(new DefaultComboBoxModel(new String[] {"Alarm:#000000", "a:b:c:#000000"}));
        // The valid Alarm:#000000 entry is not applied either, so a bad entry rejects the whole
        // model rather than stopping partway.
        assertEquals(new Color(0x44, 0x55, 0x66), colours.getColor("ENUM", "", "Alarm"));
    }

    @Test
    void theTableGivesTheSelectedRowAsTheUserSeesItSorted() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            iTable table = new iTable();
            // The model holds b before a; sorting column 0 ascending puts the a row at view row 0.
            table.setModel(new DefaultTableModel(new Object[][] {{"b", 1}, {"a", 2}}, new Object[] {"name", "n"}));
            table.setSortOrder(0, SortOrder.ASCENDING);
            table.setRowSelectionInterval(0, 0);
            // View row 0 maps to model row 1, so the selection gives [[a, 2]] and not the model's
            // first row.
            assertEquals(Arrays.asList(Arrays.asList("a", 2)), table.getSelectionData());
        });
    }

    @Test
    void theTreeAddsAndRemovesDottedPaths() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            iTree tree = new iTree();
            // The leaf is filed under the parent path plus the second argument (Plant.Boiler.T1),
            // as the removeLeaf and doesPathExist calls below show; the Plant and Plant.Boiler
            // nodes come into being on the way.
            tree.addLeaf("Plant.Boiler.Temperature", "T1");
            tree.addLeaf("Plant.Boiler.Pressure", "P1");
            assertTrue(tree.doesPathExist("Plant.Boiler"));
            assertFalse(tree.doesPathExist("Plant.Feed"));
            // removeLeaf returns the removed name, and null once it is gone, while the sibling P1
            // stays.
            assertEquals("T1", tree.removeLeaf("Plant.Boiler.T1"));
            assertNull(tree.removeLeaf("Plant.Boiler.T1"));
            assertTrue(tree.doesPathExist("Plant.Boiler.P1"));
        });
    }

    @Test
    void theListRejectsDuplicatesAndDropsTheOldestPastItsLimit() throws Exception {
        iList list = new iList();
        list.setMaxEntries(2);
        // The duplicate a is rejected, then c pushes the oldest entry out past the limit of 2,
        // leaving [b, c].
        list.addEntry(Arrays.asList("a", "a", "b", "c"));
        assertEquals(Arrays.asList("b", "c"), list.getDataList());
        // initDataVector replaces the whole content.
        list.initDataVector(new java.util.Vector(Arrays.asList("x", "y")));
        assertEquals(Arrays.asList("x", "y"), list.getDataList());
    }
}
