/*
 * Fetch function whose result is typed as String. It also carries the StringFunction type, so
 * StringConcatFunction accepts it directly.
 */
package org.ralsarix.util.function;

public class StringFetchFunction extends DefaultFetchFunction<String> implements StringFunction {
    private static final long serialVersionUID = -3595987850772122258L;

    public StringFetchFunction(Function<String> key) {
        super(key);
    }
    
    public StringFetchFunction(String key) {
        super(key);
    }
}
