package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a service form: its subForms in the order shown and the conditions that mark an
 * action as done. version is compared with the version the server lists for the form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subForm",
    "doneCondition"
})
@XmlRootElement(name = "form")
public class Form {

    @XmlElement(required = true)
    protected List<SubForm> subForm;
    protected List<DoneCondition> doneCondition;
    @XmlAttribute
    protected String name;
    @XmlAttribute(required = true)
    protected long version;

    /**
     * Gets the value of the subForm property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot, so there is no
     * <CODE>set</CODE> method for the subForm property. The unmarshaller appends to it.
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SubForm }
     */
    public List<SubForm> getSubForm() {
        if (subForm == null) {
            subForm = new ArrayList<>();
        }
        return this.subForm;
    }

    /**
     * Gets the value of the doneCondition property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot, so there is no
     * <CODE>set</CODE> method for the doneCondition property. The unmarshaller appends to it.
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DoneCondition }
     */
    public List<DoneCondition> getDoneCondition() {
        if (doneCondition == null) {
            doneCondition = new ArrayList<>();
        }
        return this.doneCondition;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long value) {
        this.version = value;
    }

}
