/*
 * A raw ArrayList of strings whose add, contains and remove compare ignoring case. Each check is a
 * linear scan over the items.
 */
package cn.wq.mydoubanbooks.net;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list that does not allow adding case insensitive repeated string items.
 */
public class CaseInsensitiveList extends ArrayList {
	/**
	 * For example, with "Java" stored, adding "JAVA" returns false and leaves the list unchanged.
	 */
	public boolean addIgnoreCase(String s) {
		for (Iterator it = this.iterator(); it.hasNext();) {
			String item = (String) it.next();
			if (item.equalsIgnoreCase(s))
				return false;
		}
		return super.add(s);
	}

	@Override
	public boolean add(Object object) {
		return addIgnoreCase((String) object);
	}

	@Override
	public boolean contains(Object object) {
		for (Iterator it = this.iterator(); it.hasNext();) {
			String item = (String) it.next();
			if (item.equalsIgnoreCase((String) object))
				return true;
		}
		return false;
	}

	@Override
	public boolean remove(Object object) {
		for (Iterator it = this.iterator(); it.hasNext();) {
			String item = (String) it.next();
			// Removes the stored spelling of the first match, not the argument's spelling.
			if (item.equalsIgnoreCase((String) object))
				return super.remove(item);
		}
		return false;
	}
}
