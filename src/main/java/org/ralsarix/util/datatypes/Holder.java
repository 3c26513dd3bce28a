/*
 * Wraps one mutable value so that equality, hashing and ordering follow the value rather than the
 * wrapper.
 */
package org.ralsarix.util.datatypes;

/**
 * Holder class to hold elements in Sets where they are compared by values.
 */

public class Holder<T> implements Comparable<Holder<T>> {
	protected T element;
	
	public Holder() {
		this(null);
	}
	
	public Holder(T element) {
		this.element = element;
	}
	
	public T getElement() {
		return element;
	}
	
	public void setElement(T element) {
		this.element = element;
	}
	
	/**
	 * Null sorts before any value, and two nulls compare as 0. A value that is not Comparable
	 * compares as 0 with everything, so a sorted set treats such holders as duplicates.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int compareTo(Holder<T> o) {
		if(
			this.element == null && o.element == null
		) {
			return 0;
		}
		else if(this.element == null) {
			return -1;
		}
		else if(o.element == null) {
			return 1;
		}
		else if(this.element instanceof Comparable) {
			return ((Comparable)this.element).compareTo(o.element);
		}
		return 0;
	}
	
	/**
	 * Used by equals(Object); two holders that both hold null are equal.
	 */
	public boolean equals(Holder<?> other) {
		return other != null && (
			this.element == null ? other.element == null : this.element.equals(other.element)
		);
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof Holder) {
			return this.equals((Holder<?>)o);
		}
		return false;
	}
	
	/**
	 * Matches equals, with null hashing to 0; changing the element while the holder is in a hash
	 * set changes its hash code.
	 */
	@Override
	public int hashCode() {
		return element == null ? 0 : element.hashCode();
	}
	
	@Override
	public String toString() {
		return "(" + (this.element == null ? "null" : this.element.toString()) +")";
	}
}
