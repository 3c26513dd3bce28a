/*
 * Tests the expression functions against a data map from keys to functions. Fetch functions look
 * up a key and evaluate what they find, so the "name" entry itself is computed from "first" and
 * "last" at evaluation time.
 */
package org.ralsarix.util.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FunctionTest {

    @Test
    public void evaluatesExpressionsOverADataMap() {
        Map<String, Function<?>> data = new HashMap<String, Function<?>>();
        data.put("first", new StringConstantFunction("Anna"));
        data.put("last", new StringConstantFunction("Berg"));
        data.put("name", new StringConcatFunction(new StringFetchFunction("first"), " ", new StringFetchFunction("last")));
        data.put("active", BooleanConstantFunction.TRUE);

        // Fetching "name" evaluates the concatenation stored under it: first, a space, then last.
        assertEquals("Anna Berg", new StringFetchFunction("name").evaluate(data));
        assertTrue(new EqualsFunction<String>(new StringFetchFunction("name"), new StringConstantFunction("Anna Berg")).evaluate(data));
        assertFalse(new NotEqualsFunction<String>(new StringFetchFunction("first"), new StringConstantFunction("Anna")).evaluate(data));
        // BooleanFetchFunction takes its key as a function, here a string constant naming the
        // "active" entry.
        assertTrue(new BooleanFetchFunction(new StringConstantFunction("active")).evaluate(data));
    }
}
