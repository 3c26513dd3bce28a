package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list sorter is an object that reorders elements in a list.
 * 
 *
 */
public class ListSorter {

	/**
	 * Sorts a list using a {@link Comparator} on the array index. 
	 * 
	 * @param <T> class of elements in the array
	 * @param list the list to sort.
	 * @param compar a comparator that compares array indices, NOT the array items themselves.
	 */
	public static <T> void sortByKeys(final List<T> list, final Comparator<Integer> compar) {
		// The comparator gets original indices. It may read the list, because no element is
		// written until sorting is done.
		final int len = list.size();
		final Integer[] indexList = new Integer[len];
		//the index list must contain objects that are comparable.
		//It initially holds the indices in order.
		for(int i = 0; i < len; i++) {
			indexList[i] = i;
		}
		// Arrays.sort on objects is stable, so equal keys keep their original order.
		Arrays.sort(indexList, compar);
		// The snapshot is taken before writing because list.set overwrites slots that may still be
		// needed as sources.
		final Object[] sortArray = list.toArray();
		for(int i = 0; i < len; i++) {
			list.set(i, (T)sortArray[indexList[i]]);
		}
	}
	
	
	/**
	 * Sorts an array using a {@link Comparator} on the array index. 
	 * 
	 * @param <T> class of elements in the array
	 * @param arr the array to sort.
	 * @param compar a comparator that compares array indices, NOT the array items themselves.
	 */
	public static <T> void sortByKeys(final T[] arr, final Comparator<Integer> compar) {
		final int len = arr.length;
		final Integer[] indexList = new Integer[len];
		//the index list must contain objects that are comparable.
		//It initially holds the indices in order.
		for(int i = 0; i < len; i++) {
			indexList[i] = i;
		}
		Arrays.sort(indexList, compar);
		final Object[] sortArray = new Object[len];
		System.arraycopy(arr, 0, sortArray, 0, len);
		for(int i = 0; i < len; i++) {
			arr[i] = (T)sortArray[indexList[i]];
		}
	}
	
	/**
	 * Reverses a list.
	 * 
	 * @param <T> List type.
	 * @param arg List to reverse.
	 * @return new reverses List.
	 */
	public static <T> List<T> reverse(final List<T> arg) {
		// Returns a new list; arg is not changed.
		final List<T> ret = new ArrayList<T>(arg.size());
		for(int i = arg.size() - 1; i >= 0; i--) {
			ret.add(arg.get(i));
		}
		return ret;
	}

	/**
	 * Reverses an array.
	 * 
	 * @param <T> Array component type.
	 * @param arg Array to reverse.
	 * @return new reverses Array.
	 */
	public static <T> T[] reverse(final T[] arg) {
		// clone keeps the runtime array type of arg, which is then overwritten in reverse.
		final T[] ret = arg.clone();
		for(int read = arg.length - 1, write = 0; read >= 0; read--, write++) {
			ret[write] = arg[read];
		}
		return ret;
	}

}
