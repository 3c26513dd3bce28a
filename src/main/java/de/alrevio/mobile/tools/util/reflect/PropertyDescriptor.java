package de.alrevio.mobile.tools.util.reflect;

import java.lang.reflect.Method;

/**
 * A named property with a getter method 
 * 
 * @see Introspector
 * @see BeanInfo
 */
public class PropertyDescriptor {

	/**
	 * the property name
	 */
	private String propertyName;
	
	/**
	 * the getter method of the property
	 */
	private Method readMethod;
	
	/**
	 * the return type of the getter method
	 */
	private Class<?> type;

	/**
	 * readMethod must not be null, because the property type is taken from its return type.
	 */
	public PropertyDescriptor(String propertyName, Method readMethod) {
		this.propertyName = propertyName;
		this.readMethod = readMethod;
		
		// determine the property's java type 
		this.type = readMethod.getReturnType();
	}

	public Class<?> getPropertyType() {
		return type;
	}

	public String getName() {
		return propertyName;
	}

	public Method getReadMethod() {
		return readMethod;
	}
}
