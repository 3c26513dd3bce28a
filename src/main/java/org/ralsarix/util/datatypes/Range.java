/*
 * A pair of Integer bounds, with from as the first element and to as the second, stored without
 * any checks.
 */
package org.ralsarix.util.datatypes;

public class Range extends Tupel<Integer, Integer> {

    private static final long serialVersionUID = -6801688863603303136L;

    public Range(Integer from, Integer to) {
        super(from, to);
    }

    public Integer getFrom() {
        return getElement1();
    }

    public Integer getTo() {
        return getElement2();
    }
}
