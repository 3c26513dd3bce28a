package de.alrevio.mobile.tools.util.reflect;

/**
 * Utility which could be used to extract property descriptors from classes.
 *  
 * @see BeanInfo
 */
public class Introspector {

	/**
	 * Builds a new BeanInfo on every call. Nothing is cached.
	 */
	public static BeanInfo getBeanInfo(Class<?> clazz) {
		return new BeanInfo(clazz);
	}
}
