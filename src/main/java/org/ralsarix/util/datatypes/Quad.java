/*
 * Holds four values of independent types in mutable fields with value semantics: equals and
 * hashCode cover all four positions through Commons Lang builders, compareTo orders position by
 * position, and reverse builds a mirrored copy. An instance can start empty and be filled through
 * the setters. Since hashCode and compareTo read those mutable fields, a Quad must not change
 * while it sits in a hash or sorted collection.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Quad<T, U, V, W> implements Serializable,
        Comparable<Quad<T, U, V, W>> {

    private static final long serialVersionUID = -6973437079387856047L;

    private T element1;

    private U element2;

    private V element3;

    private W element4;

    public Quad(T element1, U element2, V element3, W element4) {
        // The no-argument constructor sets nothing, so the fields hold exactly the passed values,
        // nulls included.
        this();
        this.element1 = element1;
        this.element2 = element2;
        this.element3 = element3;
        this.element4 = element4;
    }
    
    public Quad(){
        
    }

    public T getElement1() {
        return element1;
    }

    public void setElement1(T element1) {
        this.element1 = element1;
    }

    public U getElement2() {
        return element2;
    }

    public void setElement2(U element2) {
        this.element2 = element2;
    }

    public V getElement3() {
        return element3;
    }

    public void setElement3(V element3) {
        this.element3 = element3;
    }

    public W getElement4() {
        return element4;
    }

    public void setElement4(W element4) {
        this.element4 = element4;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // Any Quad or subclass qualifies whatever its type arguments, since those are erased at
        // runtime.
        if (obj != null && Quad.class.isAssignableFrom(obj.getClass())) {
            Quad quad = (Quad) obj;
            // EqualsBuilder compares each pair null-safely, so two nulls match, and all four pairs
            // must match.
            isEqual = new EqualsBuilder().append(getElement1(),
                    quad.getElement1()).append(getElement2(),
                    quad.getElement2()).append(getElement3(), quad.getElement3())
                    .append(getElement4(), quad.getElement4()).isEquals();
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so equal quads get equal hash codes.
        return new HashCodeBuilder().append(getElement1()).append(getElement2())
                .append(getElement3()).append(getElement4()).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append(getElement1()).append(
                getElement2()).append(getElement3()).append(getElement4())
                .toString();
    }

    /**
     * Only the positions move, e.g. (a,b,c,d) becomes (d,c,b,a), and the element objects are
     * shared with this quad.
     */
    public Quad<W, V, U, T> reverse() {
        return new Quad<W, V, U, T>(element4, element3, element2, element1);
    }

    /**
     * Vergleicht die Elemente der Reihe nach. Ein null-Element ist kleiner
     * als ein gesetztes, nicht vergleichbare Elemente gelten als gleich.
     */
    public int compareTo(Quad<T, U, V, W> t2) {
        // Each later block runs only while result is still 0, so the first differing position
        // decides; e.g. (1,z,..) sorts before (2,a,..). A null t2 throws NullPointerException.
        int result = 0;
        // Element 1
        if (!(this.element1 == null && t2.element1 == null)) {
            if (this.element1 == null) {
                result = -1;
            } else if (t2.element1 == null) {
                result = 1;
            } else if (this.element1 instanceof Comparable) {
                // Only this side is tested for Comparable; the other element is passed as is and
                // must be of a type this one accepts.
                Comparable< ? super T> element1 = (Comparable) this.element1;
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
                Comparable< ? super U> element2 = (Comparable) this.element2;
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
                Comparable< ? super V> element3 = (Comparable) this.element3;
                result = element3.compareTo(t2.element3);
            }
        }
        // Element 4
        if (result == 0 && !(this.element4 == null && t2.element4 == null)) {
            if (this.element4 == null) {
                result = -1;
            } else if (t2.element4 == null) {
                result = 1;
            } else if (this.element4 instanceof Comparable) {
                Comparable< ? super W> element4 = (Comparable) this.element4;
                result = element4.compareTo(t2.element4);
            }
        }
        // Because non-comparable elements are skipped, 0 can come back for quads that equals
        // treats as different.
        return result;
    }

}
