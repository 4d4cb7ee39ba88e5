package com.misara.gui.HMI;

import biz.misara.hmiutils.HMIInitializer;

import com.misara.gui.tabpane.detatchable.TabClickListener;
import com.misara.gui.tabpane.detatchable.TabCloseListener;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;

public class HMITabCloseListener implements TabCloseListener {
    
    HMITabbedPane tabPane = null;
    
    /**
     * Wires three listeners onto the pane. The close button closes the tab, a double click
     * detaches the tab into a maximized frame with the initializer attached, and mouse presses
     * open the popup. Each call adds another full set.
     */
    public  static void installCloser(HMITabbedPane inTabPane,HMIInitializer initializer){
        inTabPane.addCloseListener(new HMITabCloseListener(inTabPane));
        inTabPane.addTabClickListener(new TabClickListener() {

            @Override
            public void doubleClickOperation(MouseEvent e, int overTabIndex) {                
                JFrame newFrame = inTabPane.detachTab(overTabIndex);
                newFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                HMIInitializer.addInitializer(newFrame, initializer);
            }
        });
        inTabPane.addMouseListener(new HMITabListener(inTabPane, initializer));
    }
    
    /**
     * Private, so instances are created only through installCloser.
     */
    private HMITabCloseListener(HMITabbedPane tabPane){
        this.tabPane  = tabPane;
    }

    @Override
    public void closeOperation(MouseEvent e, int overTabIndex) {
       tabPane.removeTab(overTabIndex);
    }
    
}
