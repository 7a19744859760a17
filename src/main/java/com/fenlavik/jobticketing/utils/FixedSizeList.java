package com.fenlavik.jobticketing.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A most-recent-first list that keeps at most a fixed number of distinct values.
 */
public class FixedSizeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int maxSize;
	private final LinkedList<Object> list = new LinkedList<Object>();

	public FixedSizeList(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Puts the value first. A value equal to one already held is moved to the front instead of
	 * being held twice, and the oldest values beyond the maximum size are dropped.
	 */
	public synchronized void add(Object value) {
		list.remove(value);
		list.addFirst(value);
		while (list.size() > maxSize) {
			list.removeLast();
		}
	}

	/**
	 * @return a copy of the values, newest first
	 */
	public synchronized List<Object> getList() {
		return new ArrayList<Object>(list);
	}
}
