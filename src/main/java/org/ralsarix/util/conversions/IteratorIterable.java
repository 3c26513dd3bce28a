package org.ralsarix.util.conversions;

import java.util.Iterator;

/**
 * Bridge that allows to use an Iterator in a for-each loop. 
 */
public class IteratorIterable<E> implements Iterable<E> {
	
	private Iterator<E> it;

	public IteratorIterable(Iterator<? extends E> it) {
		this.it = (Iterator<E>) it;
	}
	
	@Override
	public Iterator<E> iterator() {
		// The same iterator is returned on every call, so the instance can be looped over only
		// once.
		return this.it;
	}
	
	
}
