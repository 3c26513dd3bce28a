/*
 * Builds one ArrayList by appending each given list in order, e.g. [[a,b],[c]] gives [a,b,c].
 */
package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.List;

public class FlatableArrayList<E> extends ArrayList<E> {
	private static final long serialVersionUID = -8645878774589139422L;

	public FlatableArrayList(List<List<E>> collections) {
		for(List<E> collection : collections) {
			addAll(collection);
		}
	}
}
