/*
 * Callback for a double-click on a tab, receiving the clicked tab's index.
 */
package com.misara.gui.tabpane.detatchable;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface TabClickListener extends EventListener {

    public void doubleClickOperation(MouseEvent e, int overTabIndex);

}
