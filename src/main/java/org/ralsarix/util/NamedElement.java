package org.ralsarix.util;

import org.ralsarix.util.datatypes.Tupel;

/**
 * This class is a {@link Tupel} which stores a name as element1 together with an element. The name is used as
 * String representation.
 * 
 * @param <T>
 *            element2 to store
 */
public class NamedElement<T> extends Tupel<String, T> {

	private static final long serialVersionUID = -7183992732285589619L;

	/**
	 * Creates a new {@link NamedElement} with the given generated Name and element that is stored further.
	 * 
	 * @param name
	 *            name of the element
	 * @param element
	 *            element to store
	 */
	public NamedElement(String name, T element) {
		// element1 holds the name and element2 the stored element.
		super(name, element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the name is returned, so showing this tuple as text never shows the element. A null
		// name gives null.
		return element1;
	}
}
