/*
 * Renders each FilterListItem as a toggle held by a shared SimpleFilterRenderer. Every call resets
 * the enabled state, selection, font, colors and label from the list and the item, because one
 * component instance paints all rows.
 */
package com.misara.gui.filterlist;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;

public class DefaultFilterItemRenderer extends JCheckBox implements ListCellRenderer {
	SimpleFilterRenderer filterRenderer = new SimpleFilterRenderer();
    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean hasFocus) {
			JToggleButton toggle = filterRenderer.getSelectableItem();
            // Values must be FilterListItem; any other value throws ClassCastException.
            FilterListItem item = (FilterListItem) value;
			toggle.setEnabled(list.isEnabled());
			toggle.setSelected(item.isSelected());
			toggle.setFont(list.getFont());
			toggle.setBackground(list.getBackground());
			
			// A hovered row takes the list's selection foreground; JList's own isSelected argument
			// is ignored.
			if (item.isMouseOver()) {				
				toggle.setForeground(list.getSelectionForeground());
			} else {
				toggle.setForeground(list.getForeground());
			}

			toggle.setText(item.getLabel());
            // The SimpleFilterRenderer is returned, not this checkbox, so properties set on this
            // object do not show in the list.
            return filterRenderer;
    }

		// this is the values displayed for the item
	public Component getListCellRendererComponent_previous(
			JList list, Object value, int index, boolean isSelected,
			boolean hasFocus) {
		FilterListItem item = (FilterListItem) value;
		setEnabled(list.isEnabled());
		setSelected(item.isSelected());
		setFont(list.getFont());
		setBackground(list.getBackground());
		
		if (item.isMouseOver()) {
			setForeground(list.getSelectionForeground());
		} else {
			setForeground(list.getForeground());
		}
		setText(item.getLabel());
		return this;
	}
	
	/**
	 * Opacity is applied both to this checkbox and to the toggle that actually paints.
	 */
	public DefaultFilterItemRenderer(boolean opaque) {
		super();
		setOpaque(opaque);
		filterRenderer.getSelectableItem().setOpaque(opaque);
	}
}
