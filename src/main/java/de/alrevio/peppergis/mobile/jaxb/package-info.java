/**
 * Qualifies the elements of this package's types, defaulting to the form namespace unless an
 * element names its own.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED, namespace = "http://www.alrevio.de/peppergis/form")
package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
