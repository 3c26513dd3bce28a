/*
 * Pairs a sort key with a payload and bases ordering, equality, hash code and text on the key
 * alone. The payload rides along unseen, so two tuples with equal keys but different payloads are
 * equal.
 */
package org.ralsarix.util.datatypes;

public class SortTupel<S extends Comparable<S>, T>
        implements
            Comparable<SortTupel<S, T>> {

    protected S element1;

    protected T element2;

    public SortTupel(S element1, T element2) {
        this.element1 = element1;
        this.element2 = element2;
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

    public int compareTo(SortTupel<S, T> t2) {
        int result = 0;
        if (element1 == null && t2.element1 == null) {
            result = 0;
        } else if (element1 == null) {
            result = -1;
        } else if (t2.element1 == null) {
            result = 1;
        } else {
            result = this.element1.compareTo(t2.element1);
        }
        return result;
    }

    public boolean equals(SortTupel< ? , ? > t2) {
        if (t2 != null) {
            if (element1 == null) {
                return (t2.element1 == null);
            }
            return this.element1.equals(t2.element1);

        }
        return false;
    }

    public boolean equals(Object obj) {
        if (obj instanceof SortTupel) {
            return equals((SortTupel) obj);
        } 
        return false;
    }

    /**
     * @return a hash value for this object, derived from the first element
     */
    public int hashCode() {
        // Reads only element1, just as equals does. h is at most 0xEFFF, so h >>> 16 is 0 and the
        // shift is always 16; e.g. hash 0x1001 gives h 0x0001, shifted to 0x00010000, and bit 12
        // then adds the sign bit to give 0x80010000. The low 16 bits always end up zero.
        int hash = (element1 == null) ? 0 : element1.hashCode();
        int h = hash & 0xEFFF; // keep the lower 16 bits except bit 12
        h <<=  (h >>> 16) + 16;
        // bit 12 of the original hash becomes the sign bit
        return ((hash & 0x1000) == 0) ? h : h | 0x80000000;
    }
    

    public String toString() {
        return this.element1 == null ? "null" : this.element1
                .toString();
    }
}
