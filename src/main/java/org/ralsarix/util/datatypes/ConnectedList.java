/*
 * Keeps a doubly linked chain in which each node is found by value through a hash table, so next,
 * previous, insert and remove work by value without walking the chain. In ring mode the first node
 * links to itself and later insertions splice into that loop, so the chain stays circular;
 * otherwise the ends have null links.
 */
package org.ralsarix.util.datatypes;

import java.util.Hashtable;
import java.util.NoSuchElementException;

public class ConnectedList<T> {
	
	/**
	 * Maps each value to its node, so values need consistent equals and hashCode, and a value can
	 * appear in the chain only once.
	 */
	protected Hashtable<T, Element<T>> elements;
	protected boolean ringconnect;
	
	public ConnectedList() {
		this(false);
	}
	
	public ConnectedList(boolean ringconnect) {
		this.elements = new Hashtable<T, Element<T>>();
		this.ringconnect = ringconnect;
	}
	
	public T getNext(T element) {
		Element<T> toGet = this.elements.get(element);
		return toGet != null && toGet.next != null ? toGet.next.element : null;
	}
	
	public T getPrev(T element) {
		Element<T> toGet = this.elements.get(element);
		return toGet != null && toGet.prev != null ? toGet.prev.element : null;
	}
	
	public void remove(T element) {
		Element<T> toRemove = this.elements.get(element);
		if(toRemove != null) {
			if(toRemove.prev != null) {
				toRemove.prev.next = toRemove.next;
			}
			if(toRemove.next != null) {
				toRemove.next.prev = toRemove.prev;
			}
			this.elements.remove(element);
		}
	}
	
	/**
	 * The first insertion ignores after because there is no neighbour yet; later ones need after
	 * to be present or throw NoSuchElementException. Inserting a value already present does
	 * nothing.
	 */
	public void insert(T element, T after, boolean insertAfter) {
		Element<T> newElement = this.elements.get(element);
		if(newElement != null) {
			return;
		}
		newElement = new Element<T>();
		newElement.element = element;
		if(this.elements.size() == 0) {
			if(this.ringconnect) {
				newElement.next = newElement;
				newElement.prev = newElement;
			}
		}
		else {
			Element<T> afterElement = this.elements.get(after);
			if(afterElement == null) {
				throw new NoSuchElementException("Neighbour element does not exist");
			}
			if(insertAfter) {
				newElement.next = afterElement.next;
				newElement.prev = afterElement;
				if(newElement.next != null) {
					newElement.next.prev = newElement;
				}
				afterElement.next = newElement;
			}
			else {
				newElement.prev = afterElement.prev;
				newElement.next = afterElement;
				if(newElement.prev != null) {
					newElement.prev.next = newElement;
				}
				afterElement.prev = newElement;
			}
		}
		this.elements.put(element, newElement);
	}
	
	protected class Element<T2> {
		protected T2 element;
		protected Element<T2> next;
		protected Element<T2> prev;
	}
}
