/*
 * Checks that the PlantHMI's Open second HMI button shows one OverviewHMI at a time. Closing that
 * frame, by its window or its own Quit, must leave the master showing. It also checks that the
 * single-instance check warns when its port is already held.
 */
package com.misara.app.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.tools.SingleHMIInstanceEnforcer;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The second HMI that the start launches, and the warning about a second instance. */
class MasterControlTest {

    /**
     * Frame.getFrames also returns hidden and disposed frames, so only showing OverviewHMI frames
     * count.
     */
    static List<OverviewHMI> overviews() {
        List<OverviewHMI> shown = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof OverviewHMI && f.isShowing()) {
                shown.add((OverviewHMI) f);
            }
        }
        return shown;
    }

    static OverviewHMI launch(PlantHMI hmi) throws Exception {
        Gui.onEDT(Gui.button(hmi, "Open second HMI")::doClick);
        // Waits up to 30 seconds and returns the first showing OverviewHMI.
        return Gui.waitFor(() -> overviews().isEmpty() ? null : overviews().get(0), 30000);
    }

    @Test
    void theSecondHMIOpensOnceAndClosingItLeavesTheMasterRunning() throws Exception {
        PlantHMI hmi = TestHMI.hmi();
        TestHMI.show("Widgets");
        OverviewHMI child = launch(hmi);
        assertTrue(child.isInitializationCompleted());

        // a second launch brings the same frame to the front
        Gui.onEDT(Gui.button(hmi, "Open second HMI")::doClick);
        // A fixed pause, since a wrongly opened second frame has no event to wait for.
        Thread.sleep(2000);
        assertEquals(1, overviews().size());

        // closing the child disposes it alone; the master (and this VM) keeps running
        Gui.onEDT(() -> child.dispatchEvent(new WindowEvent(child, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> !child.isDisplayable(), 5000);
        assertTrue(hmi.isShowing());

        // once closed, it launches anew; its own Quit closes it alone too
        OverviewHMI again = launch(hmi);
        assertNotSame(child, again);
        // The first item of the child's base popup.
        Gui.onEDT(((JMenuItem) again.basePopup().getComponent(0))::doClick);
        Gui.waitFor(() -> !again.isDisplayable(), 5000);
        assertTrue(hmi.isShowing());
    }

    @Test
    void aSecondInstanceIsWarnedWhileAnotherHoldsThePort() throws Exception {
        // The socket holds a free port for the whole block. The property points the enforcer at
        // that port, so it finds it taken and shows the warning, which is then closed.
        try (ServerSocket other = new ServerSocket(0)) {
            System.setProperty(SingleHMIInstanceEnforcer.OPT_BINDING_PORT, String.valueOf(other.getLocalPort()));
            SingleHMIInstanceEnforcer.getInstance().start_checking();
            JOptionPane warning = Gui.message("Another HMI detected");
            Gui.onEDT(() -> SwingUtilities.getWindowAncestor(warning).dispose());
        }
    }
}
