package org.ralsarix.util.function;

/**
 * Marker type; StringConcatFunction keeps arguments of this type as operands as they are.
 */
public interface StringFunction extends Function<String> {

}
