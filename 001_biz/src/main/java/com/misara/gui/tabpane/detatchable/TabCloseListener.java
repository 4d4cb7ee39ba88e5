/*
 * Callback for a close request on a tab, receiving that tab's index.
 */
package com.misara.gui.tabpane.detatchable;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface TabCloseListener extends EventListener {
    public void closeOperation(MouseEvent e,int overTabIndex);
}
