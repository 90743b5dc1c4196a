/*
 * A small replacement for db4o, which no registry here serves: only what DataBase calls.
 * The result of a query, read in storage order.
 */
package com.db4o;

import java.util.List;

/**
 * A class wrapping a list here, unlike db4o, where ObjectSet is an interface that is itself a
 * List.
 */
public class ObjectSet<T> {

	private final List<T> items;
	private int next;

	ObjectSet(List<T> items) {
		this.items = items;
	}

	public boolean hasNext() {
		return next < items.size();
	}

	public T next() {
		return items.get(next++);
	}

	public int size() {
		return items.size();
	}

	public T get(int index) {
		return items.get(index);
	}
}
