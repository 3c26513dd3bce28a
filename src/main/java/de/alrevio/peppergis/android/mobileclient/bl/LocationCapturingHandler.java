/*
 * Declares the upload of captured locations, which may throw CommunicationException.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;

public interface LocationCapturingHandler {

	void syncLocationCapturings() throws CommunicationException;
	
}
