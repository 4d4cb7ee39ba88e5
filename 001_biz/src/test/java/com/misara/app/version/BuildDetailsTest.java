/*
 * Checks that BuildDetails.main prints text ending in " @", a yyyy-MM-dd date and two more
 * dot-separated numbers. Whitespace, braces and question marks may not follow them. The output is
 * captured by swapping System.out.
 */
package com.misara.app.version;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BuildDetailsTest {

    @Test
    void mainPrintsTheFilteredBuildDateAndNumber() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            BuildDetails.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString().trim();
        assertTrue(text.matches("(?s).* @\\d{4}-\\d\\d-\\d\\d\\.\\d+\\.\\d+[^\\s{}?]*"), text);
    }
}
