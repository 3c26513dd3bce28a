package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder: id first, then stopData.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerStop", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "id",
    "stopData"
})
public class ViewerStop {

    // Primitive long, so an absent id element yields 0.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected long id;
    // Required in the schema, but it can still be null after lenient unmarshalling or after
    // setStopData(null).
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
    protected ViewerStopData stopData;

    /**
     * Gets the value of the id property.
     *
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the value of the stopData property.
     *
     * @return possible object is
     *         {@link ViewerStopData }
     *
     */
    public ViewerStopData getStopData() {
        return stopData;
    }

    /**
     * Sets the value of the stopData property.
     *
     * @param value
     *     allowed object is
     *     {@link ViewerStopData }
     *
     */
    public void setStopData(ViewerStopData value) {
        this.stopData = value;
    }

}
