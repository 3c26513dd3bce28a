/*
 * Serializes an object graph to indented XML by reflection. marshall writes the XML declaration
 * and starts marshallElement at level 0, which recurses through nested objects and lists. For each
 * object, splitAndSortPropertyDescriptors divides the BeanInfo properties into those registered as
 * attributes and those written as child elements. ScalarHandler decides which child properties are
 * written as text and which are nested further. Child element names are the property names, which
 * is the shape JaxbUnmarshallDocumentHandler reads back.
 */
package de.alrevio.mobile.tools.util.xml;

import de.alrevio.mobile.tools.util.reflect.BeanInfo;
import de.alrevio.mobile.tools.util.reflect.Introspector;
import de.alrevio.mobile.tools.util.reflect.PropertyDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class JaxbMarshallerImpl<T> implements JaxbMarshaller<T> {
	
	/**
	 * Pairs of element name and property name whose property is written as an attribute; the
	 * element name is the class name with a lower-case first letter, even for the root, so class
	 * Order with attribute id needs the pair ("order", "id").
	 */
	private Set<Tupel<String, String>> attributes;
	/**
	 * Written as an xmlns attribute on the root element only, and only when non-null.
	 */
	private String xmlns;
	
	public JaxbMarshallerImpl(Set<Tupel<String, String>> attributes, String xmlns) {
		this.attributes = attributes;
		this.xmlns = xmlns;
	}
		
    /* (non-Javadoc)
	 * @see de.alrevio.mobile.tools.util.xml.JaxbMarshaller#marshall(T)
	 */
    @Override
	public String marshall(T content) throws MarshallException {
        StringBuilder result = new StringBuilder();
        // The declaration names UTF-8, but the returned String carries no encoding, so the caller
        // must encode it as UTF-8 for the declaration to hold.
        result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        try {
            // Level 0 marks the root, which gets the unchanged class name and the xmlns attribute.
            marshallElement(result, content, 0);
        } catch (IllegalAccessException e) {
            throw new MarshallException(e);
        } catch (InvocationTargetException e) {
            throw new MarshallException(e);
        } catch (SecurityException e) {
            throw new MarshallException(e);
        } catch (NoSuchMethodException e) {
            throw new MarshallException(e);
        }
		return result.toString();
    }
    
    /**
     * Appends an element for <code>object</code> to <code>sb</code>, indented by <code>level</code> tabs.
     * The root element is named after the simple class name, nested elements after the simple class name
     * with a lower case first letter. Properties registered in {@link #attributes} are written as attributes,
     * scalar properties as child elements, lists and other objects recursively.
     */
    private void marshallElement(StringBuilder sb, Object object, int level)
            throws IllegalAccessException, InvocationTargetException, SecurityException,
            NoSuchMethodException {
        // Uses the runtime class, so a subclass instance is written with the subclass's name and
        // properties.
        Class<? extends Object> clazz = object.getClass();
        
        // Erzeuge den XML Elementnamen. Dieser entspricht dem unqualifizierten Klassennamen, wobei
        // der erste Buchstabe jedoch klein geschrieben wird
        String className = clazz.getSimpleName();
        String xmlElementName = deCapitalize(className);
        // Example: class OrderItem gives tag OrderItem at the root and orderItem when nested.
        String tag = (level == 0) ? className : xmlElementName;
        
        // Jetzt lesen wir Attribute
        BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
        
        sb.append(StringUtil.multiply("\t", level));
        sb.append("<").append(tag);
        if (level == 0) {
        	if (xmlns != null) {
        		sb.append(" xmlns=\"").append(xmlns).append("\"");
        	}
        }
        
        // The attribute lookup uses the lower-case-first name at every level, including the root
        // whose tag keeps its capital letter.
        Tupel<Set<PropertyDescriptor>, SortedSet<PropertyDescriptor>> descriptors = splitAndSortPropertyDescriptors(xmlElementName, beanInfo.getPropertyDescriptors());
        
        // Zunächst die Attribute des Tags bestimmen:
        for (PropertyDescriptor propertyDescriptor : descriptors.getElement1()) {
            // For a Boolean-typed property this looks up an is-method instead of the descriptor's
            // read method.
            Method readMethod = ScalarHandler.getGetter(clazz, propertyDescriptor);
            Object childObject = readMethod.invoke(object);
            
            // A null value leaves the attribute out rather than writing it empty.
            if (childObject != null) {
                sb.append(" ")
                        .append(propertyDescriptor.getName())
                        .append("=\"")
                        .append(XmlUtils.escapeAttributeValue(childObject.toString()))
                        .append("\"");
            }
        }
        
        // The start tag is always closed this way, so elements without children are written as an
        // open and a close tag, never self-closing.
        sb.append(">\n");
        
        // Jetzt werden nur noch Kindelemente erzeugt.
        for (PropertyDescriptor propertyDescriptor : descriptors.getElement2()) {
            // Child properties come from a TreeSet, so they are written in name order, not
            // declaration order.
            Method readMethod = ScalarHandler.getGetter(clazz, propertyDescriptor);
            Class<?> returnType = readMethod.getReturnType();
            
            // Checked in order: scalar types, then an exact List return type (a getter declared as
            // ArrayList falls to the last branch), then Class, which catches the class property
            // BeanInfo builds from getClass, and otherwise a nested object.
            if (ScalarHandler.isScalar(returnType)) {
                String nameFromProperty = propertyDescriptor.getName();
                Object childObject = readMethod.invoke(object);
                
                if (childObject != null) {
                    sb.append(StringUtil.multiply("\t", level + 1));
                    sb.append("<")
                            .append(nameFromProperty)
                            .append(">");
                    // Written as one line, with the value's toString escaped for element content.
                    sb.append(XmlUtils.escapeBodyValue(childObject.toString()));
                    sb.append("</")
                            .append(nameFromProperty)
                            .append(">");
                    sb.append("\n");
                }
            } else if (returnType.equals(List.class)) {
                // Rekursion
                @SuppressWarnings("unchecked")
                List<Object> childObjects = (List<Object>) readMethod.invoke(object);
                
                // Each item becomes its own element named after the item's class, directly under
                // the parent; no wrapper element for the property is written.
                for (Object childObject : childObjects) {
                    marshallElement(sb, childObject, level + 1);
                }
            } else if (returnType.equals(Class.class)) {
                // Klasse kann nicht behandelt werden, ignoriere sie einfach
            } else {
                // Rekursion
                Object childObject = readMethod.invoke(object);
                // A null nested object is left out entirely.
                if (childObject != null) {
                    marshallElement(sb, childObject, level + 1);
                }
            }
        }
        
        // The closing tag uses the same indentation and name as the opening tag.
        sb.append(StringUtil.multiply("\t", level));
        sb.append("</").append(tag).append(">").append("\n");
    }
    
    /**
     * The first argument is the element name built in marshallElement.
     */
    private Tupel<Set<PropertyDescriptor>, SortedSet<PropertyDescriptor>> splitAndSortPropertyDescriptors(String elementName,
            PropertyDescriptor[] propertyDescriptors) {
        
        // Keeps BeanInfo's order; PropertyDescriptor defines no equals, so this set holds each
        // descriptor object once.
        Set<PropertyDescriptor> attributes = new LinkedHashSet<PropertyDescriptor>();
        // The comparator orders by name only, so two descriptors with the same name, such as from
        // getActive and isActive, count as equal and only the first added is kept.
        SortedSet<PropertyDescriptor> elements = new TreeSet<PropertyDescriptor>(PropertyDescriptorComparator.INSTANCE);
        
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            String propertyName = propertyDescriptor.getName();
            // Each property goes to exactly one of the two sets.
            if (this.attributes.contains(new Tupel<String, String>(elementName, propertyName))) {
                attributes.add(propertyDescriptor);
            } else {
                elements.add(propertyDescriptor);
            }
        }
        
        // First element holds the attribute properties, second the child-element properties.
        return new Tupel<Set<PropertyDescriptor>, SortedSet<PropertyDescriptor>>(attributes, elements);
    }

    /**
     * Small helper to decapitalize the first letter.
     */
    private String deCapitalize(String name) {
        // name must be non-empty, or indexing the first character throws.
        char[] charArray = name.toCharArray();
        // Only the first char changes: "OrderItem" becomes "orderItem".
        charArray[0] = Character.toLowerCase(charArray[0]); 
        return new String(charArray);
    }
    
    private static class PropertyDescriptorComparator implements Comparator<PropertyDescriptor> {
        /**
         * Stateless, so one shared instance serves every TreeSet.
         */
        public static PropertyDescriptorComparator INSTANCE = new PropertyDescriptorComparator();

        @Override
        public int compare(PropertyDescriptor pd1, PropertyDescriptor pd2) {
            // String.compareTo orders by char values, so names are sorted case-sensitively.
            return pd1.getName().compareTo(pd2.getName());
        }
    }
}
