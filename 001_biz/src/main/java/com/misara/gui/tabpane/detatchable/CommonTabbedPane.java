package com.misara.gui.tabpane.detatchable;

import com.misara.app.support.IconifiedJFrame;
import com.misara.gui.dialogs.EscapableDialog;
import com.misara.gui.tabpane.CommonPanel;
import com.misara.gui.tabpane.TabAssistant;
import com.misara.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.EventListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class CommonTabbedPane extends DnDTabbedPane
{
	private JPopupMenu menu;
	/**
	 * Last tab index under the mouse, or -1. It is updated by mouse moves and presses, and read on
	 * release and by getOverTabIndex.
	 */
	private int tabNumber = -1;
	
	/** Creates new form  */
	public CommonTabbedPane()
	{
		super();
		// If setting the layout or placement fails, the error is logged and the mouse listeners
		// are still installed.
		try {
			super.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
			super.setTabPlacement(JTabbedPane.TOP);
		}
		catch(Exception ex) {
			Trace.err(ex);
		}
	    addMouseMotionListener(new LocalMouseMotionListener(this));
		addMouseListener(new LocalMouseListener(this));
	}
	
	public void addNewTabIfNotExists(Class c, Map paramHash) {
	    TabAssistant.addNewTabIfNotExists(c, this, paramHash);
	}
	
	public void addNewTabIfNotExists(Class c) {
	    addNewTabIfNotExists(c, null);
	}
	
	public void addNewTab(CommonPanel bpc, CommonTabbedPane tabRoot) {
	    TabAssistant.addNewTab(bpc, tabRoot);
	}
	
	public void addNewTab(Class c) {
	    TabAssistant.addNewTab(c, this);
	}
	
	public void addNewTab(Class c, Object param) {
	    TabAssistant.addNewTab(c, this, param);
	}
		
	/**
	 * This overrides the parent, because we are putting the close icons on the tab.
	 */
	@Override
	public void addTab(String title, Component component) {
		// Only CommonPanels that report getCanClose get a CloseIcon. Everything else gets no icon
		// here.
		Icon icon = null;
		if (component instanceof CommonPanel) {
			if (((CommonPanel)component).getCanClose()) {
				icon = new CloseIcon();
			}
		}
		addTab(title, icon, component);
		initializeTabTitles(title, component);
	}

	/**
	 * Adds a new tab and automatically gets its title
	 * @param component
	 */
	public void addTab(Component component) {
		String title = "New Tab";
		if (component instanceof CommonPanel) {
			CommonPanel bpc = (CommonPanel)component;
			title = bpc.getTabTitle();
		}
		addTab(title, component);
	}
	
	public void addTab(String title, Icon icon, Component component, String tip) {
		super.addTab(title, icon, component, tip);
		// The header becomes a plain JLabel, so hover lookup falls back to getIconAt for this tab.
		setTabComponentAt(getTabCount()-1, new JLabel(title, icon, SwingConstants.LEFT));
		initializeTabTitles(title, component);
	}
	
	public void addTab(String title, Icon icon, Component component) {
		Icon ci = icon;
		if (component instanceof CommonPanel) {
			if (((CommonPanel)component).getCanClose()) {
				ci = new CloseIcon();
			}
		}
		// The pane's tab icon is the CloseIcon, but the header label below is built with the
		// caller's icon.
		super.addTab(title, ci, component);
		
		if (component instanceof CommonPanel){
			if (((CommonPanel)component).getCanClose()) {
				// Closeable panels get a CloseableTabComponent header, which getCloseIcon checks
				// before the tab icon.
				setTabComponentAt(getTabCount()-1, new CloseableTabComponent(new JLabel(title, icon, SwingConstants.LEFT)));
			}
			else {
				setTabComponentAt(getTabCount()-1, new JLabel(title, icon, SwingConstants.LEFT));
			}
		}
		initializeTabTitles(title, component);
	}
	
	/**
	 * Sets the tab title and frame title
	 * @param title
	 * @param component
	 */
	private void initializeTabTitles(String title, Component component) {
		if (component instanceof CommonPanel) {
			CommonPanel c = (CommonPanel)component;
			c.updateTabTitle(title);
			c.updateFrameTitle(c.getFrameTitle());
		}
	}

	/**
	 * Returns the last TabIndex that the mouse hovered over, or -1
	 * if the mouse was not hovering over the tabs.
	 * @return - the tab index or -1
	 */
	public int getOverTabIndex() {
		return tabNumber;
	}
	
	public void setPopupMenu(JPopupMenu menu) {
		this.menu = menu;
	}
	
	public JPopupMenu getPopupMenu() {
		return menu;
	}
	
	public void detachTabIntoDialog(int index) {
		detachTabIntoDialog(index, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
	}
	
	public void detachTabIntoDialog(int index, ActionListener reattachAction) {
		// The component at index is cast to CommonPanel, and there is no range check here. A bad
		// index or another component type throws.
		final Dialog dialog = new EscapableDialog(null, false, reattachAction);
		SwingUtilities.windowForComponent(this);

		int tabIndex = index;

		final CommonPanel c = (CommonPanel)getComponentAt(tabIndex);
		final Icon icon = getIconAt(tabIndex);
		final String frame_title = c.getFrameTitle();
		final String toolTip = getToolTipTextAt(tabIndex);
		final Border border = c.getBorder();
		// Everything needed to reinsert the tab is read before removal, since the index refers to
		// another tab afterwards.
		removeTabAt(index);
		
		dialog.setTitle(frame_title);
		dialog.setLayout(new BorderLayout());
		dialog.add(c, BorderLayout.CENTER);

		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		// The window is centred from the pane's size, not its own. Example: a 1920x1080 screen
		// with an 800x600 pane gives (560, 240).
		dialog.setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);

		dialog.pack();

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				dialog.dispose();
				
				// here, we get the save name for the tab, which may be different
				// from the dialog
				String tab_title = c.getTabTitle();
				
				// here, we put the open up the tabs again using the restored information
				insertTab(tab_title, icon, c, toolTip, Math.min(tabIndex, getTabCount()));
				c.setBorder(border);
				setSelectedComponent(c);
				if (reattachAction != null) {
					reattachAction.actionPerformed(new ActionEvent(dialog, -1, "REATTACHING-TO-TAB"));
				}
			}
		});
		WindowFocusListener windowFocusListener = new WindowFocusListener() {
			long start, end;
			@Override
			public void windowGainedFocus(WindowEvent e) {
				start = System.currentTimeMillis();
			}
			
			@Override
			public void windowLostFocus(WindowEvent e) {
				end = System.currentTimeMillis();
				long elapsed = end - start;
			
				if (elapsed < 100) { // less than 100 ms
					dialog.toFront();
				}
				dialog.removeWindowFocusListener(this);
			}
		};
		dialog.addWindowFocusListener(windowFocusListener);
		dialog.requestFocus();

		dialog.setVisible(true);
		dialog.toFront();
	}
	
	/**
	 * Removes the tab from the parent tabbed pane and shows it in a new frame.
	 *
	 * @return the new frame
	 */
	public JFrame detachTab(int index) {
		return detachTab(index, null);
	}
	
	/**
	 * When the tab is detatched, the reattach handler will be fired when the frame's
	 * window closing event is fired.
	 * @param index
	 * @param reattachAction - the reattach action that fires when the frame is closed and the tab is restored
	 * @return the new frame, or null if the index is out of range
	 */
	public JFrame detachTab(int index, ActionListener reattachAction) {
		// Out-of-range indices return null without touching any tab.
		if (index >= 0 && index < getTabCount()) {
			final JFrame frame = new IconifiedJFrame();
			SwingUtilities.windowForComponent(this);
			
			int origTabIndex = index;

			// The custom header is kept so the closeable header comes back on reattach.
			final Component tabComponent = getTabComponentAt(origTabIndex);
			final JComponent basePanel = (JComponent)getComponentAt(origTabIndex);
			final Icon icon = getIconAt(origTabIndex);
			final String origTabTitle = getTitleAt(origTabIndex); 
			String frame_title = "A New Frame";
			if(basePanel instanceof CommonPanel) {
				frame_title = ((CommonPanel)basePanel).getFrameTitle();
			}
			final String toolTip = getToolTipTextAt(origTabIndex);
			final Border border = basePanel.getBorder();
			removeTabAt(index);
			
			frame.setTitle(frame_title);
			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(basePanel, BorderLayout.CENTER);
	
			Dimension dim = getToolkit().getScreenSize();
			Rectangle abounds = getBounds();
			frame.setLocation((dim.width - abounds.width) / 2,
					(dim.height - abounds.height) / 2);
	
			frame.pack();
	
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event)
				{
					frame.dispose();
					
					// here, we get the save name for the tab, which may be different
					// from the frame
					String tabTitle = origTabTitle;
					if(basePanel instanceof CommonPanel) {
						tabTitle = ((CommonPanel)basePanel).getTabTitle();
					}
					
					// here, we put the open up the tabs again using the restored information
					int newIndex = Math.min(origTabIndex, getTabCount());
					// insert old, but keep title of new
					insertTab(tabTitle, icon, basePanel, toolTip, newIndex);
					setSelectedComponent(basePanel);
					if (tabComponent != null) {
						// The header must be set after insertTab, since insertTab creates the tab
						// with no custom header.
						setTabComponentAt(newIndex, tabComponent);
					}
					basePanel.setBorder(border);
					if (reattachAction != null) {
						reattachAction.actionPerformed(new ActionEvent(frame, -1, "REATTACHING-TO-TAB"));
					}
				}
			});
			WindowFocusListener windowFocusListener = new WindowFocusListener() {
				long start, end;
				@Override
				public void windowGainedFocus(WindowEvent e) {
					start = System.currentTimeMillis();
				}
				
				@Override
				public void windowLostFocus(WindowEvent e) {
					end = System.currentTimeMillis();
					long elapsed = end - start;
				
					if (elapsed < 100) { // less than 100 ms
						frame.toFront();
					}

					frame.removeWindowFocusListener(this);
				}
			};
			frame.addWindowFocusListener(windowFocusListener);
			frame.setVisible(true);
			frame.toFront();
			return frame;
		}
		return null;
	}

	public synchronized void addCloseListener(TabCloseListener l) {
		// Listeners are kept in the inherited listenerList, keyed by listener class.
		listenerList.add(TabCloseListener.class, l);
	}

	public synchronized void addTabClickListener(TabClickListener l) {
		listenerList.add(TabClickListener.class, l);
	}

	public synchronized void removeCloseListener(TabCloseListener l) {
		listenerList.remove(TabCloseListener.class, l);
	}

	/**
	 * This removes a TabClickListener, the same type addTabClickListener registers.
	 */
	public synchronized void removeDoubleClickListener(TabClickListener l) {
		listenerList.remove(TabClickListener.class, l);
	}

	public void fireCloseTabEvent(MouseEvent e, int overTabIndex) {
		Trace.info("fireCloseTabEvent: " + e.toString());
		// Guaranteed to return a non-null array
		EventListener[] closeListeners = this.getListeners(TabCloseListener.class);
		
		// Every close listener receives the same event and index, in the order getListeners
		// returns them.
		for (int i = 0; i < closeListeners.length; i++) {
			((TabCloseListener)closeListeners[i]).closeOperation(e, overTabIndex);
		}
	}

	public void fireDoubleClickTabEvent(MouseEvent e, int overTabIndex) {
		System.err.println("fireDoubleClickTabEvent: " + e.toString());
		// Guaranteed to return a non-null array
		EventListener[] dClickListeners = this.getListeners(TabClickListener.class);
		
		for (int i = 0; i < dClickListeners.length; i++) {
			((TabClickListener)dClickListeners[i]).doubleClickOperation(e, overTabIndex);
		}
	}
	
	/**
	 * Closes all the tabs in the component with no questions asked.
	 */
	public void closeAllTabs() {
		// The count is read once and the first remaining tab is closed on each pass, because each
		// removal shifts the remaining tabs left. A tab that stays is stepped past.
		int count = getTabCount();
		int index = 0;
		for (int tabIndex = 0; tabIndex < count; ++tabIndex) {
			int before = getTabCount();
			removeTab(index);
			if (getTabCount() == before) {
				++index;
			}
		}
	}

    public void removeSelectedTab() {
        // With no selection the index is -1, which getComponentAt rejects.
        removeTab(getSelectedIndex());
    }
    
	public void removeTab(int overTabIndex) {
		// The component is sent "CLOSE" first if it is an ActionListener. The tab is removed only
		// for a CommonPanel with getCanClose; any other tab stays.
		ActionEvent eventClose = new ActionEvent(this, 0, "CLOSE");
		Component comp = getComponentAt(overTabIndex);
		if (comp instanceof ActionListener) {
			((ActionListener)comp).actionPerformed(eventClose);
		}
		else {
			System.err.println("Tab Component not expected to be of class " + comp.getClass().getName());
		}
		if (comp instanceof CommonPanel) {
			if (((CommonPanel)comp).getCanClose()) {
				remove(overTabIndex);
			}
		}
	}
	
	private CloseIcon getCloseIcon(int tabIndex) {
		if (tabIndex >= 0 && tabIndex < getTabCount()) {
			Component c = getTabComponentAt(tabIndex);
			
			// The header component is checked first, then the tab icon. Tabs with neither yield
			// null.
			if (c != null && c instanceof CloseableTabComponent) {
				return ((CloseableTabComponent)c).getCloseIcon();
			}
			else {
				Icon icon = getIconAt(tabIndex);
				if (icon != null && icon instanceof CloseIcon) {
					return (CloseIcon)icon;
				}
			}
		}
		return null;
	}

	
	/**
	 * We set this local mouse motion listener in the 
	 * CommonTabbedPane class.  It fires when the mouse moves
	 * over the plane and controls the "X"
	 */
	private class LocalMouseMotionListener extends MouseMotionAdapter {

		private CommonTabbedPane tabPane = null;
		
		/**
		 * Tracks whether any X may still be shown, so leaving the tab area repaints only once.
		 */
		private boolean gAnyCloseIconsShowing = false;

		public LocalMouseMotionListener(CommonTabbedPane parent)
		{
			tabPane = parent;
		}

		/**
		 * This is adjusts the closeIcons on the tabs.  If the mouse is over a tab,
		 * the close icon is displayed.  If it isn't, the close icon is hidden.
		 */
		@Override
		public void mouseMoved(MouseEvent e)
		{
			// tabForCoordinate returns -1 when the point is over no tab.
			tabNumber = tabPane.getUI().tabForCoordinate(tabPane, e.getX(), e.getY());
			
			if (tabNumber < 0) {
				if(gAnyCloseIconsShowing) {
					for (int i = 0; i < tabPane.getTabCount(); ++i) {
						Icon icon = getCloseIcon(i);
						if (icon != null && icon instanceof CloseIcon) {
							((CloseIcon)icon).setShowIcon(false);
						}
					}
					tabPane.repaint();
					gAnyCloseIconsShowing = false;
				}
				return;
			}
			
			/*
			 * If any of the icons were formerly set to paint, then we need to turn them off.
			 * We will set the new one to be on again.
			 */
			boolean newTabShowingNow = false;
			// Every other tab's X is turned off. A repaint happens only if one of them was
			// showing, so hover changes within the same tab are not repainted here.
			for (int i = 0; i < tabPane.getTabCount(); ++i) {
				if (i != tabNumber) {
					Icon ic = getCloseIcon(i);
					if (ic != null && ic instanceof CloseIcon) {
						if(((CloseIcon)ic).isShowIcon()) {
							newTabShowingNow = true;
						}
						((CloseIcon)ic).setShowIcon(false);
					}
				}
			}
			// now, paint the one we are over again
			Icon ic = getCloseIcon(tabNumber);
			if (ic != null && ic instanceof CloseIcon) {
				CloseIcon hotSpot = (CloseIcon)ic;
				// The X is drawn from the next paint on, and redrawn when the mouse enters or leaves
				// its box.
				boolean wasShowing = hotSpot.isShowIcon(), wasOver = hotSpot.isMousePressed();
				hotSpot.setShowIcon(true);
				
				Component c = tabPane.getTabComponentAt(tabNumber);
				tabPane.getComponentAt(e.getPoint());
				if (c != null && c instanceof CloseableTabComponent) {
					Rectangle rect_of_c = c.getBounds();
					Point rel_point = new Point(e.getX() - rect_of_c.x, e.getY());
					Component areaOfInterest = ((CloseableTabComponent)c).getComponentAt(rel_point);
					if (areaOfInterest != null && areaOfInterest instanceof CloseLabel) {
					}
				}
				tabPane.getBounds();
				
				// The event point is in pane coordinates, compared against the bounds from the
				// icon's last paintIcon call.
				if (hotSpot.isWithinBounds(e)) {
					hotSpot.setMouseOverHotSpot(true);
				}
				else {
					hotSpot.setMouseOverHotSpot(false);
				}
				if (!wasShowing || wasOver != hotSpot.isMousePressed()) {
					tabPane.repaint();
				}
			}
			
			gAnyCloseIconsShowing = true;
			
			if (newTabShowingNow) {
				tabPane.repaint();
			}
		}
	}
	
	private class LocalMouseListener extends MouseAdapter
	{
		private CommonTabbedPane gParent = null;
		
		public LocalMouseListener(CommonTabbedPane parent)
		{
			super();
			gParent = parent;
		}
		
		/**
		 * The close icon can be clicked, so its only in the down click method.
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{
			// Popup menus are shown from the press path, and from the release path on platforms
			// that report the popup trigger on release.
			processMouseEvent(e);
		}
		
		@Override
		public void mouseClicked(MouseEvent e){
		}
		
		/**
		 * When the mouse exits the component, all X's are turned off.
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{
			for (int i = 0; i < gParent.getTabCount(); ++i) {
				Icon icon = getCloseIcon(i);
				if (icon != null && icon instanceof CloseIcon) {
					((CloseIcon)icon).setShowIcon(false);
				}
			}
			gParent.repaint();
		}
		
		
		/**
		 * When the mouse is released, we fire the complementing tab close event.
		 * 
		 * If the mouse is released within the close icon of a tab, then we fire the event.
		 */
		@Override
		public void mouseReleased(final MouseEvent e)
		{
			// The tab is taken from the release point, so the close fires for the tab whose close
			// box the mouse is released over.
			int tabIndex = gParent.getUI().tabForCoordinate(gParent, e.getX(), e.getY());

			if (e.isPopupTrigger()) {
				processMouseEvent(e);
				return;
			}

			// Only the left button can close a tab.
			if (e.getButton() != MouseEvent.BUTTON1) {
				return; // not a left button
			}
			
			if (tabIndex < 0) {
				return; // not a tab number
			}
			
			Icon icon = getCloseIcon(tabIndex);
			if(icon != null && icon instanceof CloseIcon){
				CloseIcon ci = (CloseIcon)icon;
				ci.setHotSpotPressed(false);
				if (ci.isWithinBounds(e)) {
					ci.setShowIcon(false);
					gParent.repaint();
					fireCloseTabEvent(e, tabIndex);
				}
			}
			
			// any press release shuts off the paint, even if we didn't have the pressed button done over the image
			icon = getCloseIcon(tabNumber);
			if(icon != null && icon instanceof CloseIcon){
				CloseIcon ci = (CloseIcon)icon;
				ci.setHotSpotPressed(false);
				gParent.repaint();
			}
			
			
		}

		private void processMouseEvent(MouseEvent e) {
			if (e.isPopupTrigger()) {
				if (menu != null) {
					menu.show((Component)e.getSource(), e.getX(), e.getY());
				}
				return;
			}

			tabNumber = gParent.getUI().tabForCoordinate(gParent, e.getX(), e.getY());

			if (tabNumber < 0) return; // not a tab number

			// A double click goes to click listeners and skips the close-box press handling.
			if (e.getClickCount() > 1) {
				fireDoubleClickTabEvent(e, tabNumber);
				return;
			}
			
			Icon icon = getCloseIcon(tabNumber);
			if(icon != null && icon instanceof CloseIcon){
				CloseIcon ci = (CloseIcon)icon;
				// The pressed state is reset first, then set again only when a press lands inside
				// the close box.
				ci.setHotSpotPressed(false);
				
				if (ci.isWithinBounds(e)) {
					if (e.getID() == MouseEvent.MOUSE_PRESSED) {
						ci.setHotSpotPressed(true); // we're clicking
					}
				}
			}
		}
	}
}
