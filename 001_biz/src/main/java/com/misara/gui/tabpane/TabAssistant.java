package com.misara.gui.tabpane;

import com.misara.logging.Trace;

import javax.swing.JFrame;

/**
 * For Tab Focus provides more flexibility to help in determining selection
 * Separates the TabAssistant from the Panel. Makes it so you do not have to
 * init the panel to determine if it exists
 */
public class TabAssistant {

    //PUBLIC METHODS
    //////////////////////////////////////////////////
    public static void addNewTabIfNotExists(Class panelClass, com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot) {
        // Static helpers only. Lookups go through the CommonPanel registry, so finding a panel
        // does not require constructing one.
        TabAssistant.addNewTabIfNotExists(panelClass, tabRoot, null);
    }

    /**
     * If panel of class exists, then make it the selected tab (might be in a
     * separate window and be attached to different parent) focus will be sent
     * to the panel If it does not exist a new one will be created
     *
     * @param panelClass The panel class that you would like to affect
     * @param tabRoot Target Tabbed Panel
     * @param paramHash HashMap of parameters passed to the constructor
     */
    public static void addNewTabIfNotExists(Class panelClass, com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot, java.util.Map paramHash) {
        CommonPanel existingPanel = null;

        // Only active panels of panelClass or a subclass are found, so a closed but uncollected
        // panel leads to a new tab.
        existingPanel = CommonPanel.getActiveInstance(panelClass);
        if (existingPanel == null) {//NEW
            TabAssistant._addNewTab(panelClass, tabRoot, paramHash);
        } else //EXISTING
        {
            // A parent other than CommonTabbedPane means the panel was moved out of the tab pane,
            // so its window is raised instead.
            if (!(existingPanel.getParent() instanceof com.misara.gui.tabpane.detatchable.CommonTabbedPane))//IN ANOTHER WINDOW
            {
                java.awt.Container top_parent = existingPanel.getTopLevelAncestor();
                if (top_parent instanceof JFrame) {
                    ((JFrame) top_parent).toFront();
                } else {
                    // Without a JFrame ancestor a second instance is created alongside the one
                    // found.
                    System.err.println("addNewTabIfNotExists::: Logic Fallthrough. Can't find parent window!");
                    TabAssistant._addNewTab(panelClass, tabRoot, paramHash);
                }
            } else //SELECT TAB IN PRIMARY TAB
            {
                // Selects the panel itself in the CommonTabbedPane that holds it, which may differ
                // from tabRoot.
                ((com.misara.gui.tabpane.detatchable.CommonTabbedPane) existingPanel.getParent()).setSelectedComponent(existingPanel);
            }
        }
    }

    /**
     * Should Never be used by CLIENT
     *
     * @param bpc CommonPanel to add to tabRoot
     * @param tabRoot Target Tabbed Panel
     */
    public static void addNewTab(final CommonPanel bpc, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot) {
        biz.misara.util.ThreadUtils.invokeAndWaitOnEDT(
                new Runnable() {
            @Override
            public void run() {
                try {
                    // The panel itself is made non-focusable before it is added.
                    bpc.setFocusable(false);
                    tabRoot.addTab(bpc.getTabTitle(), bpc);
                    tabRoot.setSelectedComponent(bpc);
                } catch (Exception ex) {
                    Trace.err(ex);
                }
            }
        });
    }

    /**
     * No Paramaters passed to Constructor
     *
     * @param panelClass
     * @param tabRoot
     */
    public static void addNewTab(Class panelClass, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot) {
        TabAssistant._addNewTab(panelClass, tabRoot, null);
    }

    /**
     * Passes param to the Constructor
     *
     * @param panelClass
     * @param tabRoot
     */
    public static void addNewTab(Class panelClass, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot, Object param) {
        TabAssistant._addNewTab(panelClass, tabRoot, param);
    }

    /**
     * Make it so loading many tabs does not block the EDT sychronously
     *
     * @param panelClass
     * @param tabRoot
     * @param param optional pass in parameter to Constructor ( pass in null to
     * have empty constructor called
     */
    private static void _addNewTab(final Class panelClass, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot, final Object param) {
        biz.misara.util.ThreadUtils.invokeLaterOnEDT(
                new Runnable() {
            @Override
            public void run() {
                CommonPanel aPanel = null;
                if (param != null) {
                    try {
                        java.lang.reflect.Constructor constructor = null;
                        // Only a Map param is handed to a constructor. Any other non-null value is
                        // ignored and the no-argument constructor is used.
                        if (param instanceof java.util.LinkedHashMap) {
                            try {
                                constructor = panelClass.getConstructor(new Class[]{java.util.LinkedHashMap.class});
                            } catch (NoSuchMethodException ex) {
                                constructor = null;
                            }
                        }
                        if (constructor == null && param instanceof java.util.Map) {
                            constructor = panelClass.getConstructor(new Class[]{java.util.Map.class});
                        }
                        if (constructor != null) {
                            aPanel = (CommonPanel) constructor.newInstance(param);
                        }
                    } catch (InstantiationException ex) {
                        Trace.err(ex);
                    } catch (IllegalAccessException ex) {
                        Trace.err(ex);
                    } catch (IllegalArgumentException ex) {
                        Trace.err(ex);
                    } catch (java.lang.reflect.InvocationTargetException ex) {
                        com.misara.logging.Trace.err(ex);
                    } catch (NoSuchMethodException ex) {
                        com.misara.logging.Trace.err(ex);
                    } catch (SecurityException ex) {
                        com.misara.logging.Trace.err(ex);
                    }
                }

                // Also reached when the Map constructor is missing or throws. panelClass must
                // extend CommonPanel or the cast fails inside the queued task.
                try {
                    if (aPanel == null) {
                        aPanel = (CommonPanel) panelClass.newInstance();
                    }
                } catch (InstantiationException ex) {
                    com.misara.logging.Trace.err(ex);
                } catch (IllegalAccessException ex) {
                    com.misara.logging.Trace.err(ex);
                } catch (IllegalArgumentException ex) {
                    com.misara.logging.Trace.err(ex);
                } catch (SecurityException ex) {
                    com.misara.logging.Trace.err(ex);
                }
                // When construction failed, the error is only logged and no tab appears.
                if (aPanel != null) {
                    aPanel.setFocusable(false);
                    tabRoot.addTab(aPanel.getTabTitle(), aPanel);
                    tabRoot.setSelectedComponent(aPanel);
                }
            }
        });
    }
}
