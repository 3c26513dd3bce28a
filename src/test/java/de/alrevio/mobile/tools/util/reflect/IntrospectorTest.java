/*
 * Checks that the Introspector finds bean properties from public get and is methods, counting
 * getClass as the property class. It also checks that ReflectionHelper matches an instance against
 * an interface named as a string.
 */
package de.alrevio.mobile.tools.util.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.ralsarix.util.ReflectionHelper;

public class IntrospectorTest {

    public static class Stop {
        public String getTitle() {
            return "Markt";
        }

        public boolean isDone() {
            return true;
        }
    }

    /**
     * Builds a map sorted by property name. Each value is the type's simple name plus what the
     * read method returns, so toString gives a fixed, comparable text.
     */
    private static Map<String, String> properties(Class<?> type) throws Exception {
        Map<String, String> result = new TreeMap<String, String>();
        for (PropertyDescriptor descriptor : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
            // Getters run on a new Stop for Stop and otherwise on an empty ArrayList, which is why
            // empty reads true.
            result.put(descriptor.getName(), descriptor.getPropertyType().getSimpleName() + "=" + descriptor.getReadMethod().invoke(type == Stop.class ? new Stop() : new ArrayList<Object>()));
        }
        return result;
    }

    @Test
    public void findsGetAndIsGetters() throws Exception {
        // The sorted order puts class, done and title in this order. done comes from isDone, so
        // boolean is-getters count.
        assertEquals("{class=Class=class " + Stop.class.getName() + ", done=boolean=true, title=String=Markt}", properties(Stop.class).toString());
        // List.get(int) is no property
        assertEquals("{class=Class=class java.util.ArrayList, empty=boolean=true}", properties(ArrayList.class).toString());
        assertTrue(ReflectionHelper.instanceOf(new ArrayList<Object>(), "java.util.List"));
    }
}
