/*
 * Keeps the selected items as a label-to-payload map in a TreeMap ordered by label; match tests
 * labels only.
 */
package com.misara.gui.filterlist;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ItemFilter {
	public enum MatchType { Any,All,None } 
	public static final MatchType Any =MatchType.Any;
	public static final MatchType All =MatchType.All;

	private Map itemMap = new TreeMap<Object, Object>();
	public boolean isClear() { return getTags().isEmpty(); }
	public void clear()		 { getTags().clear(); }
	/**
	 * A second item with the same label replaces the payload stored for the first.
	 */
	public void addTag(FilterListItem item) { getTags().put(item.getLabel(),item.getPayload()); }
	public Map getTags() { return itemMap; }

	public boolean match(Object in) {
		return itemMap.containsKey(in);
	}
	/**
	 * The array form clears the map first; the List form below adds to whatever is already there.
	 */
	public void setTags(FilterListItem[] usertags) {
		itemMap.clear();
		for(FilterListItem tag:usertags){
			addTag(tag);
		}
	}
	public void setTags(List<FilterListItem> tags) {
		for(FilterListItem item:tags){
			addTag(item);
		}
	}
	public ItemFilter() { }

}
