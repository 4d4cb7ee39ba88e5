/*
 * Exercises GeneralFileIO writes and reads, GeneralFileReader's keyed lookups and CSV parsing, and
 * an NVConfigClass save and reload. All files sit in a JUnit temporary directory that path
 * resolves names against. Failures show as a false return, an empty string or a MisaraException,
 * depending on the method.
 */
package biz.misara.io.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.lang.MisaraException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Text files, delimited tables and Properties files, without the file choosers. */
class FilesTest {

    /**
     * JUnit injects a fresh directory for each test method and removes it afterwards.
     */
    @TempDir
    File dir;

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    void textFilesAreWrittenAndReadBack() throws Exception {
        assertTrue(GeneralFileIO.writeStringToFile(path("a.txt"), "one\r\ntwo"));
        // Reading normalises line ends: the CRLF comes back as "\n", and a final newline is added.
        assertEquals("one\ntwo\n", GeneralFileIO.readFileIntoString(path("a.txt")));
        assertTrue(GeneralFileIO.writeListToFile(path("b.txt"), Arrays.asList("x", "y")));
        assertEquals("x\ny\n", GeneralFileIO.readFileIntoString(path("b.txt")));
        // The header string is written before the stream's bytes and replaces what b.txt held.
        GeneralFileIO.writeStreamToFile(new File(path("b.txt")), new ByteArrayInputStream("1,2".getBytes()), "a,\u00b0C\n");
        assertEquals("a,\u00b0C\n1,2\n", GeneralFileIO.readFileIntoString(path("b.txt")));

        // A list holding a non-String element, the Integer 7, makes the write return false instead
        // of throwing.
        assertFalse(GeneralFileIO.writeListToFile(path("c.txt"), Arrays.asList("x", 7)));
        assertFalse(GeneralFileIO.writeStringToFile(path("no/such/dir.txt"), "x"));
        // A missing file reads as an empty string instead of an exception.
        assertEquals("", GeneralFileIO.readFileIntoString(path("missing.txt")));
    }

    @Test
    void delimitedTablesAreReadByColumnSkippingCommentsAndShortLines() throws Exception {
        GeneralFileIO.writeStringToFile(path("t.txt"), "# tags\n a,1 \n\nb,3\na,2\nlonely\n");
        // Keyed on column 1, the trimmed rows a,1, b,3 and a,2 give keys 1, 3 and 2; "lonely" has
        // no column 1, and the comment and blank lines are skipped.
        Hashtable lookup = GeneralFileReader.getLookup(path("t.txt"), ",", 1);
        assertEquals(Arrays.asList(Arrays.asList("a", "1")), lookup.get("1"));
        assertEquals(3, lookup.size());
        lookup = GeneralFileReader.getLookup(path("t.txt"), ",", 0);
        // Keyed on column 0, both "a" rows are listed under one key in file order, and "lonely"
        // now has its key.
        assertEquals(Arrays.asList(Arrays.asList("a", "1"), Arrays.asList("a", "2")), lookup.get("a"));
        assertEquals(Arrays.asList(Arrays.asList("lonely")), lookup.get("lonely"));

        // Split on ';', the empty field stays as "" and the comma is plain text; the "#x" line is
        // skipped.
        assertEquals(Arrays.asList(Arrays.asList("a", "", "b,"), Arrays.asList("c")), GeneralFileReader.readCSVInput(
                new InputStreamReader(new ByteArrayInputStream("a;;b,\n#x\nc".getBytes())), ';'));
        // A missing list file throws, unlike readFileIntoString.
        assertThrows(MisaraException.class, () -> GeneralFileReader.getFileList(path("missing.txt")));
    }

    @Test
    void configurationSurvivesASaveAndLoad() throws Exception {
        // The input uses both '=' and ':' separators and a '#' comment line, as Properties files
        // allow.
        GeneralFileIO.writeStringToFile(path("in.properties"), "# plant\nhost = 127.0.0.1\nport:4546\n");
        NVConfigClass config = new NVConfigClass();
        config.loadConfig(path("in.properties"));
        config.addKey("trend.width", "300");
        config.addKey("trend.colour", "x00ff00");
        config.removeKey("host");
        config.saveConfig(path("out.properties"));

        NVConfigClass loaded = new NVConfigClass();
        loaded.loadConfig(path("out.properties"));
        // The saved file starts with a timestamped comment line.
        assertTrue(GeneralFileIO.readFileIntoString(path("out.properties")).startsWith("#Historian Configuration Saved @ "));
        assertEquals("4546", loaded.getKeyValue("port"));
        assertEquals("300", loaded.getKeyValue("trend.width"));
        // A removed key reads as the string "NULL", or as the default when one is given.
        assertEquals("NULL", loaded.getKeyValue("host"));
        assertEquals("7", loaded.getKeyValue("host", "7"));
        assertEquals(2, loaded.getAllKeysWith("trend.").size());
        // After host was removed, port is the only key without the "trend." prefix.
        assertEquals(Arrays.asList("port"), loaded.getAllKeysWithout("trend."));
        assertThrows(MisaraException.class, () -> loaded.loadConfig(path("missing.properties")));
    }
}
