/*
 * Turns a double-click on a tab into detaching that tab from its CommonTabbedPane, into a dialog
 * or, by default, through detachTab; a static helper shows or hides a pane depending on whether it
 * still holds tabs.
 */
package com.misara.gui.tabpane.detatchable;

import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.awt.event.MouseEvent;

public class DetachListener implements TabClickListener {

    public static enum DetachOperation {

        NEW_FRAME,
        NEW_DIALOG
    };

    CommonTabbedPane parentTab = null;
    DetachOperation detachOperation = DetachOperation.NEW_FRAME;

    public DetachListener(CommonTabbedPane tab) {
        this(tab, DetachOperation.NEW_FRAME);
    }

    public DetachListener(CommonTabbedPane tab, DetachOperation operation) {
        this.parentTab = tab;
        this.detachOperation = operation;
    }

    @Override
    public void doubleClickOperation(MouseEvent e, int overTabIndex) {
        Trace.info("detaching " + detachOperation);

        // Only NEW_DIALOG takes the dialog path; NEW_FRAME, or a null operation given to the
        // two-argument constructor, falls through to detachTab.
        if (detachOperation == DetachOperation.NEW_DIALOG) {
            parentTab.detachTabIntoDialog(overTabIndex);
        } else {
            parentTab.detachTab(overTabIndex);
        }

    }

    public static void runVisibleTest(final CommonTabbedPane comp) {
        ThreadUtils.invokeLaterOnEDT(new Runnable() {
            @Override
            public void run() {
                // Hides the pane once its last tab is gone, for example after detaching its only
                // tab.
                if (comp.getTabCount() < 1) {
                    comp.setVisible(false);
                } else {
                    comp.setVisible(true);
                }
                comp.repaint();
            }
        });
    }
}
