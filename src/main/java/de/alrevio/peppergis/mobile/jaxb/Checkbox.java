package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Boolean widget. Its toggles fire with the condition "true" or "false".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Checkbox", propOrder = {
    "toggle"
})
public class Checkbox {

    protected List<Toggle> toggle;
    @XmlAttribute(required = true)
    protected String key;
    @XmlAttribute
    protected String name;
    // Boxed, so a missing attribute stays null and the caller picks the default for its kind.
    @XmlAttribute
    protected Boolean enabled;

    /**
     * Gets the value of the toggle property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot, so there is no
     * <CODE>set</CODE> method for the toggle property. The unmarshaller appends to it.
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Toggle }
     */
    public List<Toggle> getToggle() {
        if (toggle == null) {
            toggle = new ArrayList<>();
        }
        return this.toggle;
    }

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
