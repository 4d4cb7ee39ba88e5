/*
 * Mutable row for a filter list: a fixed label and payload, plus selected, hover and enabled flags
 * that FilterList toggles and the renderer reads. compareTo lets FilterModel sort the items.
 */
package com.misara.gui.filterlist;

public class DefaultFilterListItem implements FilterListItem, Comparable {
	private String label;
	private boolean isSelected = false;
	/**
	 * Package-visible; the list's mouse handlers set it to mark the row under the pointer.
	 */
	boolean mouseOver = false;
	boolean enabled = true;
	Object payload;
	
	public Object getPayload() { return payload; }
	public DefaultFilterListItem(String label,Object payload) {
		this.label = label;
		this.payload = payload;
	}
   public void setEnabled(boolean flag) { this.enabled =flag;}
   public boolean isEnabled(){ return this.enabled ;}
	public boolean isSelected() { return isSelected; }

	public void setSelected(boolean isSelected) {	this.isSelected = isSelected;	}
	public void setMouseOver(boolean mouseOver) {	this.mouseOver = mouseOver; }
	public boolean isMouseOver() { return mouseOver; }
	public String getLabel() {	return label; }
	
	/**
	 * Items are ordered by payload when both items' payloads are Comparable, otherwise by label
	 * ignoring case. Any other argument type throws ClassCastException.
	 */
	public int compareTo(Object anotherObj) throws ClassCastException {
		if (!(anotherObj instanceof DefaultFilterListItem))
      throw new ClassCastException("A FilterListItem object expected.");
		DefaultFilterListItem item = (DefaultFilterListItem) anotherObj;
		if (item.getPayload() instanceof Comparable && getPayload() instanceof Comparable) {
			Comparable left = (Comparable) item.getPayload();
			Comparable right= (Comparable) getPayload(); 
			// This item's payload is compared against the other's, giving ascending order: payload
			// "A" against "C" returns a negative value, so "A" sorts first.
			return right.compareTo(left);
		}
		String anotherlabel = item.label;
		return label.compareToIgnoreCase(anotherlabel);
	}
}
