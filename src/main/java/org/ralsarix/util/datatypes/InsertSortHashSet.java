/*
 * Set that keeps insertion order. A list holds the elements in the order they were added, and a
 * map gives each element's position in that list. add checks the map for duplicates and appends.
 * remove looks up the index, removes that position from the list, then renumbers every remaining
 * element so the map matches list positions again. Iteration and toArray follow list order, while
 * contains uses the map.
 */
package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InsertSortHashSet<T> implements Set<T> {
	
	/**
	 * Holds each element's index in elements; every change must leave it equal to the list
	 * positions.
	 */
	private Map<T,Integer> elementMap;
	private List<T> elements;
	
	public InsertSortHashSet() {
		this.elementMap = new HashMap<T, Integer>();
		this.elements = new ArrayList<T>();
	}


	@Override
	public boolean add(T e) {
		if(!this.elementMap.containsKey(e)) {
			// The index is read before appending, so it is the new element's position, e.g. 0 for
			// the first element.
			this.elementMap.put(e, this.elements.size());
			return this.elements.add(e);
		}
		return false;
	}


	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean ret = false;
		for(T e : c) {
			ret = this.add(e) || ret;
		}
		return ret;
	}


	@Override
	public void clear() {
		this.elements.clear();
		this.elementMap.clear();
	}


	@Override
	public boolean contains(Object o) {
		return this.elementMap.containsKey(o);
	}


	@Override
	public boolean containsAll(Collection<?> c) {
		return this.elements.containsAll(c);
	}


	@Override
	public boolean equals(Object o) {
		return this.elementMap.keySet().equals(o);
	}


	@Override
	public int hashCode() {
		return this.elementMap.keySet().hashCode();
	}


	@Override
	public boolean isEmpty() {
		return this.elements.isEmpty();
	}


	@Override
	public Iterator<T> iterator() {
		final Iterator<T> iterator = this.elements.iterator();
		// Removing through the iterator takes the element out of the index map too.
		return new Iterator<T>() {
			private T last;

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public T next() {
				return last = iterator.next();
			}

			@Override
			public void remove() {
				// last is the element most recently returned by next, so that is the one taken out
				// of the map.
				iterator.remove();
				elementMap.remove(last);
				reindex();
			}
		};
	}


	@Override
	public boolean remove(Object o) {
		if(this.elementMap.containsKey(o)) {
			// The index is unboxed to int, so List.remove(int) removes by position, not by value.
			int index = this.elementMap.get(o);
			this.elementMap.remove(o);
			this.elements.remove(index);
			// Removal shifts later elements down one, so all indices are rewritten; removing b
			// from [a,b,c] changes c's index from 2 to 1.
			reindex();
			return true;
		}
		return false;
	}


	private void reindex() {
		for(int i = 0; i < this.elements.size(); i++) {
			this.elementMap.put(this.elements.get(i), i);
		}
	}


	@Override
	public boolean removeAll(Collection<?> c) {
		boolean ret = false;
		for(Object o : c) {
			ret = this.remove(o) || ret;
		}
		return ret;
	}


	@Override
	public boolean retainAll(Collection<?> c) {
		// Elements are collected first because removing while looping over elements would disturb
		// that loop.
		List<T> removeList = new ArrayList<T>();
		for(T e : this.elements) {
			if(!c.contains(e)) {
				removeList.add(e);
			}
		}
		return this.removeAll(removeList);
	}


	@Override
	public int size() {
		return this.elements.size();
	}


	@Override
	public Object[] toArray() {
		return this.elements.toArray();
	}


	@Override
	public <S> S[] toArray(S[] a) {
		return this.elements.toArray(a);
	}

}
