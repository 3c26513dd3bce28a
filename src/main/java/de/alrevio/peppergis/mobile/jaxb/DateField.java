package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Date widget. An enabled field with editType "date" gets a date picker; any other is shown as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateField")
public class DateField {

    @XmlAttribute(required = true)
    protected String key;
    @XmlAttribute
    protected String name;
    // Boxed, so a missing attribute stays null and the caller picks the default for its kind.
    @XmlAttribute
    protected Boolean enabled;
    // Only "date" is known to the app.
    @XmlAttribute
    protected String editType;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Boxed result; null when the attribute is absent.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String value) {
        this.editType = value;
    }

}
