package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Only created by the ObjectFactory; nothing in the app reads or fills it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormStructure")
public class FormStructure {

}
