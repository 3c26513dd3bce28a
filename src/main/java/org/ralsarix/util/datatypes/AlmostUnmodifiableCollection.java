/*
 * Wraps a collection as a read-only view. Every mutating method throws
 * UnsupportedOperationException, while queries, iteration, array copies, equality, hashing and
 * text all go to the held delegate. Nothing is copied, so changes made through the delegate itself
 * show up in the view. The iterator is decorated as well, so a caller cannot get round the view by
 * removing through it.
 */
package org.ralsarix.util.datatypes;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.iterators.UnmodifiableIterator;

/**
 * This wrapper collection prevents content changes. Iterator may not remove either.
 * Reads go to the delegate, so changes made to the delegate itself stay visible.
 * 
 * 
 */
public class AlmostUnmodifiableCollection<T, C extends Collection<T>> implements Collection<T> {

	/**
	 * Typed as C rather than Collection, so subclasses can use the concrete type's own methods.
	 */
	protected final C delegate;

	public AlmostUnmodifiableCollection(C delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean add(T e) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public boolean contains(Object o) {
		return delegate.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return delegate.containsAll(c);
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<T> iterator() {
		// The Commons Collections decorator refuses remove. It returns a raw Iterator, which is
		// why the unchecked warning is suppressed.
		return UnmodifiableIterator.decorate(delegate.iterator());
	}

	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException("cannot change collection");
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public Object[] toArray() {
		return delegate.toArray();
	}

	@Override
	public <E> E[] toArray(E[] a) {
		return delegate.toArray(a);
	}

	@Override
	public boolean equals(Object o) {
		// A list or set delegate never equals this wrapper, because the wrapper is neither. The
		// identity test is what makes a wrapper equal to itself.
		return o == this || delegate.equals(o);
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

}
