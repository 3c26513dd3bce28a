package org.ralsarix.util.datatypes;

import java.util.Set;

/**
 * This wrapper set prevents content changes. Iterator may not remove either.
 * 
 * 
 */
public class AlmostUnmodifiableSet<T> extends AlmostUnmodifiableCollection<T, Set<T>> implements Set<T> {

	/**
	 * Set declares no operations beyond Collection, so the parent's restrictions cover this class.
	 */
	public AlmostUnmodifiableSet(Set<T> del) {
		super(del);
	}

}
