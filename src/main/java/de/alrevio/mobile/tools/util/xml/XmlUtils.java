package de.alrevio.mobile.tools.util.xml;

import org.apache.commons.lang.StringEscapeUtils;
import org.ralsarix.util.StringUtil;

/**
 * Name and escape helpers shared by the marshaller and the unmarshaller.
 */
final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Upper-cases the first character and leaves the rest unchanged, e.g. "form" gives "Form".
     */
    static String capitalize(String name) {
        return StringUtil.capitalize(name);
    }

    /**
     * Escapes a value written inside <code>attr="..."</code>.
     */
    static String escapeAttributeValue(String value) {
        return StringEscapeUtils.escapeXml(value);
    }

    /**
     * Escapes a value written as element text.
     */
    static String escapeBodyValue(String value) {
        return StringEscapeUtils.escapeXml(value);
    }
}
