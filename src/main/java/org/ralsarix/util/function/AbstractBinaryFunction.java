/*
 * Base for functions with exactly two operand functions whose results subclasses combine in
 * evaluate. Operands come from the constructor or from setParameter at index 0 or 1.
 */
package org.ralsarix.util.function;

public abstract class AbstractBinaryFunction<R, P1, P2> implements Function<R> {
    private static final long serialVersionUID = 1235924268753285260L;
    
    protected Function<P1> function1;
    protected Function<P2> function2;

    /**
     * Both operands stay null until set, and subclass evaluate methods dereference them.
     */
    public AbstractBinaryFunction()
    {
        function1 = null;
        function2 = null;
    }

    public AbstractBinaryFunction(Function<P1> operand1, Function<P2> operand2)
    {
        function1 = operand1;
        function2 = operand2;
    }

    @SuppressWarnings("unchecked")
    public void setParameter(int index, Function<?> param) {
        // Indexes other than 0 and 1 are ignored without error.
        switch (index) {
            case 0: function1 = (Function<P1>)param; break;
            case 1: function2 = (Function<P2>)param; break;
        }
    }

    public int countParameter() {
        return 2;
    }
}
