package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB binds number and widget directly, not through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubForm", propOrder = {
    "widget"
})
public class SubForm {

    // A required attribute, but as a primitive int it reads back as 0 when absent, and 0 cannot be
    // told apart from a real 0.
    @XmlAttribute(required = true)
    protected int number;
    // Stays null until getWidget() is called or unmarshalling fills it.
    @XmlElement(required = true)
    protected List<Widget> widget;

    /**
     * Gets the value of the widget property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the widget property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWidget().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Widget }
     */
    public List<Widget> getWidget() {
        // Created lazily, so getWidget() never returns null. Callers receive the live field, not a
        // copy.
        if (widget == null) {
            widget = new ArrayList<>();
        }
        return this.widget;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        this.number = value;
    }

}
