/*
 * Builds a list with one geotracking entry, then checks the file descriptor, the text form and a
 * binary round trip of the generated protobuf classes.
 */
package de.alrevio.peppergis.mobile.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.alrevio.peppergis.mobile.proto.GeoTrackingMessages.GeoTracking;
import de.alrevio.peppergis.mobile.proto.GeoTrackingMessages.GeoTrackingList;

public class GeoTrackingMessagesTest {

    @Test
    public void aGeoTrackingListIsDescribedAndPrinted() throws Exception {
        // addGeoTracking is given the entry builder, and it is built when the list is built.
        GeoTrackingList list = GeoTrackingList.newBuilder().addGeoTracking(GeoTracking.newBuilder()
                .setTourNumber("T-17").setLatitude(52520008).setLongitude(13404954).setTimeInSeconds(1700000000L).setType("GPS")).build();
        // Index 1 is the second message type declared in the proto file.
        assertEquals("de.alrevio.peppergis.mobile.proto.GeoTracking",
                GeoTrackingMessages.getDescriptor().getMessageTypes().get(1).getFullName());
        assertTrue(list.toString().contains("tourNumber: \"T-17\""));
        // Serialising and parsing back must give an equal message, since generated messages
        // compare by field values.
        assertEquals(list, GeoTrackingList.parseFrom(list.toByteArray()));
    }
}
