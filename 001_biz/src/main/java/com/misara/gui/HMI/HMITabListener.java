/*
 * Shows a context menu on a tabbed pane that detaches tabs into their own frames. The popup is
 * built fresh on each trigger. Its first entry detaches the selected tab, and one further entry
 * per tab detaches that tab. Each entry opens a maximized frame with the shared initializer
 * attached.
 */
package com.misara.gui.HMI;

import biz.misara.hmiutils.HMIInitializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class HMITabListener extends MouseAdapter {

    int selectedIndex = -1;
    HMITabbedPane tabbedPane = null;
    HMIInitializer initializer;

    public HMITabListener(HMITabbedPane tab, HMIInitializer initializer) {
        super();
        tabbedPane = tab;
        this.initializer = initializer;
    }

    /**
     * Popup triggers arrive on press on some platforms and on release on others, so both handlers
     * check.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            handlePopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            handlePopup(e);
        }
    }

    private class HMIPopup extends JPopupMenu {

        public HMIPopup() {
        }

        public void addItem(JMenuItem anItem) {
            this.add(anItem);
        }
    }

    private void handlePopup(MouseEvent e) {
    
         
        // With no tab selected there is no title for the first entry, so no menu appears.
        if (tabbedPane.getSelectedIndex() < 0) {
            return;
        }
        HMIPopup menu = new HMIPopup();
        JMenuItem detachMenuItem = new JMenuItem();
        String tabName = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
        detachMenuItem.setText("<HTML> Detach Selected ->> <B> [" + tabName + "]");
        detachMenuItem.addActionListener(getDetachListener(tabbedPane.getSelectedIndex()));
        menu.addItem(detachMenuItem);

        // populate the popup w/ one detach entry per tab
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            String name = tabbedPane.getTitleAt(i);
            JMenuItem namedItem = new JMenuItem("<HTML> ->> <B>" + name);
            menu.addItem(namedItem);
            namedItem.addActionListener(getDetachListener(i));
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * The index is fixed when the menu is built, so each entry refers to tab positions as they
     * were when the menu opened.
     */
    private ActionListener getDetachListener(final int tabIndex) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                JFrame newFrame = tabbedPane.detachTab(tabIndex);
                HMIInitializer.addInitializer(newFrame, initializer);
                newFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            }
        };
    }
}
