package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder: name first, then telephoneNumber.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerContact", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "name",
    "telephoneNumber"
})
public class ViewerContact {

    // Marked required only in the schema; the setter accepts null, and unmarshalling does not
    // reject a missing element by default.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
    protected String name;
    // Held as a String, so characters such as a leading plus sign or leading zeros survive
    // unchanged.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
    protected String telephoneNumber;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the telephoneNumber property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    /**
     * Sets the value of the telephoneNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTelephoneNumber(String value) {
        this.telephoneNumber = value;
    }

}
