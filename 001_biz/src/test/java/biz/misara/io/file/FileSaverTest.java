/*
 * Drives FileSaver.saveStringBuffer through its Swing save dialog. The save runs on the event
 * thread while the test polls open windows for a JDialog holding a JFileChooser, checks the
 * dialog, picks a file and approves it. The saved File is then collected from a FutureTask. The
 * test expects .csv to be added to a bare name and an existing name never to be overwritten.
 */
package biz.misara.io.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display: the save dialog is answered by the test. */
class FileSaverTest {

    /** Saves the text through saveStringBuffer, choosing the file in its dialog. */
    private static File save(String text, File chosen) throws Exception {
        // FutureTask carries the returned File from the event thread back to the test thread.
        FutureTask<File> saving = new FutureTask<>(() -> FileSaver.saveStringBuffer(new StringBuffer(text)));
        SwingUtilities.invokeLater(saving);
        // Polls every 100 ms for up to 20 seconds until the chooser dialog is showing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    assertEquals("Save Data", ((Dialog) w).getTitle());
                    assertEquals(FileSaver.CSVFILE, chooser.getFileFilter().getDescription());
                    // The selection is made on the event thread, as Swing components require;
                    // approving it closes the dialog and lets the save go on.
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(chosen);
                        chooser.approveSelection();
                    });
                    // The test waits at most 10 seconds for the save to return its file.
                    return saving.get(10, TimeUnit.SECONDS);
                }
        throw new AssertionError("no save dialog");
    }

    @Test
    void savingTwiceNeverOverwrites(@TempDir File dir) throws Exception {
        // A name chosen without an extension is saved as x.csv.
        assertEquals("x.csv", save("a,1", new File(dir, "x")).getName());
        File second = save("b,2", new File(dir, "x.csv"));
        // x.csv already exists, so the second save goes to x_1.csv and the first file keeps its
        // "a,1".
        assertEquals("x_1.csv", second.getName());
        // Each saved buffer reads back with a trailing newline.
        assertEquals("a,1\n", GeneralFileIO.readFileIntoString(new File(dir, "x.csv").getPath()));
        assertEquals("b,2\n", GeneralFileIO.readFileIntoString(second.getPath()));
    }
}
