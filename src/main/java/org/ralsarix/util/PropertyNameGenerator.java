package org.ralsarix.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The {@link PropertyNameGenerator} generally generates a name of an object by using a property of this object.
 *
 */
public class PropertyNameGenerator<T> implements NameGenerator<T> {
	/**
	 * Stored name of the getter method within the objects.
	 */
	private String getterName;

	/**
	 * creates a new {@link PropertyNameGenerator} which uses the
	 * get&lt;CAPTITALIZED_PROPERTY_NAME&gt; method of the T-object to get a name.
	 * The returned value of that method is returned as name.
	 * Returns null if the object is <code>null</code> or the property has a <code>null</code>-value.
	 *
	 * @param propertyName	the name of the property to access.
	 */
	public PropertyNameGenerator(String propertyName) {
		// Only the first character is upper-cased, so "name" becomes "getName". An empty
		// propertyName throws StringIndexOutOfBoundsException.
		getterName = "get"+Character.toUpperCase(propertyName.charAt(0))+propertyName.substring(1);
	}

	@Override
	public String getName(T object) {
		String result = null;
		if(object == null)
			return null;

		try {
			// getMethod finds only public methods without parameters and looks them up on each
			// object's runtime class. Reflection failures are rethrown wrapped in
			// RuntimeException.
			Method getter = object.getClass().getMethod(getterName);
			Object value = getter.invoke(object);
			if(value!=null)
				result = value.toString();

		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}

		return result;
	}

}
