/*
 * FilterList subclass that installs its renderer at construction and reapplies the filters
 * whenever the "UserFilterChanged" property fires. installRenderer throws unless a subclass
 * overrides it.
 */
package com.misara.gui.filterlist;

import java.awt.event.ItemEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GeneralFilter extends FilterList {
    
	private static final String Property_UserFilter = "UserFilterChanged";
	private Object userFilter =null;
    
	public GeneralFilter() {
		if (Beans.isDesignTime()) { return; };
			// Runs after FilterList's setup has installed the default renderer, so an override
			// replaces that renderer.
			installRenderer();
			this.addPropertyChangeListener(Property_UserFilter, new PropertyChangeListener () {
				public void propertyChange(PropertyChangeEvent evt) {
					applyFilters();
				}
			});
    	
    }
        
   /**
    * Selected and deselected events are both ignored here, overriding the parent's throwing
    * version.
    */
   public void itemStateChanged(ItemEvent e) {  
       if(e.getStateChange() == ItemEvent.SELECTED) {          
            return;
       }             
   }
    
    public void installRenderer() {
      throw new UnsupportedOperationException("Need to override this call");
	}
}
