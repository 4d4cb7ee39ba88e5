/*
 * Base Swing panel for tabbed content that records each live instance in a static weak map, so
 * callers can find panels, create them and send action commands to them. The constructor marks the
 * panel active, numbers it from a shared counter and registers it unless running at design time.
 * action_Close clears the active flag and cascades to nested panels, and every lookup and
 * broadcast skips inactive panels. actionPerformed routes the five command strings to overridable
 * action_ hooks whose defaults only log. The static addNewTab helpers build a panel by reflection,
 * preferring a map-taking constructor, then add and select it in a CommonTabbedPane; paint can lay
 * a vertical gradient under the normal painting.
 */
package com.misara.gui.tabpane;

import com.misara.logging.Trace;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 *
 * CommonPanel
 *
 * Base panel for tabbed content. Tracks live instances and dispatches
 * CLOSE / REFRESH / SMART_REFRESH / SAVE / ZOOM action events.
 */
public class  CommonPanel extends javax.swing.JPanel implements java.awt.event.ActionListener {

    //EVENT TYPES
    public final static boolean FORCE_REFRESH = true;

    /**
     * Action command strings matched exactly (compareTo == 0) by actionPerformed; an event with
     * any other command is only logged.
     */
    public final static String EVT_SMART_REFRESH = "SMART_REFRESH";
    public final static String EVT_REFRESH = "REFRESH";
    public final static String EVT_CLOSE = "CLOSE";
    public final static String EVT_SAVE = "SAVE";
    public final static String EVT_ZOOM = "ZOOM";

    /**
     * 1-based sequence number taken from instanceCounter in the constructor, so the first panel
     * built gets 1 and the third gets 3.
     */
    public final int instanceNumber;

    /**
     * Keys are the panels themselves, held weakly, so an entry disappears once nothing else
     * strongly references that panel; closed panels can stay here until then, which is why every
     * reader filters on isObjectActive().
     */
    private static WeakHashMap sInstanceMap = new WeakHashMap();

    protected Date gLastUpdateTime = null;

    private boolean objectActive = false;
    /**
     * Placeholder titles built from the runtime class name; the constructor pushes them through
     * the overridable update methods, so subclasses that override those methods see these values
     * first.
     */
    private String gFrameTitle = getClass().getSimpleName() + " -- see this.updateFrameTitle() ";
    protected String gTabTitle = "<html>" + getClass().getSimpleName() + "<br>-see this.updateTabTitle()";
    /**
     * Shared across all subclasses and only ever incremented, so numbers are not reused after a
     * panel closes.
     */
    private static int instanceCounter = 0;
    private boolean gCanClose = true;
    private String instanceID;

    public CommonPanel() {
        // The panel must be active before updateTabTitle runs, because that method only touches a
        // tab pane while active; at this point getParent() is still null, so it just stores the
        // title.
        setObjectActive(true);
        instanceCounter++;
        instanceNumber = instanceCounter;
        instanceID = "ID" + instanceNumber;
        Trace.info("New BasePanelContainer [" + instanceID + "]");
        initComponents();
        updateTabTitle(gTabTitle);
        updateFrameTitle(gFrameTitle);
        // In a GUI builder the panel is fully initialised but never registered, so getAllInstances
        // and the broadcasts never see design-time instances.
        if (java.beans.Beans.isDesignTime()) {
            return; //NOT RUNNING
        }
        sInstanceMap.put(this, instanceID);
    }

    public void startUp() {
    }

    public java.awt.Color getGradientBGStart() {
        return bgGradStart;
    }

    public void setGradientBGStart(java.awt.Color c) {
        this.bgGradStart = c;
    }

    public java.awt.Color getGradientBGEnd() {
        return bgGradEnd;
    }

    public void setGradientBGEnd(java.awt.Color c) {
        this.bgGradEnd = c;
    }

    public int getInstanceID() {
        return this.instanceNumber;
    }

    /**
     * Returns the map's live key view rather than a copy, so it reflects later registrations and
     * garbage-collected panels, and it includes closed panels.
     */
    public static Set<CommonPanel> getAllInstances() {
        return sInstanceMap.keySet();
    }

