package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Fires when the owning widget's value equals condition and changes the property (enabled,
 * value, elements or visibility) of the widget whose key is target, in the same subForm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Toggle", propOrder = {
    "staticChoiceElement"
})
public class Toggle {

    // Used only by the property "elements": the new options of the target spinner.
    protected List<StaticChoiceElement> staticChoiceElement;
    @XmlAttribute(required = true)
    protected String condition;
    @XmlAttribute(required = true)
    protected String target;
    @XmlAttribute(required = true)
    protected String property;
    @XmlAttribute
    protected String value;

    /**
     * Gets the value of the staticChoiceElement property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot, so there is no
     * <CODE>set</CODE> method for the staticChoiceElement property. The unmarshaller appends to it.
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StaticChoiceElement }
     */
    public List<StaticChoiceElement> getStaticChoiceElement() {
        if (staticChoiceElement == null) {
            staticChoiceElement = new ArrayList<>();
        }
        return this.staticChoiceElement;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String value) {
        this.condition = value;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String value) {
        this.property = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
