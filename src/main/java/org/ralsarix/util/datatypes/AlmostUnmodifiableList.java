/*
 * Wraps a List so that reads and searches go to the wrapped list, while every index-based mutator
 * throws UnsupportedOperationException. List iterators are wrapped with the Commons Collections
 * UnmodifiableListIterator, so they cannot remove, set or add either. Changes made directly to the
 * wrapped list stay visible through this wrapper, because get, indexOf and lastIndexOf read the
 * delegate each time.
 */
package org.ralsarix.util.datatypes;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.iterators.UnmodifiableListIterator;

/**
 * This wrapper list prevents content changes. Iterator may not remove either.
 * 
 * 
 */
public class AlmostUnmodifiableList<T> 
extends
	AlmostUnmodifiableCollection<T, List<T>> 
implements
	List<T>
{

	public AlmostUnmodifiableList(List<T> l) {
		super(l);
	}

	@Override
	public final void add(int index, T element) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public final boolean addAll(int index, Collection<? extends T> c) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public final T get(int index) {
		return delegate.get(index);
	}

	@Override
	public final int indexOf(Object o) {
		return delegate.indexOf(o);
	}

	@Override
	public final int lastIndexOf(Object o) {
		return delegate.lastIndexOf(o);
	}

	@Override
	public final ListIterator<T> listIterator() {
		// Decorating the iterator is needed because the delegate's own list iterator would allow
		// remove, set and add.
		return UnmodifiableListIterator.decorate(delegate.listIterator());
	}

	@Override
	public final ListIterator<T> listIterator(int index) {
		return UnmodifiableListIterator.decorate(delegate.listIterator(index));
	}

	@Override
	public final T remove(int index) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public final T set(int index, T element) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public final List<T> subList(int fromIndex, int toIndex) {
		// The sub-list is wrapped again, so it stays a read-only view of the same range; returning
		// the delegate's sub-list directly would expose its mutators.
		return new AlmostUnmodifiableList<T>(delegate.subList(fromIndex, toIndex));
	}
	
}
