package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One option of a StaticChoice or Toggle: value is what gets stored, caption what is shown.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StaticChoiceElement")
public class StaticChoiceElement {

    @XmlAttribute(required = true)
    protected String value;
    @XmlAttribute
    protected String caption;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String value) {
        this.caption = value;
    }

}
