/*
 * Turns a JList into a checkbox-style filter. A press flips the item's own selected flag instead
 * of JList selection, and then updateList rebuilds the shared ItemFilter from every selected item
 * and hands it to each registered FilterChangeListener. Mouse motion marks the hovered row so the
 * renderer can color it, and leaving the list clears all hover marks. The rows live in a
 * FilterModel that setModel keeps in step with the filterModel field. reload, applyFilters and
 * itemStateChanged throw UnsupportedOperationException here, so subclasses must supply them.
 */
package com.misara.gui.filterlist;

import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

public class FilterList extends JList  implements FilterSource,ItemListener {
	FilterModel filterModel = new FilterModel();
	List<FilterChangeListener> changeListeners = new ArrayList<FilterChangeListener>();
	/**
	 * One instance, created in the constructor, is reused: updateList clears and refills it, so a
	 * listener that keeps the reference sees later selections.
	 */
	ItemFilter filter;

	public ItemFilter getFilter() {
		return filter;
	}

	public void setFilter(ItemFilter filter) {
		this.filter = filter;
	}
	
	
	public FilterModel getFilterModel() { return filterModel; }

	private boolean initiallySelectAll = false;
	public boolean isInitiallySelectAll() {
		return initiallySelectAll;
	}

	public void setInitiallySelectAll(boolean initiallySelectAll) {
		this.initiallySelectAll = initiallySelectAll;
	}
	
    public FilterList() {
		// At design time the model, renderer, filter and mouse listeners are all left unset.
		if (Beans.isDesignTime()) { return; };
    	setModel(filterModel);
			setSelectionForeground(Color.RED);
    	filter = new ItemFilter();
        setup();
    }
    public void setCheckListRenderer(DefaultFilterItemRenderer renderer) {
        setCellRenderer(renderer);
    }  

	public void reload() {
		throw new UnsupportedOperationException("Not supported yet. Override it!");
	}

	public void applyFilters() {
		throw new UnsupportedOperationException("Not supported yet. Override it!");
	}

	/**
	 * The field must change along with the JList model, because every handler reads filterModel
	 * directly.
	 */
	public void setModel(FilterModel fm) {
		this.filterModel = fm;
		super.setModel(filterModel);
	}
    public void itemStateChanged(ItemEvent e) {        
        throw new UnsupportedOperationException("Not supported yet. Override it!");
    }
	private int firstTime = 0;
    final void setup() {
				setCheckListRenderer(new DefaultFilterItemRenderer(false));
        addMouseMotionListener(new MouseMotionListener() {
          public void mouseDragged(MouseEvent e) { }
          public void mouseMoved(MouseEvent me) {
			JList list = (JList) me.getSource();
			Point p    = me.getPoint();

			// The index only rules out an empty list (-1); the hovered row is worked out below
			// from the row heights.
			int index = list.locationToIndex(p);
			if (index == -1) { return; }

			for (int i = 0; i < filterModel.getSize(); i++) {
				DefaultFilterListItem item = filterModel.getElementAt(i);
				Component comp = list.getCellRenderer().getListCellRendererComponent(list, item, i, false, false); 
				// Rows are treated as equal-height bands starting at y 0. With height 20 and y 45,
				// only row 2 is marked (40 < 45 <= 60).
				int ch =comp.getPreferredSize().height;
				int start = ch * i;
				int end  = ch *(i+1);

				if(me.getY()>start&&me.getY()<=end){
					item.setMouseOver(true);
				} else {
					item.setMouseOver(false);
				}
				// Writing each item back fires a contents-changed event for that row, so the list
				// repaints with the new hover colors.
				filterModel.setElementAt(i,item);
			}
          }
        });
               
        this.addMouseListener(new MouseListener() {
            public void mouseClicked (MouseEvent event) {
            }
            public void mousePressed (MouseEvent event) {
                updateListSelection(event);
            }
            public void mouseReleased (MouseEvent event) {
            }
            public void mouseEntered (MouseEvent event) {
            }
            public void mouseExited (MouseEvent event) {
							int count = filterModel.getSize();
							for (int i = 0; i < count; i++) { 
								DefaultFilterListItem item = filterModel.getElementAt(i);
								item.setMouseOver(false);            
							}
							// A single event covers the whole range, instead of one event per row.
							filterModel.dataUpdated();
            }
            void updateListSelection(MouseEvent event) {
                // Presses that trigger a popup leave the selection alone.
                if (event.isPopupTrigger()) {
                    return;
                }                
                JList list = (JList)event.getSource();
                int index = list.locationToIndex(event.getPoint());
                if (index == -1) { return; }
                FilterListItem item = filterModel.getElementAt(index);
								// Disabled items ignore clicks. An enabled item flips its flag,
								// repaints only its own cell, notifies JList selection listeners,
								// and then the filter is rebuilt and published.
								if (item.isEnabled()) {
									item.setSelected(!item.isSelected());
									list.repaint(list.getCellBounds(index, index));
									fireSelectionValueChanged(index, index, false);
									updateList();
								}
            }
        });
    }
    FilterListItem getListItem(JList list,Point p) {
				FilterListItem item; 
				int index = list.locationToIndex(p);
				// Returns null when the list is empty.
				if (index == -1) { return null; }
				item = (FilterListItem) list.getModel().getElementAt(index);
				return item;
		}
    void updateList() {
	    	// The map is cleared first so that deselected items drop out; the filter is rebuilt
	    	// from scratch on every toggle.
	    	filter.clear();
	    	List<FilterListItem>selectedItems = getSelectedItems();
	    	for ( FilterListItem tagItem: selectedItems) {	    	
	    		filter.addTag(tagItem);	    		
	    	}
	    	// have to let people know
	    	updateListeners();
    }
    /**
     * Scans the model in row order and returns a new list of the items whose own flag is set,
     * independent of JList's selection model.
     */
    public List<FilterListItem>getSelectedItems() {
        List<FilterListItem> selected = new ArrayList<FilterListItem>();
          for (int i = 0; i < filterModel.getSize(); i++) {
		      FilterListItem item = filterModel.getElementAt(i);
	          if (item.isSelected()) {
		          selected.add(item);
	          }
          }
	  return selected;
   }
   public void addChangeListener(FilterChangeListener listener) {
   	changeListeners.add(listener);
   }
   
	/**
	 * Listeners are called in registration order, and each receives the same filter object.
	 */
	public void updateListeners() {
		Trace.info("Updating Listeners");
	    for ( FilterChangeListener listener: changeListeners) {
	    	listener.acceptTagFilter(filter);
	    }
   }   
}
