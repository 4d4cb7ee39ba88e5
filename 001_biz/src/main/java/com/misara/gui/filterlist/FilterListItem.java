/*
 * Contract for one filter row: a label, an attached payload, and selected, hover and enabled flags
 * that the list and the renderer use.
 */
package com.misara.gui.filterlist;

public interface FilterListItem {

	public Object getPayload();
	public boolean isSelected();
	public void setSelected(boolean isSelected);
	public void setMouseOver(boolean mouseOver);	
	public boolean isMouseOver();	
	public String getLabel() ;
	public void setEnabled(boolean flag);
	public boolean isEnabled();
}
