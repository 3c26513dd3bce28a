/*
 * Narrows the same-type binary base to functions whose result is Boolean. Subclasses compare or
 * combine two operands of one type.
 */
package org.ralsarix.util.function;

public abstract class AbstractBooleanOperationFunction<P>
    extends AbstractSameTypeBinaryFunction<Boolean, P> {
    
    private static final long serialVersionUID = 2138196034261084252L;

    /**
     * Leaves both operands null for later setParameter calls.
     */
    public AbstractBooleanOperationFunction() {
    }

    public AbstractBooleanOperationFunction(Function<P> operand1, Function<P> operand2)
    {
        super(operand1, operand2);
    }
    
}
