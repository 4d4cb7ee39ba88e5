/*
 * Concrete filter list with the fixed items "A" to "E". The constructor calls reload, and a
 * SwingWorker builds the items on a background thread. applyFilters then copies the items into
 * filterItems and passes the setData call to ThreadUtils.invokeLaterOnEDT. The model and
 * filterItems hold the same item objects, so selection flags toggled in the list show up through
 * getItems.
 */
package com.misara.gui.filterlist;

import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.awt.Component;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingWorker;

public class SampleFilter extends GeneralFilter {
	/**
	 * Volatile because the worker thread writes it and applyFilters reads it.
	 */
	private volatile List<FilterListItem> listItems =null;
		
	public SampleFilter() {
			if (Beans.isDesignTime()) { return; };

			reload();
	}
	public void installRenderer() {
		DefaultFilterItemRenderer renderer = new DefaultFilterItemRenderer(true) { 
			@Override
					public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
							// Only delegates; this renderer differs from the default only in being
							// opaque.
							return super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
					}
			};
	   setCellRenderer(renderer);
   }

	public final void reload() {

		SwingWorker worker = new SwingWorker<Boolean, Object>() {
			protected Boolean doInBackground() throws Exception {
				_reload();
				return true;
			}
		protected void done() {
				}
			};
			worker.execute();
	}
	private void _reload() {
		List<String> list = Arrays.asList("A","B","C","D","E");	
		
		List<FilterListItem> items = new ArrayList<FilterListItem>();
		for (String item:list) { 
					Trace.info("Object ---------" + item );
						FilterListItem 
						fitem = new DefaultFilterListItem(String.valueOf(item),item);
						// The flag is read each time the worker runs, so a change to it takes
						// effect at the next reload.
						if (isInitiallySelectAll()) { 
							fitem.setSelected(true);
						}
						items.add(fitem);
				}
		
		listItems = items;
		applyFilters();
	};
	volatile List<FilterListItem> filterItems = new ArrayList<FilterListItem>();
	@Override
	public void applyFilters() {
	   	final List<FilterListItem> items = new ArrayList<FilterListItem>();
	   	for (FilterListItem item: this.listItems) {
	   			items.add(item);
	   	}
	   	// A new list is published instead of changing the old one, so readers of getItems see
	   	// either the whole previous list or the whole new one.
	   	filterItems = items;
			ThreadUtils.invokeLaterOnEDT(new Runnable() { public void run() { getFilterModel().setData(items); }; });
	}
	public List<FilterListItem> getItems() { return filterItems; };
}
