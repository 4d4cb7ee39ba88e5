/*
 * Shows a GeneralEventViewer3 panel in a JFrame for manual testing: initComponents creates the
 * viewer, sets its log database host, adds it at the center and packs the frame, and main builds
 * it on the Swing event thread.
 */
package biz.misara.beans.gui.OPCEventHistorianViewer30;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JFrame;

/**
 * May be used to test the GeneralEventViewer3 panel inside a JFrame.
 */
public class EventViewerTesting extends JFrame {

    private GeneralEventViewer3 generalEventViewer;

    /** Creates new form EventViewerTesting */
    public EventViewerTesting() {
        initComponents();
    }

    private void initComponents() {
        generalEventViewer = new GeneralEventViewer3();

        // Closing the window ends the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        generalEventViewer.set_LogDB_Host("eventlog-host.example");

        getContentPane().add(generalEventViewer, BorderLayout.CENTER);
        pack();
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new EventViewerTesting().setVisible(true);
            }
        });
    }
}
