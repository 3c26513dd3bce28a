/*
 * Binary base whose two operands produce the same type P, so subclasses can compare their results
 * directly.
 */
package org.ralsarix.util.function;

public abstract class AbstractSameTypeBinaryFunction<R, P> extends AbstractBinaryFunction<R, P, P> {
    private static final long serialVersionUID = 8781194499616340408L;

    public AbstractSameTypeBinaryFunction() {
    }

    public AbstractSameTypeBinaryFunction(Function<P> operand1, Function<P> operand2)
    {
        super(operand1, operand2);
    }
}
