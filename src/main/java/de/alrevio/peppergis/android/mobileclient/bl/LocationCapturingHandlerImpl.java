/*
 * Uploads locally stored location captures that are not yet synced. They are read through the
 * SQLite DAO, encoded as one protobuf list and posted to the server, then marked synced only when
 * the server replies OK. The DAO is released before the request and reopened for the update, so no
 * database handle is held while waiting on the network. I/O and runtime failures are logged and
 * rethrown as CommunicationException.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.communication.Communicator;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicatorImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.LocationCapturingDo;
import de.alrevio.peppergis.mobile.proto.LocationCapturingMessages;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;

public class LocationCapturingHandlerImpl implements LocationCapturingHandler
{
	/**
	 * Target name that the communicator appends to the configured server URL.
	 */
	private static final String SYNC_CAPTURED_LOCATIONS_TARGET = "syncCapturedLocations";

	private Communicator communicator;

	private Context context;

	public LocationCapturingHandlerImpl(Context context, SharedPreferences preferences)
	{
		communicator = new CommunicatorImpl(context, preferences);
		this.context = context;
	}

	@Override
	public void syncLocationCapturings() throws CommunicationException
	{

		SQLiteDao dao = null;
		try
		{
			dao = SQLiteDaoImpl.newInstance(context, false);
			List<LocationCapturingDo> unsyncedLocationCapturingDos = dao.getUnsyncedLocationCapturingDos();
			// Nulling the variable after release keeps the finally block from releasing the same
			// handle a second time.
			dao.release();
			dao = null;
			// With no unsynced entries nothing is sent and the database is not opened again.
			if (!unsyncedLocationCapturingDos.isEmpty())
			{
				Map<String, String> params = Collections.emptyMap();

				// A null reply becomes an empty string, which fails the OK test, so nothing is
				// marked synced.
				String rc = StringUtil.nullToEmpty(communicator.send(SYNC_CAPTURED_LOCATIONS_TARGET, params,
						makeProtobuf(unsyncedLocationCapturingDos))).trim();
				if (rc.trim().equals("OK"))
				{
					// This second handle is the one the finally block releases.
					dao = SQLiteDaoImpl.newInstance(context, false);
					dao.markCapturingLocationAsSynced();
				}
			}
		} catch (IOException e)
		{
			Log.w(LocationCapturingHandlerImpl.class.getName(), e.getMessage(), e);
			throw new CommunicationException(e);
		} catch (RuntimeException e)
		{
			Log.w(LocationCapturingHandlerImpl.class.getName(), e.getMessage(), e);
			throw new CommunicationException(e);
		} finally
		{
			if (dao != null)
			{
				dao.release();
			}
		}
	}

	/**
	 * Builds one message entry per capture, in list order, and serialises the whole list to bytes.
	 */
	private byte[] makeProtobuf(List<LocationCapturingDo> locationCapturings) throws IOException
	{
		LocationCapturingMessages.LocationCapturingList.Builder builder  = LocationCapturingMessages.LocationCapturingList.newBuilder();
		for (LocationCapturingDo locationCapturingDo : locationCapturings)
		{
			AddressComponent address = locationCapturingDo.getAddress();
			// Null address strings are sent empty and null coordinates as 0. Latitude takes Y and
			// longitude takes X. Time is sent in whole seconds, so 1 500 999 ms becomes 1500.
			builder.addLocationCapturingEntry(LocationCapturingMessages.LocationCapturing.newBuilder()
			.setCountry(StringUtil.nullToEmpty(address.getCountry()))
			.setPostcode(StringUtil.nullToEmpty(address.getPostcode()))
			.setCity(StringUtil.nullToEmpty(address.getCity()))
			.setDistrict(StringUtil.nullToEmpty(address.getDistrict()))
			.setStreet(StringUtil.nullToEmpty(address.getStreet()))
			.setHousenumber(StringUtil.nullToEmpty(address.getHouseNumber()))
			.setHousenumberExtension(StringUtil.nullToEmpty(address.getHouseNumberExt()))
			.setLatitude(nullToZero(address.getY()))
			.setLongitude(nullToZero(address.getX()))
			.setTimeInSeconds(locationCapturingDo.getTime().getTime() / 1000)
			.setStopId(locationCapturingDo.getStopId().longValue()));
		}
		LocationCapturingMessages.LocationCapturingList list = builder.build();
		return list.toByteArray();
	}

	private int nullToZero(Integer value)
	{
		return value == null ? 0 : value;
	}
}
