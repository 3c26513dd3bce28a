/*
 * Declares the operation that loads places of business from the server.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;

public interface PlaceOfBusinessHandler {

    void fetchPlaceOfBusiness() throws CommunicationException;

}
