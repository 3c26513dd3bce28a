/*
 * Declares position tracking for tours: recording a device location with its provider, tour number
 * and timestamp, uploading the stored positions (which can fail with CommunicationException),
 * trimming how many are kept, and picking the last plausible stored position of a given
 * GeoPositionType.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import android.location.Location;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;

import java.util.Date;

public interface GeoHandler {

	public void trackPosition(Location location, String provider, String tourNumber,
			Date timestamp);

	public void syncPositions() throws CommunicationException;

	public void reduceToMaxTrackings();

	/**
	 * The parameter name marks the target tour number as optional.
	 */
	public void setAutoPerimeterStatus(Location loc,
			String targetTourNumberOrNull, Date timestamp);

	public AbstractGeoPositionDo determineLastPlausiblePosition(
			GeoPositionType geoPositionType);

}
