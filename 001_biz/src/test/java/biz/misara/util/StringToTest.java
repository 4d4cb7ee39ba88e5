package biz.misara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringToTest {

    @Test
    void numbersParseAndAnythingElseGivesTheDefault() {
        assertEquals(23, StringTo.Int("+23"));
        assertEquals(7, StringTo.Int(" 7 ", 1));
        assertEquals(0, StringTo.Int("7.5"));
        assertEquals(4546, StringTo.Int(null, 4546));
        assertEquals(-2.5, StringTo.Double("-2.5"));
        assertEquals(0.0, StringTo.Double("abc"));
        assertEquals(4.0, StringTo.Double(null, 4.0));
        assertEquals(-1.0, StringTo.Double("", -1));
    }

    @Test
    void regexSafeTextIsReplacedLiterally() {
        assertEquals("pw=a$1\\b", "pw=X".replaceFirst("X", StringTo.regexSafe("a$1\\b")));
    }
}
