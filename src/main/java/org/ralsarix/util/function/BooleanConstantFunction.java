/*
 * Constant function fixed to a Boolean, with shared TRUE and FALSE instances for the common
 * values.
 */
package org.ralsarix.util.function;

public class BooleanConstantFunction extends DefaultConstantFunction<Boolean> {
    private static final long serialVersionUID = -5390354751509149941L;

    /**
     * Shared instances; they are immutable, since setParameter on a constant does nothing.
     */
    public final static BooleanConstantFunction FALSE = new BooleanConstantFunction(false);
    public final static BooleanConstantFunction TRUE = new BooleanConstantFunction(true);

    /**
     * Holds a null value, not false.
     */
    public BooleanConstantFunction() {
        super();
    }

    public BooleanConstantFunction(Boolean bool) {
        super(bool);
    }


}
