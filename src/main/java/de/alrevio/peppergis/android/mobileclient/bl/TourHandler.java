/*
 * Declares the tour synchronisation operations: metadata and stop updates, image sync, a version
 * check returning a pair of strings, and tour sync returning a list of dates. Each may fail with
 * CommunicationException.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.mobile.proto.Mobile;

import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public interface TourHandler
{

	void updateMetaData() throws CommunicationException;

	Tupel<String, String> getVersionMatch() throws CommunicationException;

	List<Date> syncTours(boolean reset, boolean syncImages) throws CommunicationException;

	void syncImages() throws CommunicationException;

	Mobile.UpdateReport updateStops() throws CommunicationException;
}
