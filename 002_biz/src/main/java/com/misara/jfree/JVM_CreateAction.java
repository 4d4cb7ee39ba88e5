package com.misara.jfree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The action performed when this is action called.
 * The target frame can be opened or closed, we use
 * a single instance of the frame
 *
 */
public class JVM_CreateAction implements ActionListener {

    /**
     * Static, so every instance shares one frame; the first caller's range and rate apply until
     * that frame is closed.
     */
    static JFrame single_JVM_UsagePanel;
    int secondsRange;
    int updateRate;

    public JVM_CreateAction(int secondsRange, int updateRate) {
        this.secondsRange = secondsRange;
        this.updateRate = updateRate;
    }

    public void actionPerformed(ActionEvent e) {
        if (single_JVM_UsagePanel == null) {
            single_JVM_UsagePanel = JVM_UsagePanel.makeFrame(secondsRange, updateRate);

            single_JVM_UsagePanel.addWindowListener(
                    new WindowAdapter() {

                        public void windowClosed(WindowEvent e) {
                            single_JVM_UsagePanel = null;
                        }
                    });
        }
        single_JVM_UsagePanel.setVisible(true);
    }
}
