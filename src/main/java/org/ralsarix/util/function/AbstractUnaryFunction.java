/*
 * Base for functions with a single operand function, set by constructor or setParameter, whose
 * result subclasses transform in evaluate.
 */
package org.ralsarix.util.function;

public abstract class AbstractUnaryFunction<R, P> implements Function<R> {
    private static final long serialVersionUID = 5889227811885929847L;
    
    protected Function<P> function;

    /**
     * The operand stays null until setParameter is called.
     */
    public AbstractUnaryFunction()
    {
        function = null;
    }

    public AbstractUnaryFunction(Function<P> param)
    {
        function = param;
    }

    @SuppressWarnings("unchecked")
    public void setParameter(int index, Function<?> param) {
        // The index is ignored; any index replaces the single operand.
        function = (Function<P>)param;
    }

    public int countParameter() {
        return 1;
    }
}
