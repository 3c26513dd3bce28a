package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder: formId first, then the service entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerService", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "formId",
    "serviceEntry"
})
public class ViewerService {

    // Primitive long, so a missing formId element reads back as 0, which cannot be told apart from
    // an id of 0.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected long formId;
    // Repeated and optional, so zero entries is valid.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected List<ViewerServiceEntry> serviceEntry;

    /**
     * Gets the value of the formId property.
     *
     */
    public long getFormId() {
        return formId;
    }

    /**
     * Sets the value of the formId property.
     *
     */
    public void setFormId(long value) {
        this.formId = value;
    }

    /**
     * Gets the value of the serviceEntry property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceEntry property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getServiceEntry().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewerServiceEntry }
     */
    public List<ViewerServiceEntry> getServiceEntry() {
        // Created lazily. Edits to the returned list change this object directly, which is why
        // there is no setter.
        if (serviceEntry == null) {
            serviceEntry = new ArrayList<>();
        }
        return this.serviceEntry;
    }

}
