/*
 * Holds five values of independent types in mutable fields, with value-based equals, hashCode and
 * toString built by Commons Lang. Unlike the smaller tuples here, it defines no ordering and no
 * reverse, and it needs all five values at construction. Changing an element changes the hash
 * code, so an instance must not be mutated while it is a hash key.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Quint<T, U, V, W, X> implements Serializable{

    private static final long serialVersionUID = 1161442310304105822L;

    private T element1;

    private U element2;

    private V element3;

    private W element4;

    private X element5;

    public Quint(T element1, U element2, V element3, W element4, X element5) {
        this.element1 = element1;
        this.element2 = element2;
        this.element3 = element3;
        this.element4 = element4;
        this.element5 = element5;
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

    public X getElement5() {
        return element5;
    }

    public void setElement5(X element5) {
        this.element5 = element5;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // Accepts a Quint or any subclass; EqualsBuilder then requires all five pairs to match,
        // treating two nulls as equal.
        if (obj != null && Quint.class.isAssignableFrom(obj.getClass())) {
            Quint quint = (Quint) obj;
            isEqual = new EqualsBuilder().append(getElement1(),
                    quint.getElement1()).append(getElement2(),
                    quint.getElement2()).append(getElement3(),
                    quint.getElement3()).append(getElement4(),
                    quint.getElement4()).append(getElement5(),
                    quint.getElement5()).isEquals();
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Built from the same five values as equals, in the same order, so equal quints hash
        // alike.
        return new HashCodeBuilder().append(getElement1()).append(getElement2())
                .append(getElement3()).append(getElement4()).append(
                        getElement5()).toHashCode();
    }

    @Override
    public String toString() {
        // ToStringBuilder in its default style prints the class name and identity hash followed by
        // the five values without field names.
        return new ToStringBuilder(this).append(getElement1()).append(
                getElement2()).append(getElement3()).append(getElement4())
                .append(getElement5()).toString();
    }

}
