/*
 * Compares integer indexes by the list elements they point to, so sorting indexes orders them by
 * weight without reordering the list. It uses the comparator when one is set, otherwise the
 * elements' natural ordering.
 */
package org.ralsarix.util.datatypes;

import java.util.Comparator;
import java.util.List;

public class WeightedListComparator<T> implements Comparator<Integer> {
	private List<T> weights;
	private Comparator<T> comparator;
	
	public WeightedListComparator(List<T> weights) {
		this.weights = weights;
	}
	
	@Override
	public int compare(Integer i1, Integer i2) {
		if (comparator != null) {
			return comparator.compare(weights.get(i1), weights.get(i2));
		} else {
			// Elements that do not implement Comparable cause a ClassCastException here.
			return ((Comparable<T>)weights.get(i1)).compareTo(weights.get(i2));
		}
	}

}