    /**
     * Counts only panels whose active flag is still set; closed but not yet collected panels are
     * excluded.
     */
    public static int getActiveInstanceCount() {
        int count = 0;
        Set<CommonPanel> availablePanels = CommonPanel.getAllInstances();
        for (Iterator it = availablePanels.iterator(); it.hasNext();) {
            CommonPanel aPanel = (CommonPanel) it.next();
            if (aPanel.isObjectActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Single Instance Scope, grabs the first instance it finds that is of the
     * PanelClass
     *
     * @param panelClass
     * @return
     */
    public static CommonPanel getActiveInstance(Class panelClass) {
        // Matches subclasses too, since isInstance accepts any assignable class; with several
        // matches the one returned depends on the map's iteration order, and null means no active
        // match.
        Set<CommonPanel> availablePanels = CommonPanel.getAllInstances();
        for (Iterator<CommonPanel> it = availablePanels.iterator(); it.hasNext();) {
            CommonPanel aPanel = it.next();
            if (aPanel.isObjectActive() && panelClass.isInstance(aPanel)) {
                return aPanel;
            }
        }
        return null;
    }

    public static java.awt.event.ActionEvent getCloseEvent(Object source) {
        // The event id carries the number of active panels at the time of the call, not a fixed
        // constant.
        return new java.awt.event.ActionEvent(source, CommonPanel.getActiveInstanceCount(), CommonPanel.EVT_CLOSE);
    }

    public static void sendEventToAllActiveInstances(java.awt.event.ActionEvent event) {
        // Off the event dispatch thread the event is dropped after logging a stack trace, so
        // callers on worker threads must hand off to the EDT themselves.
        if (!java.awt.EventQueue.isDispatchThread()) {
            Trace.dumpStack("sendEventToAllActiveInstances ....... not on EventThread");
            return;
        }

        Set<CommonPanel> availablePanels = CommonPanel.getAllInstances();
        for (Iterator<CommonPanel> it = availablePanels.iterator(); it.hasNext();) {
            CommonPanel aPanel = it.next();
            if (aPanel.isObjectActive()) {
                Trace.info("......................Sending [" + event.getActionCommand() + "] Event to {" + aPanel.getFrameTitle() + "}");
                // Each panel's handler is isolated so that an exception in one is logged and the
                // remaining panels still receive the event.
                try {
                    aPanel.actionPerformed(event);
                } catch (Exception ex) {
                    Trace.err(ex);
                }
            }
        }
    }

    /**
     * Kept as a forwarder: the lookup-then-select logic lives in TabAssistant, which is passed a
     * null parameter map here.
     */
    @Deprecated
    public static void addNewTabIfNotExists(Class panelClass, com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot) {
        TabAssistant.addNewTabIfNotExists(panelClass, tabRoot, null);
    }

    @Deprecated
    public static void addNewTabIfNotExists(Class panelClass, com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot, java.util.Map paramHash) {
        TabAssistant.addNewTabIfNotExists(panelClass, tabRoot, paramHash);
    }

    /**
     * Should Never be used by CLIENT
     *
     * @param bpc
     * @param tabRoot
     */
    @Deprecated
    public static void addNewTab(final CommonPanel bpc, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot) {
        // Runs through invokeAndWaitOnEDT, unlike _addNewTab's invokeLaterOnEDT; focusability is
        // turned off before adding, and any failure while adding or selecting is only logged.
        biz.misara.util.ThreadUtils.invokeAndWaitOnEDT(
                new Runnable() {
                    public void run() {
                        try {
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
    @Deprecated
    public static void addNewTab(Class panelClass, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot) {
        CommonPanel._addNewTab(panelClass, tabRoot, null);
    }

    /**
     * Passes param to the Constructor
     *
     * @param panelClass
     * @param tabRoot
     */
    @Deprecated
    public static void addNewTab(Class panelClass, final com.misara.gui.tabpane.detatchable.CommonTabbedPane tabRoot, Object param) {
        CommonPanel._addNewTab(panelClass, tabRoot, param);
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
        // Construction and insertion both happen inside the queued Runnable, so the panel is built
        // on the thread that ThreadUtils hands it to, and the caller gets no result or error back.
        biz.misara.util.ThreadUtils.invokeLaterOnEDT(
                new Runnable() {
                    public void run() {
                        CommonPanel aPanel = null;
                        if (param != null) {
                            try {
                                java.lang.reflect.Constructor constructor = null;
                                // A LinkedHashMap argument first tries an exact (LinkedHashMap)
                                // constructor; getConstructor matches parameter types exactly, so
                                // a missing one is swallowed here and the code falls through to
                                // the Map lookup.
                                if (param instanceof java.util.LinkedHashMap) {
                                    try {
                                        constructor = panelClass.getConstructor(new Class[]{java.util.LinkedHashMap.class});
                                    } catch (NoSuchMethodException ex) {
                                        constructor = null;
                                    }
                                }
                                // A non-LinkedHashMap map goes straight here; e.g. a HashMap needs
                                // a public (Map) constructor, and a constructor declared as
                                // (HashMap) would not be found. Its NoSuchMethodException is
                                // caught below and leaves aPanel null.
                                if (constructor == null && param instanceof java.util.Map) {
                                    constructor = panelClass.getConstructor(new Class[]{java.util.Map.class});
                                }
                                // A non-null param that is not a Map never gets a constructor, so
                                // it is silently ignored and the no-argument constructor is used
                                // instead.
                                if (constructor != null) {
                                    aPanel = (CommonPanel) constructor.newInstance(param);
                                }
                            } catch (InstantiationException ex) {
                                java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                            } catch (IllegalAccessException ex) {
                                java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                            } catch (IllegalArgumentException ex) {
                                java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                            } catch (java.lang.reflect.InvocationTargetException ex) {
                                java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                            } catch (NoSuchMethodException ex) {
                                java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                            } catch (SecurityException ex) {
                                java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                            }
                        }

                        // Fallback for a null param, an unusable param or a failed map
                        // constructor; the panel class therefore needs a public no-argument
                        // constructor for this path.
                        try {
                            if (aPanel == null) {
                                aPanel = (CommonPanel) panelClass.newInstance();
                            }
                        } catch (InstantiationException ex) {
                            java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                        } catch (IllegalAccessException ex) {
                            java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                        } catch (IllegalArgumentException ex) {
                            java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                        } catch (SecurityException ex) {
                            java.util.logging.Logger.getLogger(CommonPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                        }
                        // If every construction attempt failed, the errors have only been logged
                        // and no tab is added.
                        if (aPanel != null) {
                            aPanel.setFocusable(false);
                            tabRoot.addTab(aPanel.getTabTitle(), aPanel);
                            tabRoot.setSelectedComponent(aPanel);
                        }
                    }
                });
    }

    /**
     * Displays the Icon on the tab Name of this panel
     *
     * @param icon
     */
    public void updateTabTitle(javax.swing.ImageIcon icon) {
        // Only a panel sitting directly inside a JTabbedPane can set its own tab icon; a panel
        // nested deeper or not yet added is left unchanged.
        if (this.isObjectActive()) {
            java.awt.Container parentContainer = this.getParent();
            if (parentContainer != null && (parentContainer instanceof javax.swing.JTabbedPane)) {
                javax.swing.JTabbedPane pane = (javax.swing.JTabbedPane) parentContainer;
                pane.setIconAt(pane.indexOfComponent(this), icon);
            }
        } else {
            Trace.debug("BasePanelContainer Warning: updateTabTitle() isObjectActive() is false");
        }
    }

    /**
     * Subclasses Override this method to affect name on the tab
     *
     * @param name
     */
    public void updateTabTitle(String name) {
        // The title is stored even when inactive or unparented, so getTabTitle and a later addTab
        // still pick up the newest name.
        gTabTitle = name;
        if (this.isObjectActive()) {
            java.awt.Container parentContainer = this.getParent();
            if (parentContainer != null && (parentContainer instanceof javax.swing.JTabbedPane)) {
                javax.swing.JTabbedPane pane = (javax.swing.JTabbedPane) parentContainer;
                pane.setTitleAt(pane.indexOfComponent(this), gTabTitle);
            }
        } else {
            Trace.debug("BasePanelContainer Warning: updateTabTitle() isObjectActive() is false");
        }
    }

    public String getTabTitle() {
        return gTabTitle;
    }

    public void updateFrameTitle(String name) {
        gFrameTitle = name;
    }

    public String getFrameTitle() {
        return gFrameTitle;
    }

    public void setFrameTitle(String name) {
        updateFrameTitle(name);
    }

    public final boolean isObjectActive() {
        return objectActive;
    }

    public final void setObjectActive(boolean state) {
        this.objectActive = state;
    }

    /**
     * Depth-first walk of the Swing tree below container; a null container does nothing.
     */
    public void closeChildren(java.awt.Container container) {

        if (container == null) {
            return;
        }
        java.awt.Component[] children = container.getComponents();
        // Does not descend into a nested CommonPanel itself; calling its action_Close makes that
        // panel walk its own children, and each failure is logged without stopping the loop.
        for (java.awt.Component component : children) {
            if (component instanceof CommonPanel) {
                CommonPanel cp = (CommonPanel) component;
                try {
                    cp.action_Close();
                } catch (Exception ex) {
                    Trace.err(ex);
                }
            } else if (component instanceof java.awt.Container) {
                this.closeChildren((java.awt.Container) component);
            }
        }
    }

    /**
     * Default
     */
    public void action_Close() {
        Trace.info("...............action_Close..........................CLOSING " + instanceID);
        // Clearing the flag first removes the panel from lookups and broadcasts before its
        // children are closed; the panel stays in the weak map and in its parent container.
        this.setObjectActive(false);
        closeChildren(this);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "--- ID[" + instanceID + "]  " + getTabTitle();
    }

    /**
     * Override in Subclass.
     */
    public void action_Refresh() {
        Trace.err(" received an unhandled Refresh event");
    }

    /**
     * Override in Subclass.
     */
    public void action_SmartRefresh() {
        Trace.err(" received an unhandled SmartRefresh event");
    }

    /**
     * Override in Subclass.
     */
    public void action_Save() {
        Trace.err("received an unhandled Save event");
    }

    /**
     * Override in Subclass.
     */
    public void action_Zoom() {
        Trace.err(" received an unhandled Zoom event");
    }

    /**
     * Override in Subclass for additional functionality.
     *
     * @param e
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {


        // Each command reaches exactly one hook, so subclasses can override an action_ method or
        // override this dispatcher to add commands, calling super for the standard five.
        if (e.getActionCommand().compareTo(CommonPanel.EVT_CLOSE) == 0) {//CLOSING
            Trace.info(" received a " + CommonPanel.EVT_CLOSE + " event");
            action_Close();
        } else if (e.getActionCommand().compareTo(CommonPanel.EVT_REFRESH) == 0) {
            Trace.info(" received a " + CommonPanel.EVT_REFRESH + " event");
            action_Refresh();
        } else if (e.getActionCommand().compareTo(CommonPanel.EVT_SMART_REFRESH) == 0) {
            Trace.info(" received a " + CommonPanel.EVT_SMART_REFRESH + " event");
            action_SmartRefresh();
        } else if (e.getActionCommand().compareTo(CommonPanel.EVT_SAVE) == 0) {
            Trace.info(" received a " + CommonPanel.EVT_SAVE + " event");
            action_Save();
        } else if (e.getActionCommand().compareTo(CommonPanel.EVT_ZOOM) == 0) {
            Trace.info(" received a " + CommonPanel.EVT_ZOOM + " event");
            action_Zoom();
        } else {
            // Unrecognised commands are only logged at info level, unlike the default hooks, which
            // log as errors.
            Trace.info(" received unknown action event " + e.getActionCommand());
        }
    }

    public boolean getCanClose() {
        return gCanClose;
    }

    public void setCanClose(boolean flag) {
        gCanClose = flag;
    }
    /**
     * Per-instance colours copied from the shared static defaults at construction; changing the
     * statics later does not affect panels already built.
     */
    private java.awt.Color bgGradStart = CommonPanel.sGradientStartColor;
    private java.awt.Color bgGradEnd = CommonPanel.sGradientEndColor;
    private boolean gradientReverse = false;
    private boolean gradientEnabled = false;

    public boolean isGradientReverse() {
        return gradientReverse;
    }

    public void setGradientReverse(boolean flag) {
        this.gradientReverse = flag;
    }

    /**
     * Fills the background with a vertical gradient when enabled, then paints
     * the panel normally.
     *
     * @param graphics
     */
    @Override
    public void paint(java.awt.Graphics graphics) {
        if (this.isGradientEnabled()) {
            java.awt.Graphics2D graphics2D = (java.awt.Graphics2D) graphics;

            java.awt.Dimension size = this.getSize();
            java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Float(0, 0, size.width, size.height);

            // Colours run from start at the top (y = 0) to end at the bottom (y = height), swapped
            // when gradientReverse is set; e.g. a 300-pixel-tall panel goes from the start colour
            // at y = 0 to the end colour at y = 300, and the fill covers only that range.
            java.awt.GradientPaint gp = new java.awt.GradientPaint(
                    0,
                    0,
                    !this.gradientReverse ? getGradientBGStart() : getGradientBGEnd(),
                    0,
                    size.height,
                    !this.gradientReverse ? getGradientBGEnd() : getGradientBGStart(),
                    cyclic);

            graphics2D.setPaint(gp);
            graphics2D.fill(rect);
        }
        super.paint(graphics);
    }
    /**
     * Passed to GradientPaint as its cyclic flag; package-private, so it can be changed from
     * within this package only.
     */
    boolean cyclic = true;
    /**
     * Both default colours have alpha 100 of 255, so the gradient is partly transparent over
     * whatever was drawn beneath the panel.
     */
    public static java.awt.Color sGradientEndColor = new java.awt.Color(220, 220, 255, 100);
    public static java.awt.Color sGradientStartColor = new java.awt.Color(250, 250, 255, 100);

    private void initComponents() {

        // Empty GroupLayout whose gaps give a preferred size of 592 by 326 that can shrink to zero
        // and stretch up to Short.MAX_VALUE, leaving subclasses free to add or replace content.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 592, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 326, Short.MAX_VALUE));
    }
    
    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }

}
