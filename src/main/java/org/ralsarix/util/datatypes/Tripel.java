/*
 * Groups three values of independent types in mutable fields with value semantics. compareTo
 * orders position by position with nulls first, equals compares all three, hashCode mixes the
 * first two, and iterator returns the three values in order. A static factory copies a tripel into
 * a subclass whose setters throw, and reverse builds a mirrored copy. Because hashCode and
 * compareTo read mutable fields, a tripel must not change while it sits in a hash or sorted
 * collection.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Genrische Tripel zum zusammenfügen von unterschiedlichen Typen
 *
 * @param <S> - Typ vom 1. Eintrag
 * @param <T> - Typ vom 2. Eintrag
 * @param <U> - Typ vom 3. Eintrag
 */
public class Tripel<S, T, U>
        implements
            Comparable<Tripel<S, T, U>>,
            Iterable<Object>,
            Serializable {

    private static final long serialVersionUID = 2357346261318596411L;

    protected S element1;

    protected T element2;
    

    protected U element3;
    

    public Tripel(S element1, T element2, U element3) {
        this();
        // Fields are assigned directly rather than through the setters, which lets
        // UnmodifiableTripel pass its values up even though its setters throw.
        this.element1 = element1;
        this.element2 = element2;
        this.element3 = element3;
    }
    
    public Tripel(){
        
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

    public U getElement3() {
        return element3;
    }

    public void setElement3(U element3) {
        this.element3 = element3;
    }

    public int compareTo(Tripel<S, T, U> t2) {
        // Each block runs only while result is still 0, so the first differing position decides;
        // e.g. (1,"b",x) sorts before (1,"c",null). A null t2 throws NullPointerException.
        int result = 0;
        // Element 1
        if (!(this.element1 == null && t2.element1 == null)) {
            if (this.element1 == null) {
                result = -1;
            } else if (t2.element1 == null) {
                result = 1;
            } else if (this.element1 instanceof Comparable) {
                // Only this side is tested for Comparable. If it is not Comparable, result stays
                // 0, the two count as equal here, and the next position decides.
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
        // Element 3
        if (result == 0 && !(this.element3 == null && t2.element3 == null)) {
            if (this.element3 == null) {
                result = -1;
            } else if (t2.element3 == null) {
                result = 1;
            } else if (this.element3 instanceof Comparable) {
                Comparable< ? super U> element3 = (Comparable) this.element3;
                result = element3.compareTo(t2.element3);
            }
        }
        return result;
    }

    public boolean equals(Tripel< ? , ? , ? > t2) {
        if (t2 != null) {
            // Each position is compared null-safely: two nulls match, and a null on one side only
            // fails.
            if (element1 == null ? t2.element1 == null : this.element1.equals(t2.element1)) {
                if (element2 == null ? t2.element2 == null : this.element2.equals(t2.element2)) {
                    if (this.element3 == null) {
                        return (t2.element3 == null);
                    } else {
                        return this.element3.equals(t2.element3);
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof Tripel) {
            // An UnmodifiableTripel and a plain Tripel with the same values are equal; a Tupel
            // never is, as it is a separate class.
            return equals((Tripel) obj);
        } else {
            return false;
        }
    }

    /**
     * @return a hash value for this object, derived from the first two elements
     */
    public int hashCode() {
        // element3 is left out, which still agrees with equals. h is at most 0xEFFF, so h >>> 16
        // is 0 and the shift is always 16; e.g. element1 hash 0x1001 gives h 0x0001, then
        // 0x00010000, then bit 12 sets the sign bit to give 0x80010000, which is XORed with
        // element2's hash.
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
        String element3 = this.element3 == null ? "null" : this.element3
        .toString();
        // Prints e.g. (a,null,3), with the literal null for unset elements.
        return "(" + element1 + "," + element2 + "," +element3 + ")";
    }

    public Iterator<Object> iterator() {
        return new Iterator<Object>() {

            // Counts the values already returned, from 0 to 3.
            private int position = 0;

            public boolean hasNext() {
                return this.position < 3;
            }

            public Object next() {
                // Each call returns the next element by position; after the third, next throws
                // NoSuchElementException as the Iterator contract requires.
                switch (this.position) {
                    case 0 :
                        this.position++;
                        return getElement1();
                    case 1 :
                        this.position++;
                        return getElement2();
                    case 2 :
                        this.position++;
                        return getElement3();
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
     * Gibt ein gegebenes Tripel als nicht veränderbar (Unmodifiable) zurück. D.h.
     * die Eintäge können nicht mehr gesetzt werden. Wohl aber die Eintäge der
     * enthaltenen Elemente können noch verändert werden.
     */
    public static <S, T, U> Tripel<S, T, U> unmodifiable(Tripel<S, T, U> tupel) {
        // The wrapper takes the current references, so later setter calls on the argument do not
        // show in it, while changes inside the shared element objects do.
        return new UnmodifiableTripel<S, T, U>(tupel);
    }

    /**
     * Tripel in dem nicht inhalt veränderbar ist.
     *
     * @param <S> - Typ des 1. Eintrags
     * @param <T> - Typ des 2. Eintrags
     * @param <U> - Typ des 3. Eintrags
     */
    private static class UnmodifiableTripel<S, T, U>
            extends
                Tripel<S, T, U> {

        private static final long serialVersionUID = 2957077688311839056L;

        /**
         * super assigns the fields directly, so the overridden setters below are never reached
         * during construction.
         */
        public UnmodifiableTripel(Tripel<S, T, U> tupel) {
            super(tupel.getElement1(), tupel.getElement2(), tupel.getElement3());
        }

        public void setElement1(S element1) {
            throw new UnsupportedOperationException();
        }

        public void setElement2(T element2) {
            throw new UnsupportedOperationException();
        }

        public void setElement3(U element3) {
            throw new UnsupportedOperationException();
        }
    }
 
    /**
     * Returns a plain modifiable Tripel even when called on an unmodifiable one, and the elements
     * are shared rather than copied.
     */
    public Tripel<U, T, S> reverse(){
        return new Tripel<U, T, S>(element3, element2, element1);
    }

}
