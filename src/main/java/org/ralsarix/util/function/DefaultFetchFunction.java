/*
 * Looks up a function in the input map under a computed key and evaluates it against the same map.
 */
package org.ralsarix.util.function;

import java.util.Map;

public class DefaultFetchFunction<R> extends AbstractUnaryFunction<R, String> {
    
    private static final long serialVersionUID = 8492069579591295266L;

    public DefaultFetchFunction(Function<String> key) {
        super(key);
    }
    
    /**
     * Wraps a fixed key in a constant function so both constructors evaluate the key the same way.
     */
    public DefaultFetchFunction(String key) {
        super(new DefaultConstantFunction<String>(key));
    }

    @SuppressWarnings("unchecked")
    public R evaluate(Map<String, Function<?>> data) {
        String k = function.evaluate(data);
        // Evaluating the stored function with the same map lets it fetch other entries in turn.
        // For example, {"x": constant 5} with key "x" yields 5. A missing key throws
        // NullPointerException.
        return (R)data.get(k).evaluate(data);
    }
}
