/*
 * Walks a list by index; next returns null once past the end, and remove deletes the element last
 * returned, doing nothing before the first next.
 */
package com.cynero.exchange;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdIterator implements Iterator {

	private int index;
	private ArrayList items;

	@Override
	public boolean hasNext() {
		return items != null && index >= 0 && index < items.size();
	}

	@Override
	public Object next() {
		if (hasNext()) {
			return items.get(index++);
		}
		return null;
	}

	@Override
	public void remove() {
		if (index <= 0 || index > (items == null ? 0 : items.size())) {
			return;
		}
		items.remove(index - 1);
	}

}
