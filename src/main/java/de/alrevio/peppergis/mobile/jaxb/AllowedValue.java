package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes allowedValue directly rather than through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllowedValue", propOrder = {
    "allowedValue"
})
public class AllowedValue {

    // Required only in the schema; JAXB does not validate by default, so a missing element leaves
    // this null.
    @XmlElement(required = true)
    protected String allowedValue;

    /**
     * Gets the value of the allowedValue property.
     * 
     * @return possible object is
     *         {@link String }
     *         
     */
    public String getAllowedValue() {
        return allowedValue;
    }

    /**
     * Sets the value of the allowedValue property.
     * 
     * @param allowedValue
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAllowedValue(String allowedValue) {
        this.allowedValue = allowedValue;
    }

}
