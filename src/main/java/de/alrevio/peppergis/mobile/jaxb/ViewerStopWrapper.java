/*
 * Wraps a single ViewerStop in its own root element so that one stop can be sent as a complete
 * document; the getter and setter pass the field through unchanged.
 */
package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "",
        propOrder = {"viewerStop"}
)
@XmlRootElement(
        name = "ViewerStopWrapper",
        namespace = "http://www.alrevio.de/peppergis/mobile"
)
public class ViewerStopWrapper {
    // required = true marks the element as mandatory in a generated schema, but unmarshalling
    // without schema validation does not enforce it, so getViewerStop may still return null.
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile",
            required = true
    )
    protected ViewerStop viewerStop;

    public ViewerStopWrapper() {
    }

    public ViewerStop getViewerStop() {
        return this.viewerStop;
    }

    public void setViewerStop(ViewerStop value) {
        this.viewerStop = value;
    }
}
