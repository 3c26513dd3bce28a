package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for a repeated contact element; an empty list marshals to no contact elements at all.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerContacts", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "contact"
})
public class ViewerContacts {

    // No required flag, so zero contacts is valid.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected List<ViewerContact> contact;

    /**
     * Gets the value of the contact property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the contact property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContact().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewerContact }
     */
    public List<ViewerContact> getContact() {
        // Never returns null. The first call replaces a null field with an empty list that stays
        // attached to this object.
        if (contact == null) {
            contact = new ArrayList<>();
        }
        return this.contact;
    }

}
