package org.ralsarix.util;

/**
 * This interface is used to generate a unique name for a given object and an index.
 * @param <T> type of object to translate to a name
 * 
 */
public interface IndexedNameGenerator<T> {
	/**
	 * Get a unique name for the given object. The returned string can't be <code>null</code> because String properties
	 * must always be unique.
	 * 
	 * @param object
	 *            the object to convert into a String
	 * @param index to use
	 * @return String representation of the object
	 */
	public String getName(T object, int index);
}
