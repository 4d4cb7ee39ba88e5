package com.misara.gui.filterlist;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The cell of a filter list: a check box that the list's renderer sets up for each item.
 */
public class SimpleFilterRenderer extends JPanel {

	private final JCheckBox selectableItem = new JCheckBox();

	public SimpleFilterRenderer() {
		super(new BorderLayout());
		setOpaque(false);
		add(selectableItem, BorderLayout.CENTER);
	}

	public JToggleButton getSelectableItem() {
		return selectableItem;
	}
}
