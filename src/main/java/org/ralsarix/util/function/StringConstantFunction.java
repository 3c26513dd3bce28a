/*
 * Constant function typed as a string function, so it can be passed to StringConcatFunction.
 */
package org.ralsarix.util.function;

public class StringConstantFunction extends DefaultConstantFunction<String> implements StringFunction {
    private static final long serialVersionUID = -8408812455279166518L;

    /**
     * Defaults to the empty string rather than the parent's null.
     */
    public StringConstantFunction() {
        super("");
    }

    public StringConstantFunction(String str) {
        super(str);
    }
}
