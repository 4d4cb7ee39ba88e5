package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.app.support.Environment;
import com.misara.config.GlobalConfig;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlantHMITest {

    static PlantHMI hmi;

    @BeforeAll
    static void launch() throws Exception {
        Environment.launchHMI(PlantHMI.class);
        hmi = Gui.waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof PlantHMI && f.isShowing() && ((PlantHMI) f).isInitializationCompleted()) {
                    return (PlantHMI) f;
                }
            }
            return null;
        }, 60000);
    }

    static void press(int key) {
        JRootPane root = hmi.getRootPane();
        Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK, true));
        root.getActionMap().get(name).actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void startShowsTheTitledFrameOnceInitialized() {
        assertTrue(hmi.getTitle().startsWith(GlobalConfig.getCustomerName() + " --- @"), hmi.getTitle());
        assertTrue(hmi.getHMIInitializer().gIsCompleted);
    }

    @Test
    void ctrlSSavesAScreenCaptureToTheChosenFile(@TempDir Path dir) throws Exception {
        File file = dir.resolve("capture.png").toFile();
        press(KeyEvent.VK_S); // off the EDT: the key action queues the save dialog
        JFileChooser chooser = Gui.showing(JFileChooser.class);
        Gui.onEDT(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        JOptionPane done = Gui.showing(JOptionPane.class);
        assertEquals(file.getAbsolutePath(), done.getMessage());
        BufferedImage image = ImageIO.read(file);
        assertEquals(hmi.getWidth(), image.getWidth());
        Gui.onEDT(() -> ((JDialog) done.getTopLevelAncestor()).dispose());
    }

    @Test
    void ctrlWSizeButtonResizesTheFrame() throws Exception {
        Gui.onEDT(() -> press(KeyEvent.VK_W));
        JDialog sizes = Gui.showing(JDialog.class, d -> Gui.button(d, "1280 x 800") != null);
        Gui.onEDT(() -> Gui.button(sizes, "1280 x 800").doClick());
        Gui.waitFor(() -> hmi.getWidth() == 1280 && hmi.getHeight() == 800, 5000);
        Gui.onEDT(sizes::dispose);
    }
}
