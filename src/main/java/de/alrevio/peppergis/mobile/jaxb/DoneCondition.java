package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action counts as done when the entry stored under target equals one of the allowed values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoneCondition", propOrder = {
    "allowedValue"
})
public class DoneCondition {

    @XmlElement(required = true)
    protected List<AllowedValue> allowedValue;
    @XmlAttribute(required = true)
    protected String target;

    /**
     * Gets the value of the allowedValue property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot, so there is no
     * <CODE>set</CODE> method for the allowedValue property. The unmarshaller appends to it.
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AllowedValue }
     */
    public List<AllowedValue> getAllowedValue() {
        if (allowedValue == null) {
            allowedValue = new ArrayList<>();
        }
        return this.allowedValue;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

}
