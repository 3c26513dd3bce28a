/*
 * Concatenates the string results of its operand functions in order.
 */
package org.ralsarix.util.function;

import java.util.List;
import java.util.Map;

public class StringConcatFunction extends AbstractArbitraryParamsFunction<String> implements StringFunction {
    private static final long serialVersionUID = 2482001366069671010L;

    public StringConcatFunction() {
        super();
    }

    /**
     * Plain strings are wrapped in constant functions and string functions are kept as given.
     * Anything else is rejected with IllegalArgumentException.
     */
    public StringConcatFunction(Object... params) {
        super();
        for (Object p : params) {
            if (p instanceof StringFunction) {
                functionParams.add((StringFunction)p);
            } else if (p instanceof String) {
                functionParams.add(new StringConstantFunction((String)p));
            } else {
                throw new IllegalArgumentException("StringConcat can only use Strings");
            }
        }
    }

    public StringConcatFunction(List<Function<String>> params)
    {
        super(params);
    }

    public String evaluate(Map<String, Function<?>> data) {
        StringBuilder s = new StringBuilder();
        for (Function<String> f : functionParams) {
            // A null result is appended as the text "null".
            s.append(f.evaluate(data));
        }
        return s.toString();
    }


}
