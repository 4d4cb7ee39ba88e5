package com.misara.gui.tabpane.detatchable;

import biz.misara.util.ThreadUtils;

import java.awt.event.MouseEvent;

/**
 * Provides a default tab close listener for the CommonTabbedPane.  This particular one
 * is useful in that it allows the operation of closing a specific tab, if the
 * DefaultTabCloseListener is instantiated for the CommonTabbedPane.
 *
 * Example usage:
 * tabbedPane.addCloseListener(new DefaultTabCloseListener(tabbedPane));
 *
 */
public class DefaultTabCloseListener implements TabCloseListener {
    CommonTabbedPane tabPane = null;

    public DefaultTabCloseListener(CommonTabbedPane tabPane) {
        this.tabPane = tabPane;
    }

    /**
     * This closes the tab under the mouse. removeTab sends "CLOSE" to the panel and removes it
     * only if it is a closeable CommonPanel.
     */
    public void closeOperation(MouseEvent e, int overTabIndex) {
        tabPane.removeTab(overTabIndex);
    }
   
    /**
     * This runs on the event dispatch thread. It hides the pane when it has no tabs, shows it
     * otherwise, then repaints.
     */
    public static void runVisibleTest(final CommonTabbedPane comp) {
	    ThreadUtils.invokeLaterOnEDT(new Runnable() {
	        public void run() {
	        	if (comp.getTabCount() < 1) {
	        		comp.setVisible(false);
	        	}
	        	else {
	        		comp.setVisible(true);
	        	}
	            comp.repaint();
	        }
	    });
    }
}
