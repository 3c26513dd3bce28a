/*
 * Maps the names of scalar Java types to parsers that turn element or attribute text into values,
 * and finds getter methods. isScalar and the marshaller use the table to decide which properties
 * are written as text, and the unmarshall methods parse that text on the way back. The two
 * getGetter methods resolve a property to its get- or is-method. Everything is static, and the
 * table is built once in the static block and then only read.
 */
package de.alrevio.mobile.tools.util.xml;

import de.alrevio.mobile.tools.util.reflect.PropertyDescriptor;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScalarHandler {
    /**
     * Converts the collected characters of one value; each implementation below handles one type.
     */
    private static interface ScalarMapper<T> {
        public T map(char[] chars);
    }

    private static class BooleanMapper implements ScalarMapper<Boolean> {
        @Override
        public Boolean map(char[] chars) {
            // Boolean.valueOf yields true only for "true" in any case; any other text, such as
            // "yes", gives false.
            return Boolean.valueOf(new String(chars).trim());
        }
    }
    private static class ByteMapper implements ScalarMapper<Byte> {
        @Override
        public Byte map(char[] chars) {
            // The numeric mappers trim first; blank or non-numeric text raises
            // NumberFormatException.
            return Byte.valueOf(new String(chars).trim());
        }
    }
    private static class ShortMapper implements ScalarMapper<Short> {
        @Override
        public Short map(char[] chars) {
            return Short.valueOf(new String(chars).trim());
        }
    }
    private static class IntegerMapper implements ScalarMapper<Integer> {
        @Override
        public Integer map(char[] chars) {
            return Integer.valueOf(new String(chars).trim());
        }
    }
    private static class LongMapper implements ScalarMapper<Long> {
        @Override
        public Long map(char[] chars) {
            return Long.valueOf(new String(chars).trim());
        }
    }
    private static class FloatMapper implements ScalarMapper<Float> {
        @Override
        public Float map(char[] chars) {
            return Float.valueOf(new String(chars).trim());
        }
    }
    private static class DoubleMapper implements ScalarMapper<Double> {
        @Override
        public Double map(char[] chars) {
            return Double.valueOf(new String(chars).trim());
        }
    }
    private static class CharacterMapper implements ScalarMapper<Character> {
        @Override
        public Character map(char[] chars) {
            // The marshaller writes a char as itself, so its first character is read back untrimmed.
            return Character.valueOf(chars[0]);
        }
    }
    private static class StringMapper implements ScalarMapper<String> {
        @Override
        public String map(char[] chars) {
            // Strings are not trimmed, so " a " stays " a ", including any whitespace around the
            // element text.
            return new String(chars);
        }
    }
    private static class BigIntegerMapper implements ScalarMapper<BigInteger> {
        @Override
        public BigInteger map(char[] chars) {
            String value = new String(chars);
            // BigInteger and BigDecimal also trim before parsing.
            return new BigInteger(value.trim());
        }
    }
    private static class BigDecimalMapper implements ScalarMapper<BigDecimal> {
        @Override
        public BigDecimal map(char[] chars) {
            String value = new String(chars);
            return new BigDecimal(value.trim());
        }
    }

    /**
     * Keyed by Class.getName, so a wrapper appears as "java.lang.Integer" and its primitive as
     * "int"; both keys share one mapper.
     */
    final static Map<String, ScalarMapper<?>> SCALAR_TYPES;
    
    static {
        Map<String, ScalarMapper<?>> map = new HashMap<String, ScalarMapper<?>>();
        ScalarMapper<?> t;
        
        t = new BooleanMapper();
        map.put(Boolean.class.getName(), t);
        // Primitive classes report their keyword as their name, hence the separate key.
        map.put("boolean", t);
        
        t = new ByteMapper();
        map.put(Byte.class.getName(), t);
        map.put("byte", t);
        
        t = new ShortMapper();
        map.put(Short.class.getName(), t);
        map.put("short", t);
        
        t = new IntegerMapper();
        map.put(Integer.class.getName(), t);
        map.put("int", t);
        
        t = new LongMapper();
        map.put(Long.class.getName(), t);
        map.put("long", t);
        
        t = new FloatMapper();
        map.put(Float.class.getName(), t);
        map.put("float", t);
        
        t = new DoubleMapper();
        map.put(Double.class.getName(), t);
        map.put("double", t);
        
        // isScalar takes every primitive, so char needs a mapper too.
        map.put("char", new CharacterMapper());
        
        t = new StringMapper();
        map.put(String.class.getName(), t);
        
        t = new BigIntegerMapper();
        map.put(BigInteger.class.getName(), t);
        
        t = new BigDecimalMapper();
        map.put(BigDecimal.class.getName(), t);
        
        // Made unmodifiable once filled, so all later access only reads.
        SCALAR_TYPES = Collections.unmodifiableMap(map);
    }
    
    /**
     * Maps the {@code char[]} representation of an scalar to its corresponding java representation.
     *  
     * @see #isScalar(Class)
     */
    public static Object unmarshall(Class<?> clazz, char[] chars) {
        // Looks up by class name, so int.class and Integer.class reach the same mapper.
        return SCALAR_TYPES.get(clazz.getName()).map(chars);
    }
    
    /**
     * Maps the {@link String} representation of an scalar to its corresponding java representation.
     *  
     * @see #isScalar(Class)
     */
    public static Object unmarshall(Class<?> clazz, String value) {
        // Converts the String and reuses the char-based lookup.
        return unmarshall(clazz, value.toCharArray());
    }
    
    /**
     * Returns {@code true} if the given Class can be treated as an scalar.
     * 
     * @see #unmarshall(Class, String)
     * @see #unmarshall(Class, char[])
     */
    public static boolean isScalar(Class<?> clazz) {
        // Any primitive counts as scalar, and otherwise only the types in SCALAR_TYPES do.
        return clazz.isPrimitive() || SCALAR_TYPES.containsKey(clazz.getName());
    }
    
    /**
     * Returns the getter for the property {@code propertyDescriptor}.
     */
    public static Method getGetter(Class<?> clazz, PropertyDescriptor propertyDescriptor)
            throws NoSuchMethodException {
        
        // Only the Boolean wrapper type switches to an is-method; for every other type, primitive
        // boolean included, the descriptor's own read method is used.
        if (propertyDescriptor.getPropertyType().equals(Boolean.class)) {
            return clazz.getMethod("is" + XmlUtils.capitalize(propertyDescriptor.getName()));
        } else {
            return propertyDescriptor.getReadMethod();
        }
    }
    
    /**
     * @param name the name of the property (the getter's prefix depends on the return type).
     * @return Returns the getter for the property {@code name}.
     */
    public static Method getGetter(Class<?> clazz, String name) throws NoSuchMethodException {
        name = XmlUtils.capitalize(name);
        try {
            // Example: name "active" tries getActive first and falls back to isActive; if neither
            // exists, the second NoSuchMethodException propagates.
            return clazz.getMethod("get" + name);
        } catch (NoSuchMethodException e) {
            return clazz.getMethod("is" + name);
        }
    }
}
