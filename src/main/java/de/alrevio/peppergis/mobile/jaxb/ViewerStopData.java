/*
 * Holds the data of one stop as a JAXB-bound bean that maps field by field to child elements of
 * the ViewerStopData XML type. Unmarshalling fills the protected fields directly, since access is
 * by field. The getters and setters only read and write those same fields, with no checks or
 * conversion, so any value, null included, passes through unchanged. The one list, service, has no
 * setter and is created by its getter on first access. The type has no root element annotation, so
 * on its own it is marshalled only inside another element or a JAXBElement.
 */
package de.alrevio.peppergis.mobile.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access makes JAXB bind the fields rather than the accessors, and propOrder fixes the order
 * of child elements on output. Every mapped field must be listed there, because JAXB rejects a
 * context whose propOrder omits a mapped property, so a new field needs an entry here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "ViewerStopData",
        namespace = "http://www.alrevio.de/peppergis/mobile",
        propOrder = {"day", "city", "consumer", "contacts", "country", "district", "durationTime", "endTime", "eta", "houseNumber", "houseNumberExtension", "postcode", "service", "sortIndex", "startTime", "street", "targetDescription", "x", "y", "customerNumber"}
)
public class ViewerStopData {
    // Each element names its namespace explicitly, which overrides the package default set in
    // package-info. Removing it would move the element into the package namespace, and documents
    // using the current namespace would no longer bind to this field. XMLGregorianCalendar keeps
    // the date as its XML lexical value, including any time zone it carried.
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected XMLGregorianCalendar day;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String city;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected ViewerConsumer consumer;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected ViewerContacts contacts;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String country;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String district;
    // BigInteger maps an unbounded XML integer, so durationTime, x and y accept values of any size
    // without overflow, unlike the Long fields.
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected BigInteger durationTime;
    // The boxed Long lets the element be absent: a missing endTime, eta, sortIndex or startTime
    // element leaves the field null, and a null field is left out when marshalled.
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected Long endTime;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected Long eta;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String houseNumber;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String houseNumberExtension;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String postcode;
    // Repeated service elements are all collected in this one list in document order, with no
    // wrapper element around them.
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected List<ViewerService> service;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected Long sortIndex;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected Long startTime;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String street;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String targetDescription;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected BigInteger x;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected BigInteger y;
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected String customerNumber;

    // JAXB needs this no-argument constructor to create the object while unmarshalling; it leaves
    // every field null.
    public ViewerStopData() {
    }

    public XMLGregorianCalendar getDay() {
        return this.day;
    }

    public void setDay(XMLGregorianCalendar value) {
        this.day = value;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public ViewerConsumer getConsumer() {
        return this.consumer;
    }

    public void setConsumer(ViewerConsumer value) {
        this.consumer = value;
    }

    public ViewerContacts getContacts() {
        return this.contacts;
    }

    public void setContacts(ViewerContacts value) {
        this.contacts = value;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getDistrict() {
        return this.district;
    }

    public void setDistrict(String value) {
        this.district = value;
    }

    public BigInteger getDurationTime() {
        return this.durationTime;
    }

    public void setDurationTime(BigInteger value) {
        this.durationTime = value;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Long value) {
        this.endTime = value;
    }

    public Long getEta() {
        return this.eta;
    }

    public void setEta(Long value) {
        this.eta = value;
    }

    public String getHouseNumber() {
        return this.houseNumber;
    }

    public void setHouseNumber(String value) {
        this.houseNumber = value;
    }

    public String getHouseNumberExtension() {
        return this.houseNumberExtension;
    }

    public void setHouseNumberExtension(String value) {
        this.houseNumberExtension = value;
    }

    public String getPostcode() {
        return this.postcode;
    }

    public void setPostcode(String value) {
        this.postcode = value;
    }

    // Returns the stored list rather than a copy, so callers add or remove services through it,
    // since there is no setter.
    public List<ViewerService> getService() {
        // Creating the list lazily means this getter never returns null, even for data built by
        // hand or unmarshalled with no service element; the first call stores the new list in the
        // field.
        if (this.service == null) {
            this.service = new ArrayList();
        }

        return this.service;
    }

    public Long getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(Long value) {
        this.sortIndex = value;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Long value) {
        this.startTime = value;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getTargetDescription() {
        return this.targetDescription;
    }

    public void setTargetDescription(String value) {
        this.targetDescription = value;
    }

    public BigInteger getX() {
        return this.x;
    }

    public void setX(BigInteger value) {
        this.x = value;
    }

    public BigInteger getY() {
        return this.y;
    }

    public void setY(BigInteger value) {
        this.y = value;
    }

    public String getCustomerNumber() {
        return this.customerNumber;
    }

    public void setCustomerNumber(String value) {
        this.customerNumber = value;
    }
}
