/*
 * Checks DefaultFilterListItem's natural order. Items with Integer payloads sort by payload; items
 * with plain Object payloads sort by label, ignoring case. sorted copies the items, sorts the copy
 * with Collections.sort and returns the labels in order.
 */
package com.misara.gui.filterlist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The order of the items of a filter list. */
class DefaultFilterListItemTest {

    static List<String> sorted(DefaultFilterListItem... items) {
        List<DefaultFilterListItem> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list);
        List<String> labels = new ArrayList<>();
        for (DefaultFilterListItem item : list) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    @Test
    void itemsSortAscendingByPayloadElseByLabelIgnoringCase() {
        // The labels are out of order alphabetically, so only the payloads 1, 2, 3 can produce
        // this order.
        assertEquals(Arrays.asList("one", "two", "three"), sorted(new DefaultFilterListItem("three", 3),
                new DefaultFilterListItem("one", 1), new DefaultFilterListItem("two", 2)));
        // Only a case-blind comparison puts "Beta" between "alpha" and "gamma"; a case-sensitive
        // one would put it first.
        assertEquals(Arrays.asList("alpha", "Beta", "gamma"), sorted(new DefaultFilterListItem("gamma", new Object()),
                new DefaultFilterListItem("Beta", new Object()), new DefaultFilterListItem("alpha", new Object())));
    }
}
