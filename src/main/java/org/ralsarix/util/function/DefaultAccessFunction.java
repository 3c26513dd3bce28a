/*
 * Reads a bean property by reflection: it evaluates one operand to an object and the other to a
 * property name, then calls the matching public no-argument getter.
 */
package org.ralsarix.util.function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class DefaultAccessFunction<R> extends AbstractBinaryFunction<R, Object, String> {
    private static final long serialVersionUID = 1401156303234899084L;

    public DefaultAccessFunction(Function<Object> bean, Function<String> property)
    {
        super(bean, property);
    }

    /**
     * Wraps a fixed property name in a constant function so it evaluates the same way as a
     * computed name.
     */
    public DefaultAccessFunction(Function<Object> bean, String property)
    {
        super(bean, new DefaultConstantFunction<String>(property));
    }

    @SuppressWarnings("unchecked")
    public R evaluate(Map<String, Function<?>> data) {
        Object o = function1.evaluate(data);
        // A null bean throws NullPointerException here.
        Class<?> objClass = o.getClass();
        String property = function2.evaluate(data);
        // Builds the getter name by upper-casing the first letter, e.g. "name" becomes "getName";
        // an empty name throws StringIndexOutOfBoundsException.
        String getter = "get" + property.substring(0, 1).toUpperCase() + property.substring(1);

        Method method;
        try {
            // Only public getters with no parameters, including inherited ones, are found.
            method = objClass.getMethod(getter);
            return (R)method.invoke(o);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
