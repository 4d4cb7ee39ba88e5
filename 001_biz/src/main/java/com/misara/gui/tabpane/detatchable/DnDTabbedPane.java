package com.misara.gui.tabpane.detatchable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A tabbed pane whose tabs can be dragged with the left button to another place in the row.
 */
public class DnDTabbedPane extends JTabbedPane {

	/** Index of the tab being dragged, or -1. */
	private int dragIndex = -1;

	public DnDTabbedPane() {
		super();
		MouseAdapter dragger = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dragIndex = SwingUtilities.isLeftMouseButton(e) ? indexAtLocation(e.getX(), e.getY()) : -1;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				int target = indexAtLocation(e.getX(), e.getY());
				if (dragIndex >= 0 && target >= 0 && target != dragIndex) {
					moveTab(dragIndex, target);
					dragIndex = target;
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragIndex = -1;
			}
		};
		addMouseListener(dragger);
		addMouseMotionListener(dragger);
	}

	/**
	 * Moves a tab, with its title, icon, tip, header component and state, to another index.
	 */
	public void moveTab(int from, int to) {
		Component comp = getComponentAt(from);
		String title = getTitleAt(from);
		Icon icon = getIconAt(from);
		String tip = getToolTipTextAt(from);
		Component header = getTabComponentAt(from);
		boolean enabled = isEnabledAt(from);
		boolean selected = getSelectedIndex() == from;
		removeTabAt(from);
		insertTab(title, icon, comp, tip, to);
		setTabComponentAt(to, header);
		setEnabledAt(to, enabled);
		if (selected) {
			setSelectedIndex(to);
		}
	}
}
