/*
 * Function that ignores its input map and always returns the value fixed at construction; it takes
 * no operands.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class DefaultConstantFunction<R> implements Function<R> {
    private static final long serialVersionUID = 5871198664982797758L;
    
    protected R value;

    public DefaultConstantFunction()
    {
        this.value = null;
    }

    public DefaultConstantFunction(R value)
    {
        this.value = value;
    }

    public R evaluate(Map<String, Function<?>> data)
    {
        return value;
    }

    public int countParameter()
    {
        return 0;
    }

    /**
     * Constants take no operands, so any parameter is discarded.
     */
    public void setParameter(int index, Function<?> param)
    {
        return;
    }
}
