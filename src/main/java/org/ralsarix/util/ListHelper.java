package org.ralsarix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to deep clone lists
 *
 */
public class ListHelper {

	/**
	 * Clone a list without nested lists.
	 *
	 * @param list	the list to clone
	 * @return a clone of the list
	 */
	public static <T> List<T> cloneList(List<T> list){
		// Shallow copy: the result is always a new ArrayList, but its elements are shared with the
		// source. A null list throws NullPointerException.
		List<T> out = new ArrayList<T>();
		for (T el : list) {
			out.add(el);
		}

		return out;
	}

	/**
	 * Clone a list of lists (or in fact a list with a list included)
	 *
	 * @param list	the list of lists to clone
	 *
	 * @return a clone of the list
	 */
	public static <T> List<List<T>> cloneSubList(List<List<T>> list){
		List<List<T>> out = new ArrayList<List<T>>();
		for (List<T> sub : list) {
			// Copies the outer list and every inner list, but not the elements.
			out.add(cloneList(sub));
		}
		return out;
	}

}
