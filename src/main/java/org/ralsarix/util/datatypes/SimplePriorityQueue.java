/*
 * Hands out values in order of a priority key, smallest first, removing each one through
 * Iterator.next. A sorted Vector of (priority, value) Tupels gives the order. A Hashtable maps
 * each value to its Tupel so that lookups, removals and priority changes find it directly. Both
 * must always hold the same entries, so every change updates both under the lock on the Vector.
 */
package org.ralsarix.util.datatypes;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class SimplePriorityQueue<K extends Comparable<K>, V> implements
        Iterator<V> {

    protected Vector<Tupel<K, V>> elements = new Vector<Tupel<K, V>>();

    protected Hashtable<V, Tupel<K, V>> elementsHash = new Hashtable<V, Tupel<K, V>>();

    public boolean hasNext() {
        return ! elements.isEmpty();
    }

    /**
     * Takes the head of the sorted Vector; on an empty queue firstElement throws
     * NoSuchElementException.
     */
    public V next() {
        synchronized (elements) {
            V element = elements.firstElement().getElement2();
            elements.removeElementAt(0);
            elementsHash.remove(element);
            return element;
        }
    }

    public void remove() {
        // Not Supported

    }

    public void insertElement(V element, K value) {
        synchronized (elements) {
            // A value that is already queued is ignored and keeps its old priority; changeElement
            // is the way to alter it.
            if (!elementsHash.containsKey(element)) {
                Tupel<K, V> tupleElement = new Tupel<K, V>(value, element);
                elements.addElement(tupleElement);
                elementsHash.put(element, tupleElement);
                Collections.sort(elements);
            }
        }
    }

    public void removeElement(V element, K value) {
        synchronized (elements) {
            if (elementsHash.containsKey(element)) {
                elements.removeElement(elementsHash.get(element));
                elementsHash.remove(element);
            }
        }
    }

    public void changeElement(V element, K value) {
        synchronized (elements) {
            if (elementsHash.containsKey(element)) {
                // The Tupel is changed in place, so the Vector has to be re-sorted right after.
                elementsHash.get(element).setElement1(value);
                Collections.sort(elements);
            }
        }
    }

    public K getValue(V element) {
        synchronized (elements) {
            if (elementsHash.containsKey(element)) {
                return elementsHash.get(element).getElement1();
            }
            return null;
        }
    }
}
