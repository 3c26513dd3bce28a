/*
 * Pairs two values of independent types in mutable fields with value semantics. compareTo orders
 * by the first element, then the second, with nulls first; equals and hashCode use both elements;
 * iterator yields the two in order. clone and reverse build new Tupels over the same element
 * references. As hashCode and compareTo read mutable fields, a tupel must not change while stored
 * in a hash or sorted collection.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Genrische Tupel zum zusammenfügen von unterschiedlichen Typen
 * 
 * @param <S>
 *            - Typ vom 1. Eintrag
 * @param <T>
 *            - Typ vom 2. Eintrag
 */
public class Tupel<S, T> implements Comparable<Tupel<S, T>>, Cloneable,
        Serializable, Iterable<Object> {

    private static final long serialVersionUID = -4478670376250116780L;

    protected S element1;

    protected T element2;

    public Tupel(S element1, T element2) {
        this.element1 = element1;
        this.element2 = element2;
    }

    public Tupel() {
        this(null, null);
    }

    public S getElement1() {
        return element1;
    }

    public void setElement1(S element1) {
        this.element1 = element1;
    }

    public T getElement2() {
        return element2;
    }

    public void setElement2(T element2) {
        this.element2 = element2;
    }

    public int compareTo(Tupel<S, T> t2) {
        // The second block runs only while result is 0; e.g. (1,"z") sorts before (2,"a"), and
        // (null,x) before (0,x). Non-Comparable elements leave result at 0 for their position.
        int result = 0;
        // Element 1
        if (!(this.element1 == null && t2.element1 == null)) {
            if (this.element1 == null) {
                result = -1;
            } else if (t2.element1 == null) {
                result = 1;
            } else if (this.element1 instanceof Comparable) {
                Comparable< ? super S> element1 = (Comparable) this.element1;
                result = element1.compareTo(t2.element1);
            }
        }

        // Element 2
        if (result == 0 && !(this.element2 == null && t2.element2 == null)) {
            if (this.element2 == null) {
                result = -1;
            } else if (t2.element2 == null) {
                result = 1;
            } else if (this.element2 instanceof Comparable) {
                Comparable< ? super T> element2 = (Comparable) this.element2;
                result = element2.compareTo(t2.element2);
            }

        }
        return result;
    }

    public boolean equals(Tupel< ? , ? > t2) {
        if (t2 != null) {
            // Null-safe per position: two nulls match, and a null against a value does not.
            if (element1 == null ? t2.element1 == null : this.element1.equals(t2.element1)) {
                if (this.element2 == null) {
                    return (t2.element2 == null);
                }
                return this.element2.equals(t2.element2);
            }
            return false;
        }
        return false;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Tupel) {
            return equals((Tupel) obj);
        } else {
            return false;
        }
    }

    /**
     * @return a hash value for this object, derived from both elements
     */
    public int hashCode() {
        // h is at most 0xEFFF, so the shift is always 16; e.g. an element1 hash of 0x1001 becomes
        // 0x80010000, which is then XORed with element2's hash, or with 0 if it is null.
        int hash = (element1 == null) ? 0 : element1.hashCode();
        int h = hash & 0xEFFF; // keep the lower 16 bits except bit 12
        h <<= (h >>> 16) + 16;
        // bit 12 of the original hash becomes the sign bit
        h = ((hash & 0x1000) == 0) ? h : h | 0x80000000;
        return h ^ ((this.element2 != null) ? this.element2.hashCode() : 0);
    }

    public String toString() {
        String element1 = this.element1 == null ? "null" : this.element1
                .toString();
        String element2 = this.element2 == null ? "null" : this.element2
                .toString();
        return "(" + element1 + "," + element2 + ")";
    }

    /**
     * Built through the constructor instead of super.clone, so a subclass such as Range clones to
     * a plain Tupel, and the elements are shared.
     */
    public Tupel<S, T> clone() {
        return new Tupel<S, T>(this.element1, this.element2);
    }

    public Iterator<Object> iterator() {
        return new Iterator<Object>() {

            // Next position to return; at 2 the iterator is exhausted and next throws
            // NoSuchElementException.
            private int position = 0;

            public boolean hasNext() {
                return this.position < 2;
            }

            public Object next() {
                switch (this.position) {
                    case 0 :
                        this.position++;
                        return getElement1();
                    case 1 :
                        this.position++;
                        return getElement2();
                    default :
                        throw new NoSuchElementException();
                }
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Swaps the positions, e.g. (a,1) becomes (1,a), and shares the elements.
     */
    public Tupel<T, S> reverse(){
        return new Tupel<T, S>(element2, element1);
    }

}
