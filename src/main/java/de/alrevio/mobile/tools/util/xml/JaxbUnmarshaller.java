/*
 * Contract for reading one XML document from a stream back into an object of type T.
 */
package de.alrevio.mobile.tools.util.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface JaxbUnmarshaller<T> {

	public abstract T unmarshall(InputStream source)
			throws SAXException, IOException, ParserConfigurationException,
			FactoryConfigurationError;

}
