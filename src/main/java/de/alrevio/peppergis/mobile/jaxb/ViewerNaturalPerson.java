package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The natural person child of a ViewerConsumer. Only created by the ObjectFactory and held by its parent; nothing in the app reads its
 * content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerNaturalPerson", namespace = "http://www.alrevio.de/peppergis/mobile")
public class ViewerNaturalPerson {

}
