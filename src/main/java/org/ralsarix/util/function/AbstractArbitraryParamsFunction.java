/*
 * Base for functions taking any number of operands of one type, kept in a list that subclasses
 * evaluate in order. Operands come from a varargs array, a list, or are added by subclasses after
 * the no-argument constructor.
 */
package org.ralsarix.util.function;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractArbitraryParamsFunction<P> implements Function<P> {
    private static final long serialVersionUID = 5669593483418821074L;

    /**
     * Operands in evaluation order; subclasses may append to it directly.
     */
    protected List<Function<P>> functionParams;

    public AbstractArbitraryParamsFunction()
    {
        functionParams = new ArrayList<Function<P>>();
    }

    @SuppressWarnings("unchecked")
    public AbstractArbitraryParamsFunction(Function<P>... params)
    {
        // Copies the array's references into a fresh list, so later changes to the array do not
        // alter the operands.
        functionParams = new ArrayList<Function<P>>(params.length);
        for (Function<P> f : params) {
            functionParams.add(f);
        }
    }

    public AbstractArbitraryParamsFunction(List<Function<P>> params)
    {
        functionParams = new ArrayList<Function<P>>(params.size());
        functionParams.addAll(params);
    }


    @SuppressWarnings("unchecked")
    public void setParameter(int index, Function<?> param) {
        functionParams.set(index, (Function<P>)param);
    }


    /**
     * Returns -1 instead of a fixed count, unlike the unary base (1) and the binary base (2).
     */
    public int countParameter() {
        return -1;
    }
}
