package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both children are optional and nothing enforces exactly one, so company, naturalPerson, both or
 * neither may be set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerConsumer", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "company",
    "naturalPerson"
})
public class ViewerConsumer {

    // Marshalled before naturalPerson, as propOrder requires.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected ViewerCompany company;
    // Optional; null when the element is absent.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected ViewerNaturalPerson naturalPerson;

    /**
     * Gets the value of the company property.
     *
     * @return possible object is
     *         {@link ViewerCompany }
     *
     */
    public ViewerCompany getCompany() {
        return company;
    }

    /**
     * Sets the value of the company property.
     *
     * @param value
     *     allowed object is
     *     {@link ViewerCompany }
     *
     */
    public void setCompany(ViewerCompany value) {
        // Setting the company leaves naturalPerson untouched; the two fields are independent.
        this.company = value;
    }

    /**
     * Gets the value of the naturalPerson property.
     *
     * @return possible object is
     *         {@link ViewerNaturalPerson }
     *
     */
    public ViewerNaturalPerson getNaturalPerson() {
        return naturalPerson;
    }

    /**
     * Sets the value of the naturalPerson property.
     *
     * @param value
     *     allowed object is
     *     {@link ViewerNaturalPerson }
     *
     */
    public void setNaturalPerson(ViewerNaturalPerson value) {
        // Setting the person leaves company untouched; clear the other one explicitly if only one
        // should remain.
        this.naturalPerson = value;
    }

}
