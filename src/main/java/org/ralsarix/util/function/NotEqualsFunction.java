/*
 * Evaluates both operands and returns whether their results differ.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class NotEqualsFunction<P> extends AbstractBooleanOperationFunction<P> {
    private static final long serialVersionUID = 9202366435503185134L;

    public NotEqualsFunction()
    {
        super();
    }

    public NotEqualsFunction(Function<P> operand1, Function<P> operand2) {
        super(operand1, operand2);
    }


    public Boolean evaluate(Map<String, Function<?>> data) {
        P a1 = function1.evaluate(data);
        P a2 = function2.evaluate(data);
        // The exact negation of EqualsFunction: two nulls are not different, and a single null is.
        return (a1 == null) ? (a2 != null) : !a1.equals(a2);
    }
}
