/*
 * Parses a stream with a fresh SAX parser per call, with external entity features switched off
 * where the parser supports that, and hands events to a new JaxbUnmarshallDocumentHandler whose
 * result is returned; the target class and factory object are only passed through to it.
 */
package de.alrevio.mobile.tools.util.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class JaxbUnmarshallerImpl<T> implements JaxbUnmarshaller<T> {
    
    private Object objFactory;
    private Class<T> clazz;
    
    public JaxbUnmarshallerImpl(Class<T> clazz, Object objFactory) {
        this.clazz = clazz;
        this.objFactory = objFactory;
    }
    
    /* (non-Javadoc)
	 * @see de.alrevio.mobile.tools.util.xml.JaxbUnmarshaller#unmarshall(java.io.InputStream)
	 */
    @Override
	public T unmarshall(InputStream source) throws SAXException, IOException, ParserConfigurationException, FactoryConfigurationError {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // keep external entities out of the parsed documents
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        SAXParser saxParser = factory.newSAXParser();
        // A new handler per call keeps the parse state of separate calls apart.
        JaxbUnmarshallDocumentHandler<T> handler = new JaxbUnmarshallDocumentHandler<T>(clazz, objFactory);
        saxParser.parse(source, handler);
        return handler.getResult();
    }

    /**
     * Turns one parser feature off; a factory that rejects the feature leaves it at its default,
     * so parsing goes on rather than failing.
     */
    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException | SAXException e) {
            // the parser does not support the feature; it keeps its default
        }
    }
}
