package org.ralsarix.util;

/**
 * <code>ToStringNameGenerator</code> can be used if a function is not available to generate names. This implementation
 * returns the <code>toString()</code> result of the object if not <code>null</code>. For <code>null</code> a configured
 * String is returned which is <code>"null"</code> by default.
 * 
 * @param <T>
 *            the type to generate a name for
 */
public class ToStringNameGenerator<T> implements NameGenerator<T>, IndexedNameGenerator<T> {

	/**
	 * Null value to use if the object is null
	 */
	private String nullValue;

	/**
	 * Creates a new {@link ToStringNameGenerator} with <code>"null"</code> as nullValue.
	 */
	public ToStringNameGenerator() {
		// The default null text is the string "null", so a null object and an object whose
		// toString returns "null" get the same name.
		this("null");
	}

	/**
	 * Creates a new {@link ToStringNameGenerator} with the given object <code>nullValue</code> as the
	 * value to return for <code>null</code> objects.
	 * 
	 * @param nullValue
	 *            value to return for <code>null</code> objects.
	 */
	public ToStringNameGenerator(String nullValue) {
		this.nullValue = nullValue;
	}

	/* (non-Javadoc)
	 * @see org.ralsarix.util.NameGenerator#getName(java.lang.Object)
	 */
	@Override
	public String getName(T object) {
		return object == null ? nullValue : object.toString();
	}

	@Override
	public String getName(T object, int i) {
		// The index is ignored, so both forms return the same name for the same object.
		return getName(object);
	}
}
