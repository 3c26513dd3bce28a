/*
 * Rebuilds an object graph from SAX events. A stack holds the objects under construction; each
 * non-scalar element creates an object through a no-argument create method on the factory object,
 * attaches it to the object below it and is pushed. Scalar elements push nothing: startElement
 * records their setter, characters collects their text, and endElement converts and sets it.
 * scalarSetter therefore tells endElement whether to set a value or pop the stack. startDocument
 * must run first, since it creates the stack.
 */
package de.alrevio.mobile.tools.util.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.ralsarix.util.StringUtil;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class JaxbUnmarshallDocumentHandler<T> extends DefaultHandler {

    /**
     * The factory's class, used to find its create methods by name.
     */
    private Class<?> objFactoryClass;
    /**
     * Text chunks of the scalar element currently open; non-null only between its start and end.
     */
    private List<char[]> charParts;
    /**
     * Non-null only while a scalar element is open; this is what makes endElement set a value
     * instead of popping.
     */
    private Method scalarSetter;
    /**
     * The top is the object that receives the next child element and the attributes of a complex
     * element.
     */
    private Stack<Object> stack;
    private Class<T> clazz;
    /**
     * Set from the root element and kept after endDocument so getResult can return it.
     */
    private T result;
    private Object objFactory;
    
    public JaxbUnmarshallDocumentHandler(Class<T> clazz, Object objFactory) {
        this.clazz = clazz;
        this.objFactory = objFactory;
        this.objFactoryClass = objFactory.getClass();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Clearing the result here is what makes the root check in startElement apply again when
        // the handler parses another document.
        result = null;
        stack = new Stack<Object>();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Without namespace awareness, which SAXParserFactory has off by default, localName may
        // come empty, so the qualified name is used.
        if (StringUtil.isBlank(localName)) localName = qName;
        
        if ("imagefield".equalsIgnoreCase(localName)) {
        	System.out.println();
        }
        
        // This one derived name is used for the create, get and set method names alike.
        String getterName = XmlUtils.capitalize(localName);
        
        try {
            // A null result means this is the document's first element.
            if (result == null) {
                if (getterName.equals(clazz.getSimpleName())) {
                    // The factory must offer a public no-argument create method for the root type;
                    // its result is cast to T unchecked.
                    result = (T) objFactoryClass.getMethod("create" + getterName).invoke(objFactory);
                    stack.push(result);
                } else {
                    // Any root element whose name does not match the target class's simple name
                    // aborts the parse.
                    throw new SAXException("unexpected tag: " + localName);
                }
            } else {
                Object object = stack.peek(); // stack is guaranteed to be non-empty
                Class<?> clazz = object.getClass();
                
                // The element name selects the parent's getter, whose return type decides how the
                // element is handled.
                Method getter = ScalarHandler.getGetter(clazz, getterName);
                Class<?> returnType = getter.getReturnType();
                
                if (ScalarHandler.isScalar(returnType)) {
                    // The setter's parameter type must equal the getter's return type exactly, or
                    // NoSuchMethodException is raised.
                    scalarSetter = clazz.getMethod("set" + getterName, returnType);
                    charParts = new LinkedList<char[]>();
                } else {
                    // The child is created and pushed before any attributes or nested elements are
                    // read, so they go to it.
                    Object createdChild = objFactoryClass.getMethod("create" + getterName).invoke(objFactory);
                    stack.push(createdChild);
                    
                    if (returnType.equals(List.class)) {
                        @SuppressWarnings("unchecked")
                        List<Object> list = (List<Object>) getter.invoke(object);
                        // Items are added to the list the getter returns, so that getter has to
                        // return an existing, modifiable list.
                        list.add(createdChild);
                    } else {
                        Method method = clazz.getMethod("set" + getterName, returnType);
                        method.invoke(object, new Object[] {createdChild});
                    }
                }
            }
            
            // jetzt noch alle Attribute setzen:
            int attLen = attributes.getLength();
            // Attributes go to the top of the stack: the new child for a complex element, but the
            // parent for a scalar element, since scalars are not pushed.
            if (attLen > 0) {
                Object object = stack.peek(); // stack is guaranteed to be non-empty
                Class<?> clazz = object.getClass();
                
                for (int i = 0; i < attLen; i++) {
                    // Namespace declarations are no properties.
                    String attQName = attributes.getQName(i);
                    // Skips the namespace attribute the marshaller writes on the root, which has
                    // no matching property.
                    if (attQName.equals("xmlns") || attQName.startsWith("xmlns:")) continue;
                    String attName = attributes.getLocalName(i);
                    if (StringUtil.isBlank(attName)) attName = attributes.getQName(i);
                    
                    String value = attributes.getValue(i);
                    
                    Class<?> returnType = ScalarHandler.getGetter(clazz, attName).getReturnType();
                    Method setter = clazz.getMethod("set" + XmlUtils.capitalize(attName), returnType);
                    // The attribute's type comes from its getter, and the text is converted with
                    // ScalarHandler, so only scalar properties can be attributes.
                    setter.invoke(object, ScalarHandler.unmarshall(returnType, value));
                }
            }
        } catch (SecurityException e) {
            // Reflection failures are wrapped so they end the parse as SAX errors.
            throw new SAXException(e);
        } catch (IllegalAccessException e) {
            throw new SAXException(e);
        } catch (InvocationTargetException e) {
            throw new SAXException(e);
        } catch (NoSuchMethodException e) {
            throw new SAXException(e);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (scalarSetter == null) {
            // A complex element ended, so its object is popped; at the root's end this empties the
            // stack.
            stack.pop();
        } else {
            Object object = stack.peek(); // stack is guaranteed to be non-empty
            Class<?> returnType = scalarSetter.getParameterTypes()[0];
            char[] flatCharParts = flatCharParts();
            
            try {
                // Example: "<amount> 12 </amount>" for an int property trims to 12 in the mapper.
                scalarSetter.invoke(object, ScalarHandler.unmarshall(returnType, flatCharParts));
            } catch (IllegalAccessException e) {
                throw new SAXException(e);
            } catch (InvocationTargetException e) {
                throw new SAXException(e);
            }
            charParts = null;
            // Resetting both lets the next endElement pop again.
            scalarSetter = null;
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Text is only kept inside a scalar element, so whitespace between complex elements is
        // dropped.
        if (scalarSetter != null) {
            char[] part = new char[length];
            // SAX may reuse the array across callbacks, so each chunk is copied; one value can
            // arrive as several chunks, such as "12" as "1" and "2".
            System.arraycopy(ch, start, part, 0, length);
            charParts.add(part);
        }
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Only parse state is cleared; result stays for getResult.
        stack = null;
        scalarSetter = null;
    }

    /**
     * Returns the root object, or null if no document has been parsed.
     */
    public T getResult() {
        return result;
    }
    
    private char[] flatCharParts() {
        // Null when no scalar element is open.
        if (charParts == null) return null;
        
        int size = 0;
        for (char[] part : charParts) {
            size += part.length;
        }
        
        char[] result = new char[size];
        int index = 0;
        // Chunks are joined in arrival order: ['a','b'] and ['c'] give a 3-char array "abc".
        for (char[] part : charParts) {
            System.arraycopy(part, 0, result, index, part.length);
            index += part.length;
        }
        
        return result;
    }

}
