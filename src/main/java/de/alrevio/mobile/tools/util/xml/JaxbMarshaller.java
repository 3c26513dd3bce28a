/*
 * Contract for turning an object into an XML document string.
 */
package de.alrevio.mobile.tools.util.xml;

public interface JaxbMarshaller<T> {

	public abstract String marshall(T content)
			throws MarshallException;

}
