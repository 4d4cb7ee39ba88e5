/*
 * Operations a filter widget exposes: listener registration, pushing the current filter to
 * listeners, and reloading its items.
 */
package com.misara.gui.filterlist;

public interface FilterSource {
    public void addChangeListener(FilterChangeListener listener);
    public void updateListeners();
    public void reload();
}
