/*
 * Checks that GeneralLineReader trims lines, drops blank ones and puts lines starting with '#' in
 * a separate comment list, while its search and cursor methods see only the kept lines.
 */
package biz.misara.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GeneralLineReaderTest {

    private static BufferedReader text(String s) {
        return new BufferedReader(new StringReader(s));
    }

    @Test
    void linesAreTrimmedWithBlanksDroppedAndCommentsKeptApart() {
        GeneralLineReader reader = new GeneralLineReader(text("  PT101 bar \n\n   \n  # pressure\nTT7\n"));
        assertEquals(Arrays.asList("PT101 bar", "TT7"), reader.getAllLines());
        assertEquals(Arrays.asList("# pressure"), reader.getAllComments());
        // The index counts kept lines only, so "TT7" is at 1 and the comment text is not found at
        // all.
        assertEquals(1, reader.findSubstring("T7"));
        assertEquals(-1, reader.findSubstring("pressure"));
        // "PT101 bar" contains "T1" but is not returned, so the pattern has to match the whole
        // line, which "TT7" does.
        assertEquals(Arrays.asList("TT7"), reader.getAllLinesContaining("T+\\d"));
        assertEquals("PT101 bar", reader.getNextLine());
        assertEquals("TT7", reader.getNextLine());
        // Past the last line the cursor yields an empty string, not null.
        assertEquals("", reader.getNextLine());

        // With false as the second argument, lines starting with '#' stay among the ordinary
        // lines.
        assertEquals(Arrays.asList("#1", "2"), new GeneralLineReader(text("#1\n2"), false).getAllLines());
    }
}
