/*
 * Fetch function whose fetched result is typed as Boolean.
 */
package org.ralsarix.util.function;

public class BooleanFetchFunction extends DefaultFetchFunction<Boolean> {
    private static final long serialVersionUID = -2468847353421048668L;

    public BooleanFetchFunction(Function<String> key) {
        super(key);
    }
}
