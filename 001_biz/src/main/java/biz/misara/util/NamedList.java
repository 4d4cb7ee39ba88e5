package biz.misara.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A convenience class extending the ArrayList class, allowing you to give it a name.
 * NOTE: the name does not need to be unique in any way.
 */
public class NamedList extends ArrayList {
	/**
	 * Stays null until setName is called. The inherited equals and hashCode ignore it, so lists
	 * with the same elements are equal whatever their names.
	 */
	private String gListName;
	
	public NamedList() {
		super();
	}
	
	public NamedList(int capacity) {
		super(capacity);
	}
	
	public NamedList(Collection col) {
		super(col);
	}
	
	public void setName(String name) {
		gListName=name;
	}
	
	public String getName() {
		return gListName;
	}
}
