/*
 * Checks the XML Event element that EM_LogSourceGen builds, with one Case whose CDATA condition is
 * the constant true. main is checked with its default values by capturing what it prints to
 * standard output. createMatchAllEvent is called directly with values of the caller's own.
 */
package biz.misara.hmiutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class EM_LogSourceGenTest {

    @Test
    void mainPrintsTheMatchAllEventWithDefaults() {
        // System.out is swapped for a buffer and put back in finally, so a failure inside main
        // cannot leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            EM_LogSourceGen.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("<Event Category=\"General\" SQLDestinationTable=\"Logs\" Listen_To=\"LinkGroups.Emissions.Tag01\"> \n"
            + "\t<Case LogString=\"${tag} state changed to ${value}\"> <![CDATA[ true ]]> </Case> \n</Event>",
            buf.toString().trim());
    }

    @Test
    void givenValuesAreInsertedLiterally() {
        // The backslash and "$1" come out unchanged, so the arguments are not treated as regex
        // replacement text, where both would be special.
        assertEquals("<Event Category=\"Boiler\" SQLDestinationTable=\"T\\1\" Listen_To=\"a.b\"> \n"
            + "\t<Case LogString=\"cost $1 at ${value}\"> <![CDATA[ true ]]> </Case> \n</Event>",
            EM_LogSourceGen.createMatchAllEvent("Boiler", "a.b", "cost $1 at ${value}", "T\\1"));
    }
}
