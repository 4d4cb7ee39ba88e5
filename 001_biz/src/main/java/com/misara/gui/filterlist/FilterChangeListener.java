/*
 * Callback that receives the ItemFilter rebuilt after each selection change in a FilterList.
 */
package com.misara.gui.filterlist;

public interface FilterChangeListener {
  public void acceptTagFilter(ItemFilter tf);  
}
