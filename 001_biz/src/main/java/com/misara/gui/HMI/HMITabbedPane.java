/*
 * Tabbed pane type used by the HMI listeners; setIconAt only delegates to the base pane.
 */
package com.misara.gui.HMI;

import com.misara.gui.tabpane.detatchable.CommonTabbedPane;

import javax.swing.Icon;

public class HMITabbedPane extends CommonTabbedPane {

    @Override
    public void setIconAt(int index, Icon icon) {
        super.setIconAt(index, icon);
    }
}
