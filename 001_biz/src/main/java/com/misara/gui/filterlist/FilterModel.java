/*
 * List model holding the filter rows, which setData can put in order as it loads them. Every
 * change fires a contents-changed event so the JList repaints.
 */
package com.misara.gui.filterlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class FilterModel extends AbstractListModel {
	/**
	 * Raw list; getElementAt casts to DefaultFilterListItem, so every element must be of that
	 * class.
	 */
	List items = new ArrayList();

	private SortOrder sortOrder = SortOrder.Ascending;
	private  String  sortName	= "Default";
	boolean internallySorted = false;
	private   boolean isInternallySorted() { return internallySorted; }

	public enum SortOrder { 
		Decending, 
		Ascending;
	}
	public void setSortOrder(String name,SortOrder order) {
		this.sortOrder = order;
		this.sortName=name;
		internallySorted = true;
	}
	
	
	public FilterModel() {
		init();
	}
	void init() {
	}
	public int getSize() { return items.size(); }

	public DefaultFilterListItem getElementAt(int index) { return (DefaultFilterListItem)items.get(index); }
	public void setElementAt(int index, DefaultFilterListItem item) {
		items.set(index,item);
		fireContentsChanged(this,index,index);
	}
    public void setData(List<FilterListItem>newData) {
        // Null keeps the current items but still fires a change. Sorting applies only after
        // setSortOrder: Decending reverses the incoming order, and Ascending sorts by
        // DefaultFilterListItem.compareTo.
        if (newData!=null) {
            items.clear();
            items.addAll(newData);
						if (isInternallySorted()) {
							if (sortOrder==SortOrder.Decending) {
								Collections.reverse(items);
							} else {
								Collections.sort(items);
							}
						}
        }
        fireContentsChanged(this, 0, items.size());
    }
    void dataUpdated() {
	    fireContentsChanged(this, 0 , getSize());
    }
}
