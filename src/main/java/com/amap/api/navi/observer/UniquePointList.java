package com.amap.api.navi.observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A list that keeps its order and takes each element once: add answers false for one already in.
 */
final class UniquePointList<T> extends ArrayList<T> {
	/**
	 * Tracks membership alongside the list; elements need consistent equals and hashCode.
	 */
	private final Set<T> seen = new HashSet<>();

	@Override
	public boolean add(T element) {
		// seen.add runs first, so a duplicate never reaches the list.
		return seen.add(element) && super.add(element);
	}

	@Override
	public boolean addAll(Collection<? extends T> elements) {
		boolean changed = false;
		for (T element : elements) {
			// Goes through add so duplicates inside the collection are dropped too; true if any
			// element was added.
			changed |= add(element);
		}
		return changed;
	}

	@Override
	public void clear() {
		// Both are cleared so removed elements can be added again.
		seen.clear();
		super.clear();
	}
}
