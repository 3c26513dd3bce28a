/*
 * Evaluates both operands and returns whether their results are equal.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class EqualsFunction<P> extends AbstractBooleanOperationFunction<P> {

    private static final long serialVersionUID = 2618708096471711853L;

    public EqualsFunction() {
        super();
    }

    public EqualsFunction(Function<P> operand1, Function<P> operand2) {
        super(operand1, operand2);
    }

    public Boolean evaluate(Map<String, Function<?>> data) {
        P a1 = function1.evaluate(data);
        P a2 = function2.evaluate(data);
        // Handles nulls: two nulls are equal, and a single null differs from any value.
        return (a1 == null) ? (a2 == null) : a1.equals(a2);
    }
}
