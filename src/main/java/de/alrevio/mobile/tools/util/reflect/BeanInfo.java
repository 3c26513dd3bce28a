package de.alrevio.mobile.tools.util.reflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about the public properties of a class.
 * 
 * @see PropertyDescriptor
 */
public class BeanInfo {

	/**
	 * The clazz for which this object has been created;
	 */
	private Class<?> clazz;

	/**
	 * The recognized properties of {@link #clazz}.
	 */
	private PropertyDescriptor[] propertyDescriptors;

	/**
	 * Creates a new info object. 
	 * 
	 * @param clazz the clazz for which the property info should be gathered
	 */
	public BeanInfo(Class<?> clazz) {
		this.clazz = clazz;
		analyze();
	}

	/**
	 * Inspects {@link #clazz} and collects the property getters.
	 */
	private void analyze() {
		// getMethods returns public methods including inherited ones, in no particular order.
		// Object.getClass therefore yields a property named "class".
		Method[] methods = clazz.getMethods();

		List<PropertyDescriptor> props = new ArrayList<PropertyDescriptor>();
		int i = 0;
		
		// Only the method name is checked. Parameters and return type are not, so every public
		// method starting with "get" or "is" (and longer than that) becomes a property.
		for (Method method : methods) {
			String propName = extractPropertyName(method.getName());
			
			if (propName == null) {
				continue;
			}
			
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(propName, method);
			
			props.add(propertyDescriptor);
		}
		
		// Copies into an array, keeping the order of getMethods.
		propertyDescriptors = new PropertyDescriptor[props.size()];
		
		for (PropertyDescriptor propertyDescriptor : props) {
			propertyDescriptors[i] = propertyDescriptor;
			i++;
		}
	}

	/**
	 * @param methodName the name of a method
	 * @return Extracts the name of the property represented by the method
	 * with name <code>methodName</code>. Removes the getXX() or isXX(). Returns
	 * <code>null</code> if the given method is not a getter method.
	 */
	private String extractPropertyName(String methodName) {
		// "get" is tested before "is": "getName" gives "name" and "isActive" gives "active".
		int i;
		if (methodName.startsWith("get")) i = 3;
		else if (methodName.startsWith("is")) i = 2;
		else return null;
		String part = methodName.substring(i);
		if (part.length() == 0) return null;
		// Only the first letter is lowered, so "getURL" gives "uRL".
		char firstLetter = Character.toLowerCase(part.charAt(0));
		return firstLetter + part.substring(1, part.length());
	}

	/**
	 * Creates a new PropertyDescriptor for the property with name <code>propertyName</code>
	 * and the read method <code>readMethod</code>.
	 */
	private PropertyDescriptor createPropertyDescriptor(String propertyName, Method readMethod) {
		return new PropertyDescriptor(propertyName, readMethod);
	}
	
	/**
	 * Returns all recognized properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return propertyDescriptors;
	}
}
