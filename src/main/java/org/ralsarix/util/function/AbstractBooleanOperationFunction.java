package org.ralsarix.util.function;

/**
 * Two operands of one type give a Boolean; this is the base of EqualsFunction and
 * NotEqualsFunction.
 */
public abstract class AbstractBooleanOperationFunction<P>
    extends AbstractSameTypeBinaryFunction<Boolean, P> {
    
    private static final long serialVersionUID = 2138196034261084252L;

    public AbstractBooleanOperationFunction() {
    }

    public AbstractBooleanOperationFunction(Function<P> param1, Function<P> param2)
    {
        super(param1, param2);
    }
    
}
