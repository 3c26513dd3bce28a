package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Row of read-only and editable integers stored in one entry value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiIntegerField")
public class MultiIntegerField {

    @XmlAttribute(required = true)
    protected String key;
    @XmlAttribute
    protected String name;
    // Boxed, so a missing attribute stays null and the caller picks the default for its kind.
    @XmlAttribute
    protected Boolean enabled;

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

}
