/*
 * Orders elements by the index a table holds for them, either supplied or built from an array so
 * that earlier array positions sort first.
 */
package org.ralsarix.util.datatypes;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * Comparator that orders values by their position in an array.
 * 
 * 
 */

public class ArrayValuesComparator<T> implements Comparator<T> {
	private Hashtable<T, Integer> hash;
	public ArrayValuesComparator(Hashtable<T, Integer> h) {
		this.hash = h;
	}
	public ArrayValuesComparator(T[] arr) {
		this.hash = new Hashtable<T, Integer>();
		// A value that appears twice keeps its last index, since put overwrites.
		for(int i = 0; i < arr.length; i++) {
			this.hash.put(arr[i], i);
		}
	}
	@Override
	public int compare(T a, T b) {
		return this.hash.get(a).compareTo(this.hash.get(b));
		
	}

}
