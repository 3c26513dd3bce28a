/*
 * Contract for serializable expression nodes evaluated against a map of named functions. Operands
 * are counted and replaced by index.
 */
package org.ralsarix.util.function;

import java.io.Serializable;
import java.util.Map;

public interface Function<R> extends Serializable
{
    public R evaluate(Map<String,Function<?>> data);

    public int countParameter();

    public void setParameter(int index, Function<?> param);
}
