/*
 * Replaces the stored places of business with the server's list. The response bytes are parsed as
 * a protobuf list, all existing rows are deleted, and each entry is stored with a fresh sequential
 * id and position. The DAO is opened only after a successful parse, so a failed request or
 * unparsable reply leaves the stored rows as they were. Failures are logged and rethrown as
 * CommunicationException.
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
import de.alrevio.peppergis.android.mobileclient.domain.PlaceOfBusinessDo;
import de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class PlaceOfBusinessHandlerImpl implements PlaceOfBusinessHandler {
    private static final String FETCH_PLACE_OF_BUSINESS = "fetchPlaceOfBusiness";

    private Context context;

    private Communicator communicator;

    public PlaceOfBusinessHandlerImpl(Context context, SharedPreferences preferences) {
        this.context = context;
        this.communicator = new CommunicatorImpl(context, preferences);
    }


    @Override
    public void fetchPlaceOfBusiness() throws CommunicationException {
        Log.d(TourHandlerImpl.class.getName(), "Fetching place of business from server");
        SQLiteDao dao = null;
        try {
            // With no parameters and no body, the request is a bare POST and the raw reply bytes
            // come back.
            byte[] response = communicator.sendForByteArray(FETCH_PLACE_OF_BUSINESS, Collections.<String, String> emptyMap());

           PlaceOfBusinessMessages.PlaceOfBusinessList placeOfBusinessList = PlaceOfBusinessMessages.PlaceOfBusinessList.parseFrom(response);

            dao = SQLiteDaoImpl.newInstance(context, false);
            updatePlaceOfBusiness(placeOfBusinessList, dao);
        } catch (IOException e) {
            Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } catch (RuntimeException e) {
            Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } finally {
            if (dao != null) {
                dao.release();
            }
        }
    }

    private void updatePlaceOfBusiness(PlaceOfBusinessMessages.PlaceOfBusinessList list, SQLiteDao dao) {
        // Deleting before storing makes the table mirror the server list, so an empty list clears
        // the table.
        dao.deleteAllPlaceOfBusiness();
        List<PlaceOfBusinessMessages.PlaceOfBusiness> placeOfBusinesses = list.getPlaceOfBusinessEntryList();
        if (list != null) {
            // Ids and positions start at 0 and follow server order, so three entries get ids and
            // positions 0, 1 and 2. The flag passed is false for every entry.
            long id = 0;
            int position = 0;
            for (PlaceOfBusinessMessages.PlaceOfBusiness item : placeOfBusinesses) {
                PlaceOfBusinessDo domainObject = new PlaceOfBusinessDo(Long.valueOf(id), Integer.valueOf(position), item.getName(), item.getNumber(), false);
                // Each row is stored with the time of its own store call.
                dao.store(domainObject, System.currentTimeMillis());
                id = id + 1;
                position = position + 1;
            }
        }
    }


}
