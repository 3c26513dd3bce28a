/*
 * Serves as a document root that carries a sequence of ViewerStop elements. The empty type name
 * makes its schema type anonymous, declared inline under the root element, and callers fill or
 * read the stops only through the lazily created list.
 */
package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "",
        propOrder = {"viewerStops"}
)
@XmlRootElement(
        name = "ViewerStopList",
        namespace = "http://www.alrevio.de/peppergis/mobile"
)
public class ViewerStopList {
    @XmlElement(
            namespace = "http://www.alrevio.de/peppergis/mobile"
    )
    protected List<ViewerStop> viewerStops;

    public ViewerStopList() {
    }

    // Never returns null, and the returned list is the stored one, so stops added through it are
    // marshalled.
    public List<ViewerStop> getViewerStops() {
        if (this.viewerStops == null) {
            this.viewerStops = new ArrayList();
        }

        return this.viewerStops;
    }
}
