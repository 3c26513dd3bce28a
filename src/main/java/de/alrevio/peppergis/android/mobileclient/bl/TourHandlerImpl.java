/*
 * Keeps the device's SQLite copy of tours in step with a server by exchanging protobuf messages
 * through a Communicator. syncTours downloads the tour tree and walks it tour, part, stop, action
 * and entry, creating, updating or deleting local rows to match, while carrying device-side binary
 * entry values across the rebuild of each stop's actions; it then renumbers tours by date.
 * updateStops uploads locally changed stops and tours, and syncImages uploads downscaled copies of
 * image files named by binary entries; both release their DAO before the network call and open a
 * fresh one afterward to clear changed and transmitted flags. The methods that touch the database
 * open their own DAO and release it in a finally block.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.activity.Preferences;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.communication.Communicator;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicatorImpl;
import de.alrevio.peppergis.android.mobileclient.communication.UpdateFailedException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.ContactDo;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.util.TourUtil;
import de.alrevio.peppergis.mobile.GpsStatus;
import de.alrevio.peppergis.mobile.proto.Metadata;
import de.alrevio.peppergis.mobile.proto.Mobile;
import de.alrevio.peppergis.mobile.proto.Mobile.Contact;
import de.alrevio.peppergis.mobile.proto.Mobile.ServiceEntry;
import de.alrevio.peppergis.mobile.proto.Mobile.SingleUpdateReport;
import de.alrevio.peppergis.mobile.proto.Mobile.StopData;
import de.alrevio.peppergis.mobile.proto.Mobile.Tour;
import de.alrevio.peppergis.mobile.proto.Mobile.TourData;
import de.alrevio.peppergis.mobile.proto.Mobile.TourPart;
import de.alrevio.peppergis.mobile.proto.Mobile.TourPartData;
import de.alrevio.peppergis.mobile.proto.Mobile.Tours;
import de.alrevio.peppergis.mobile.proto.Mobile.UpdateReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.IoUtils;

public class TourHandlerImpl implements TourHandler {

    /**
     * Communicator target names; each public method sends its request to exactly one of these.
     */
    private static final String VERSION_TARGET = "version";

    private static final String FETCH_METADATA_TARGET = "metaData";
    
    private static final String SYNC_TOURS_TARGET = "syncTours";

    private static final String UPDATE_STOPS_TARGET = "updateStops";

    private static final String SYNC_IMAGES_TARGET = "syncImages";

    /**
     * Built in the constructor from the same context and preferences as formHandler; every server
     * request goes through it.
     */
    private Communicator communicator;
    
    /**
     * Used only to recompute the done status of all tours at the end of updateTours.
     */
    private FormHandler formHandler;
    
    /**
     * Passed to SQLiteDaoImpl.newInstance each time a method needs database access; no DAO is kept
     * between calls.
     */
    private Context context;

    public TourHandlerImpl(Context ctx, SharedPreferences sharedPreferences) {
        this.communicator = new CommunicatorImpl(ctx, sharedPreferences);
        this.formHandler = new FormHandlerImpl(ctx, sharedPreferences);
        this.context = ctx;
    }

    /**
     * Fetches the tours from the server, applies them locally and returns the exceeded dates the
     * server reported. A CommunicationException from the request propagates as is, while
     * IOException (including a protobuf parse failure), FactoryConfigurationError and any
     * RuntimeException from the local update are logged and wrapped in a CommunicationException.
     * reset also controls deletion: on a reset, local tours the server omits are kept, and so are
     * parts and stops.
     */
    @Override
    public List<Date> syncTours(boolean reset, boolean syncImages) throws CommunicationException {
        SQLiteDao dao = null;
        List<Date> result;
        Log.d(TourHandlerImpl.class.getName(), "Fetching targets from server");
        result = Collections.emptyList();
        try {
            // request tours from server
            Map<String, String> map = new HashMap<String, String>();
            // The server receives reset as "update" and the image flag as "withImagesAndPdfs",
            // both as "true" or "false".
            map.put("update", Boolean.toString(reset));
            map.put("withImagesAndPdfs", Boolean.toString(syncImages));
            byte[] byteArray = this.communicator.sendForByteArray(SYNC_TOURS_TARGET, map);
            // handle answer
            Tours tours = Mobile.Tours.parseFrom(byteArray);
            // The DAO is opened only after the answer has parsed, so a failed request never holds
            // the database.
            Log.d(TourHandlerImpl.class.getName(), "Updating to local database");
            dao = SQLiteDaoImpl.newInstance(this.context, false);
            // Server binary values are kept only when not resetting and images were requested;
            // e.g. reset=false, syncImages=true gives true, while reset=true gives false whatever
            // syncImages is, and then device-side binary values are collected and restored.
            updateTours(tours, dao, reset, !reset && syncImages);
            // Runs after updateTours so the tour positions computed from dates overwrite the
            // server sort indexes that updateTour stored.
            result = getExceededDates(tours);
            reorgTourSortOrder(dao);
        } catch (IOException e) {
            Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } catch (FactoryConfigurationError e) {
            Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } catch (RuntimeException e) {
            Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } finally {
            // dao is still null here when the request or parsing failed before it was opened.
            if (dao != null) {
                dao.release();
            }
        }
        return result;
    }

    /**
     * Extracts the list of date from the tours dto
     * @param tours the dto
     * @return the list
     */
    private List<Date> getExceededDates(Tours tours) {
        // Each long is handed to Date(long), so the server values are read as milliseconds since
        // the epoch.
        List<Date> result = new ArrayList<Date>(tours.getExceededDatesCount());
        for (Long date : tours.getExceededDatesList()) {
            result.add(new Date(date));
        }
        return result;
    }

    /**
     * Sets the sort order of the locally stored tours according to their dates.
     * @param dao the dao
     */
    private void reorgTourSortOrder(SQLiteDao dao) {
        // Tours with no date compare as if dated at the epoch, so they come first, and equal dates
        // fall back to id order; e.g. A(id 5, no date), C(id 2, date D), B(id 3, date D) get
        // positions 0, 1 and 2.
        List<TourDo> allTours = dao.getAllTours();
        Collections.sort(allTours, new Comparator<TourDo>() {
            @Override
            public int compare(TourDo o1, TourDo o2) {
                Date date1 = o1.getDate();
                Date date2 = o2.getDate();
                if (date1 == null) {
                    date1 = new Date(0L);
                }
                if (date2 == null) {
                    date2 = new Date(0L);
                }
                int result = date1.compareTo(date2);
                if (result == 0) {
                    result = o1.getId().compareTo(o2.getId());
                }
                return result;
            }
        });
        // Positions are dense from 0 to n-1, and every tour is stored again whether or not its
        // position changed.
        int i = 0;
        for (TourDo td : allTours) {
            td.setSortOrder(i);
            dao.store(td, System.currentTimeMillis());
            i++;
        }
    }

    /**
     * Updates the tours to the local database.
     * @param toursDto syncer dto
     * @param dao dao
     * @param resetData flag
     */
    private void updateTours(Mobile.Tours toursDto, SQLiteDao dao, boolean resetData, boolean keepStoredBinaryValues) {
        // Holds the ids of all local tours; each id the server mentions is removed and the rest
        // are deleted after the loop. On a reset it is an immutable empty set, whose remove simply
        // returns false, so no local tour is deleted for being absent. Done status for every tour
        // is recomputed once all changes are applied.
        Set<Long> unseenTourIds = new HashSet<Long>();
        if (resetData) {
            unseenTourIds = Collections.emptySet();
        } else {
            List<TourDo> allTours = dao.getAllTours();
            for (TourDo td : allTours) {
                unseenTourIds.add(td.getId());
            }
        }
        // The device's binary values are collected before any tour is touched, because updateStop
        // deletes every action of each stop it rebuilds, entries included, and would otherwise
        // lose them.
        Map<Tupel<Long, Long>, Map<String,String>> binaryValues = Collections.emptyMap();
        if (!keepStoredBinaryValues) {
            binaryValues = getBinaryMap(dao);
        }
        List<Tour> tours = toursDto.getToursList();
        for (Tour t : tours) {
            long id = t.getId();
            // if delete flag is set
            Boolean ldelete = t.hasDelete() ? t.getDelete() : false;
            // A missing delete flag counts as false; a deleted id still leaves the unseen set so
            // it is not deleted twice.
            if (ldelete != null && ldelete) {
                dao.deleteTour(id);
            } else {
                // update fields
                updateTour(t, dao, resetData, keepStoredBinaryValues, binaryValues);
            }
            unseenTourIds.remove(id);
        }
        // remove tours which are not sent by the server
        for (Long unseenTourId : unseenTourIds) {
            dao.deleteTour(unseenTourId);
        }
        // update done information in tours
        TourUtil.calculateDoneStatusForTours(dao.getAllTours(), this.formHandler, dao);
        // done for udpate of tours
    }

    /**
     * Groups every stored binary entry value by (stop id, action relation id) and then by entry
     * key. The relation id is used rather than the action id because updateStop recreates actions
     * with new ids on each sync, while stop id and relation id survive. Two entries with the same
     * key under one stop and relation leave only the last value read.
     */
    private Map<Tupel<Long, Long>, Map<String, String>> getBinaryMap(SQLiteDao dao) {
        List<StopActionEntryDo> binaryStopActionEntries = dao.getAllBinaryStopActionEntries();
        Map<Tupel<Long, Long>, Map<String, String>> result = new HashMap<Tupel<Long, Long>, Map<String, String>>();
        for (StopActionEntryDo saed : binaryStopActionEntries) {
            String key = saed.getKey();
            // A missing action or stop here raises a NullPointerException, which syncTours
            // rethrows as a CommunicationException.
            StopActionDo action = dao.getActionById(saed.getStopActionId());
            Long relationId = action.getRelationId();
            StopDo stop = action.getStop(dao);
            Tupel<Long, Long> tupel = new Tupel<Long, Long>(stop.getId(), relationId);
            Map<String, String> map = result.get(tupel);
            if (map == null) {
                map = new HashMap<String, String>();
                result.put(tupel, map);
            }
            map.put(key, saed.getValue());
        }
        return result;
    }
    
    /**
     * Creates the tour when its id is new, taking start and end kilometers from the server (0 when
     * absent); an existing tour only gets sort order, name, date and information overwritten and
     * keeps every other stored value. Information defaults to an empty string when the server
     * omits it. Parts are then synced below with the tour date, which their stops use as the base
     * for relative times.
     */
    private void updateTour(Tour t, SQLiteDao dao, boolean resetData, boolean keepStoredBinaryValues, Map<Tupel<Long, Long>, Map<String, String>> binaryValues) {
        long id = t.getId();
        TourDo old = dao.getTourById(id);
        TourData tourData = t.getTourData();
        // This server index is replaced later by reorgTourSortOrder, which orders by date.
        Integer index = tourData.getSortIndex();
        String name = tourData.getName();
        Date date = MobileTools.toDate(tourData.getDate());
        String information = "";
        if (tourData.hasInformation()) {
            information = tourData.getInformation();
        }
        if (old == null) {
            // create
            old = new TourDo(id, index, name, date, null, t.hasStartKilometer() ? t.getStartKilometer() : 0, null, t.hasEndKilometer() ? t.getEndKilometer() : 0, information, false, false);
        } else {
            // update
            old.setSortOrder(index);
            old.setName(name);
            old.setDate(date);
            old.setInformation(information);
        }
        // The tour row is stored before any part is processed, and each part receives this tour's
        // id as its parent.
        dao.storeTour(old, System.currentTimeMillis());
        // update tour parts
        List<TourPart> tourParts = t.getTourPartsList();
        // The parts are collected from the local database, so local parts absent from the server
        // list are removed unless this is a reset.
        Set<Long> unseenTourPartIds = new HashSet<Long>();
        // For a newly created tour this reads children already stored under its id, so parts sent
        // earlier under the same tour id are also checked.
        for (TourPartDo part : old.getChildren(dao)) {
            unseenTourPartIds.add(part.getId());
        }
        for (TourPart tp : tourParts) {
            Boolean ldelete = tp.hasDelete() ? tp.getDelete() : false;
            long tourPartId = tp.getId();
            if (ldelete != null && ldelete) {
                // delete tour part
                dao.deleteTourPart(tourPartId);
            } else {
                // update part
                updateTourPart(tp, id, date, dao, resetData, keepStoredBinaryValues, binaryValues);
            }
            // Deleted and updated parts both leave the unseen set, so only parts the server
            // omitted remain.
            unseenTourPartIds.remove(tourPartId);
        }
        // only if there is no reset, we delete unseen parts
        if (!resetData) {
            // remove tour parts which are not sent from servers
            for (Long unseenTourPartId : unseenTourPartIds) {
                dao.deleteTourPart(unseenTourPartId);
            }
        }
    }

    /**
     * Same create-or-update pattern one level down: an existing part only gets sort order and
     * title replaced, a missing name becomes an empty string, and its stops are then synced
     * against the local children of this part.
     */
    private void updateTourPart(TourPart tp, long tourId, Date date, SQLiteDao dao, boolean resetData, boolean keepStoredBinaryValues, Map<Tupel<Long, Long>, Map<String, String>> binaryValues) {
        long id = tp.getId();
        TourPartData tourPartData = tp.getTourPartData();
        Integer index = tourPartData.getSortIndex();
        String name = tourPartData.hasName() ? tourPartData.getName() : "";
        TourPartDo old = dao.getPartById(id);
        if (old == null) {
            // create
            old = new TourPartDo(id, index, name, tourId, false);
        } else {
            // update
            old.setSortOrder(index);
            // The tour id is set only when the part is created; an existing part keeps its stored
            // parent.
            old.setTitle(name);
        }
        dao.storePart(old, System.currentTimeMillis());
        // update stops
        List<Mobile.Stop> stopsList = tp.getStopsList();
        List<StopDo> stops = old.getChildren(dao);
        Set<Long> unseenStopIds = new HashSet<Long>();
        for (StopDo s : stops) {
            unseenStopIds.add(s.getId());
        }
        for (Mobile.Stop s : stopsList) {
            Boolean ldelete = s.hasDelete() ? s.getDelete() : false;
            long stopId = s.getId();
            if (ldelete != null && ldelete) {
                dao.deleteStop(stopId);
            } else {
                updateStop(s, id, date, dao, keepStoredBinaryValues, binaryValues);
            }
            unseenStopIds.remove(stopId);
        }
        // As for parts, a reset keeps local stops the server no longer lists.
        if (!resetData) {
            // remove stops which are not sent from server
            for (Long stopId : unseenStopIds) {
                dao.deleteStop(stopId);
            }
        }
    }

    /**
     * Rebuilds one stop from the server data. Scalar fields and the address are created or
     * overwritten, then every action with its entries and every contact is deleted and recreated
     * from the message. Device binary values for the stop come from binaryValues and are merged
     * into the new entries, and the stop's current done flag is copied to all new rows.
     */
    private void updateStop(Mobile.Stop stop, long partId, Date date, SQLiteDao dao, boolean keepStoredBinaryValues, Map<Tupel<Long, Long>, Map<String, String>> binaryValues) {
        long id = stop.getId();
        StopData stopData = stop.getStopdata();
        Integer sortIndex = stopData.getSortIndex();
        StopDo stopDo = dao.getStopById(id);
        AddressComponent address = null;
        String targetDescription = stopData.getTargetDescription();
        String country = stopData.getCountry();
        String postcode = stopData.getPostcode();
        String city = stopData.getCity();
        String district = stopData.getDistrict();
        String street = stopData.getStreet();
        String housenumber = stopData.getHouseNumber();
        String housenumberExt = stopData.getHouseNumberExtension();
        // Start, end and ETA arrive as minute offsets from the tour date; e.g. a start time of 450
        // adds 7 hours 30 minutes to the normalized tour date.
        Date startDate = getRelativeDate(date, stopData.getStartTime());
        Date endDate = getRelativeDate(date, stopData.getEndTime());
        Date eta = getRelativeDate(date, stopData.getEta());
        Integer duration = null;
        if (stopData.hasDurationTime()) {
            duration = stopData.getDurationTime();
        }
        Integer x = null;
        if (stopData.hasX()) {
            // Server coordinates are rounded to whole numbers; Math.round turns 12.6 into 13 and
            // -3.5 into -3.
            x = (int) Math.round(stopData.getX());
        }
        Integer y = null;
        if (stopData.hasY()) {
            y = (int) Math.round(stopData.getY());
        }
        String parkingInformation = null;
        if (stopData.hasParkingInformation()) {
            parkingInformation = stopData.getParkingInformation();
        }
        String delivererInformation = null;
        if (stopData.hasDelivererInformation()) {
            delivererInformation = stopData.getDelivererInformation();
        }
        Date timeWindowStart = null;
        if (stopData.hasTimeWindowStart()) {
            timeWindowStart = MobileTools.toDate(stopData.getTimeWindowStart());
        }
        Date timeWindowEnd = null;
        if (stopData.hasTimeWindowEnd()) {
            timeWindowEnd = MobileTools.toDate(stopData.getTimeWindowEnd());
        }
        String information = null;
        if (stopData.hasInformation()) {
            information = stopData.getInformation();
        }
        Integer gpsDuration = null;
        if (stopData.hasGpsDuration()) {
            // The server long is narrowed to int, so values outside the int range wrap.
            gpsDuration = (int)stopData.getGpsDuration();
        }
        if (stopDo == null) {
            // create
            address = new AddressComponent(country, postcode, city, district, street, housenumber, housenumberExt, x, y);
            // A new stop starts not done; the null stands for the actual arrival time, which is
            // not in StopData.
            stopDo = new StopDo(id, sortIndex, targetDescription, address, false, eta, startDate, endDate, duration, partId, parkingInformation, delivererInformation, timeWindowStart, timeWindowEnd, information, false, null, gpsDuration, false);
        } else {
            // update
            stopDo.setSortOrder(sortIndex);
            // An existing stop keeps whatever is not set here, including its done flag, which the
            // rebuilt rows below copy.
            stopDo.setTitle(targetDescription);
            stopDo.setEta(eta);
            stopDo.setStartTime(startDate);
            stopDo.setEndTime(endDate);
            stopDo.setDuration(duration);
            stopDo.setParkingInformation(parkingInformation);
            stopDo.setDelivererInformation(delivererInformation);
            stopDo.setTimeWindowStart(timeWindowStart);
            stopDo.setTimeWindowEnd(timeWindowEnd);
            stopDo.setInformation(information);
            // The address object held by the stop is changed in place, so storeStop writes these
            // values with the stop.
            address = stopDo.getAddress();
            address.setCountry(country);
            address.setPostcode(postcode);
            address.setCity(city);
            address.setDistrict(district);
            address.setStreet(street);
            address.setHouseNumber(housenumber);
            address.setHouseNumberExt(housenumberExt);
            address.setX(x);
            address.setY(y);
        }
        // The stop is stored before its actions are rebuilt, and every action below is tied to the
        // stop through id.
        dao.storeStop(stopDo, System.currentTimeMillis());
        // delete all existing actions and entries
        List<StopActionDo> actions = dao.getActionsForStop(stopDo);
        // Existing actions go with their entries; the new ones get fresh ids, which is why binary
        // values are matched by stop and relation id.
        for (StopActionDo action : actions) {
            dao.deleteCascade(action);
        }
        // Actions and their entries are numbered from 0 in the order the server lists them.
        int actionIndex = 0;
        // Read once from the stored stop and copied to every action, entry and contact created
        // below.
        boolean stopDone = stopDo.isDone();
        for (Mobile.Service s : stopData.getServiceList()) {
            // Service time is in seconds; it becomes milliseconds at construction, e.g. 1700
            // becomes Date(1700000).
            Long actionTime = s.hasTime() ? s.getTime() : null;
            long relId = s.getRelationId();
            // Both the perimeter and the minimum duration are narrowed from long to int.
            Integer mobileAutoGpsPerimeter = s.hasAutoGpsPerimeter() ? (int) s.getAutoGpsPerimeter() : null;
            // The status string from the server is turned into a GpsStatus by name.
            GpsStatus gpsStatus = GpsStatus.valueOf(s.getGpsStatus());
            Date gpsEnterTime = s.hasGpsEnterTime() ? MobileTools.toDate(Long.valueOf(s.getGpsEnterTime())) : null;
            Date gpsExitTime = s.hasGpsExitTime() ? MobileTools.toDate(Long.valueOf(s.getGpsExitTime())) : null;
            Integer minAutoGpsDuration = s.hasMinAutoGpsDuration() ? (int)s.getMinAutoGpsDuration() : null;
            // The action has a null id until storeAction; the id read just after is used as the
            // parent of every entry stored for it.
            StopActionDo sad = new StopActionDo(null, actionIndex, id, relId, s.getServiceId(), actionTime == null ? null : new Date(actionTime * 1000), s.hasX() ? s.getX() : null, s.hasY() ? s.getY() : null, gpsStatus, mobileAutoGpsPerimeter, gpsEnterTime, gpsExitTime, minAutoGpsDuration, stopDone);
            dao.storeAction(sad, System.currentTimeMillis());
            // process entries
            Long actionId = sad.getId();
            // Device values for this stop and relation; an empty map stands in when there are
            // none, so lookups below need no null check.
            Map<String, String> entries = binaryValues.get(new Tupel<Long, Long>(id, relId));
            if (entries == null) {
                entries = Collections.emptyMap();
            }
            // store values sent from server
            int entryIndex = 0;
            // The loop keeps entryIndex running so device-only entries appended below continue the
            // numbering.
            for (Mobile.ServiceEntry se : s.getServiceEntryList()) {
                String key = se.getKey();
                String value = null;
                boolean isBinary = false;
                // A text value wins over bytes; bytes are written to a file and the entry stores
                // that file's path.
                if (se.hasValue()) {
                    value = se.getValue();
                } else if (se.hasBytesValue()) {
                    isBinary = true;
                    value = storeDownBinaryData(se);
                }
                // Unless server values are kept, a device value for the same key replaces the path
                // just written and leaves the map, so it is not added a second time below.
                if (isBinary && !keepStoredBinaryValues) {
                    String binaryValue = entries.remove(key);
                    if (binaryValue != null) {
                        value = binaryValue;
                    }
                }
                // An entry with neither a text nor a bytes value is stored with a null value.
                dao.store(new StopActionEntryDo(null, entryIndex, key, value, actionId, isBinary, true, stopDone), System.currentTimeMillis());
                entryIndex++;
            }
            // store image values which only exist on the device
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                // Device values whose keys the server did not send are appended after its entries
                // as binary entries; e.g. two server entries and one leftover give indexes 0, 1
                // and 2.
                dao.store(new StopActionEntryDo(null, entryIndex, entry.getKey(), entry.getValue(), actionId, true, true, stopDone), System.currentTimeMillis());
                entryIndex++;
            }
            actionIndex++;
        }
        // delete all existing contacts
        List<ContactDo> contacts = stopDo.getContacts(dao);
        // Contacts are replaced wholesale, then numbered from 0 in server order.
        for (ContactDo contact : contacts) {
            dao.delete(contact);
        }
        // and store new contact entries
        int index = 0;
        // Each new contact is tied to this stop's id and copies the stop's done flag.
        for (Contact ce : stopData.getContactsList()) {
            ContactDo contactDo = new ContactDo(null, index, ce.getName(), ce.getTelephoneNumber(), id, stopDone);
            dao.store(contactDo, System.currentTimeMillis());
            index++;
        }
        // done with synching the stop
    }

    /**
     * Writes the entry's bytes to a new file with a unique name ending in ".pep" inside a
     * "peppergis" folder on external storage and returns its absolute path. On an IOException the
     * error is logged and an empty string is returned.
     */
    private String storeDownBinaryData(ServiceEntry entry) {
        ByteString bytes = entry.getBytesValue();
        File folder = new File(Environment.getExternalStorageDirectory(), "peppergis");
        // The result of mkdirs is not checked; a missing folder makes createTempFile throw, which
        // yields the empty path.
        folder.mkdirs();
        String result = "";
        try {
            File file = File.createTempFile("peppergis", ".pep", folder);
            IoUtils.copyStream(new ByteArrayInputStream(bytes.toByteArray()), new FileOutputStream(file));
            result = file.getAbsolutePath();
        } catch (IOException e) {
            android.util.Log.e("PEPPER", e.getMessage(), e);
        }
        return result;
    }

    private Date getRelativeDate(Date date, long minutes) {
        // The minute offset is narrowed to int before MobileTools.add applies it to the normalized
        // date.
        Date normalizedDate = MobileTools.normalize(date);
        return MobileTools.add(normalizedDate, Calendar.MINUTE, (int) minutes);
    }

    /**
     * Uploads every locally changed stop and tour in one MobileUpdate and returns the server's
     * UpdateReport. When nothing has changed no request is sent and an empty report is returned.
     * Binary entries are left out of the payload for syncImages, and stops holding untransmitted
     * binaries remain marked changed afterward.
     */
    @Override
    public UpdateReport updateStops() throws CommunicationException {
        SQLiteDao dao = SQLiteDaoImpl.newInstance(context, true);
        try {
            // Resolve changed stops
            List<StopDo> changedStops = dao.getChangedStops();
            // Collects binary entries not yet transmitted; any of them later keeps its stop marked
            // changed.
            Set<StopActionEntryDo> untransmittedBinaryEntries = new HashSet<StopActionEntryDo>();
            // The value of every entry read for the request, by entry id: one that differs after
            // the request was changed during it and is not marked transmitted.
            Map<Long, String> readValues = new HashMap<Long, String>();

            // Resolve changes stop dos to transmittable objects
            Mobile.MobileUpdate.Builder mobileUpdate = null;
            // The builder is created only when there is something to send; null later means no
            // request at all.
            if (!changedStops.isEmpty()) {
                mobileUpdate = Mobile.MobileUpdate.newBuilder();
                for (StopDo changedStop : changedStops) {
                    Mobile.Stop.Builder stop = Mobile.Stop.newBuilder();
                    // The device never asks the server to delete a stop.
                    stop.setDelete(false);
                    stop.setId(changedStop.getId());
                    Mobile.StopData.Builder stopData = Mobile.StopData.newBuilder();
                    Date actualTimeOfArrival = changedStop.getActualTimeOfArrival();
                    if (actualTimeOfArrival != null) {
                        stopData.setActualTimeOfArrival(actualTimeOfArrival.getTime());
                    }
                    Integer gpsDuration = changedStop.getGpsDuration();
                    if (gpsDuration != null) {
                        stopData.setGpsDuration(gpsDuration.longValue());
                    }

                    // Each action becomes one Service, matched on the server by relation id and
                    // service id.
                    for (StopActionDo stopActionDo : changedStop.getActions(dao)) {
                        Mobile.Service.Builder service = Mobile.Service.newBuilder();
                        service.setRelationId(stopActionDo.getRelationId());
                        service.setServiceId(stopActionDo.getServiceId());
                        Date lastUpdateTime = stopActionDo.getLastUpdateTime();
                        if (lastUpdateTime != null) {
                            // Milliseconds are turned back into the seconds used on the wire, e.g.
                            // 1700000 ms becomes 1700.
                            service.setTime(lastUpdateTime.getTime() / 1000);
                        }
                        Double x = stopActionDo.getX();
                        if (x != null) {
                            service.setX(x);
                        }
                        Double y = stopActionDo.getY();
                        if (y != null) {
                            service.setY(y);
                        }
                        List<StopActionEntryDo> entries = stopActionDo.getStopActionEntryDos(dao);
                        for (StopActionEntryDo entryDo : entries) {
                            // Every entry value is recorded, binary or not, so the second pass can
                            // tell which ones changed during the request.
                            readValues.put(entryDo.getId(), entryDo.getValue());
                            // Binary entries are never sent here; only untransmitted ones are
                            // noted, then the entry is skipped.
                            if (entryDo.isBinary()) {
                                if (!entryDo.isTransmitted()) {
                                    untransmittedBinaryEntries.add(entryDo);
                                }
                                continue;
                            }
                            Mobile.ServiceEntry.Builder serviceEntry = Mobile.ServiceEntry.newBuilder();
                            serviceEntry.setKey(entryDo.getKey());
                            String value = entryDo.getValue();
                            if (value != null) {
                                serviceEntry.setValue(value);
                            }
                            service.addServiceEntry(serviceEntry);
                        }
                        // A null GPS status would throw a NullPointerException here, which is
                        // rethrown as a CommunicationException.
                        service.setGpsStatus(stopActionDo.getGpsStatus().name());
                        Date gpsEnterTime = stopActionDo.getGpsEnterTime();
                        if (gpsEnterTime != null) {
                            service.setGpsEnterTime(MobileTools.toLong(gpsEnterTime));
                        }
                        Date gpsExitTime = stopActionDo.getGpsExitTime();
                        if (gpsExitTime != null) {
                            service.setGpsExitTime(MobileTools.toLong(gpsExitTime));
                        }
                        stopData.addService(service);
                    }
                    stop.setStopdata(stopData);
                    mobileUpdate.addStops(stop);
                }

            }
            // Resolve changed tours
            
            List<TourDo> changedTours = dao.getChangedTours();
            // Tours reuse the builder created for stops, or create it when only tours changed.
            if (!changedTours.isEmpty()) {
                if (mobileUpdate == null) {
                    mobileUpdate = Mobile.MobileUpdate.newBuilder();
                }
                for (TourDo tourDo : changedTours) {
                    Mobile.Tour.Builder tour = Mobile.Tour.newBuilder();
                    tour.setId(tourDo.getId());
                    tour.setStartKilometer(tourDo.getStartMileage());
                    tour.setEndKilometer(tourDo.getEndMileage());
                    // Start and end times are read directly, so a changed tour without them raises
                    // a NullPointerException that becomes a CommunicationException.
                    tour.setStartTime(tourDo.getStartTime().getTime());
                    tour.setEndTime(tourDo.getEndTime().getTime());
                    mobileUpdate.addTours(tour);
                }
            }
            
            // The DAO is released before the request so the database is not held during the
            // network call; setting it to null stops the finally block from releasing it again.
            dao.release();
            dao = null;
            Mobile.UpdateReport ur = null;
            if (mobileUpdate == null) {
                ur = Mobile.UpdateReport.newBuilder().build();
            } else {
                try {
                    // A reply that fails to parse throws InvalidProtocolBufferException, an
                    // IOException, which is wrapped below.
                    byte[] response = this.communicator.sendForByteArray(UPDATE_STOPS_TARGET, null, mobileUpdate.build().toByteArray());
                    ur = Mobile.UpdateReport.parseFrom(response);
                } catch (CommunicationException e) {
                    // The failure carries the number of stops that were to be sent.
                    throw new UpdateFailedException(changedStops.size(), e);
                }
                // Now process all cases for mobile updates
                // First, reset dirty flag
                dao = SQLiteDaoImpl.newInstance(context, false);

                // One timestamp is shared by all the stop and entry writes below.
                long currentTimeMillis = System.currentTimeMillis();
                // Stops the server did not accept keep their changed flag and are sent again on
                // the next call.
                for (SingleUpdateReport su : ur.getSingleUpdateReportList()) {
                    if (!su.getSuccess()) {
                        continue;
                    }
                    StopDo data = dao.getStopById(su.getStopId());
                    boolean hasUnsentBinaries = false;
                    // Now iterate through the actions
                    for (StopActionDo action : data.getActions(dao)) {
                        // Iterate through the binaries
                        for (StopActionEntryDo entryDo : action.getStopActionEntryDos(dao)) {
                            // An entry still waiting for syncImages, or one changed or added during
                            // the request, keeps the whole stop marked as changed.
                            if (untransmittedBinaryEntries.contains(entryDo)
                                    || !new EqualsBuilder().append(entryDo.getValue(), readValues.get(entryDo.getId())).isEquals()) {
                                // E.g. an entry read as "a" and changed to "b" during the request
                                // compares unequal, and an entry added meanwhile has no recorded
                                // value, so either keeps the stop changed.
                                hasUnsentBinaries = true;
                                continue;
                            }
                            // Entries that match what was read are marked transmitted, text
                            // entries included.
                            entryDo.setTransmitted(true);
                            dao.store(entryDo, currentTimeMillis);
                        }
                    }
                    // The changed flag is cleared only when every entry of every action passed the
                    // check.
                    if (!hasUnsentBinaries) {
                        data.setChanged(false);
                        dao.storeStop(data,  currentTimeMillis);
                    }
                }
                // Tours are cleared once the request has returned, without consulting the report.
                for (TourDo changedTour : changedTours) {
                    changedTour.setChanged(false);
                    dao.store(changedTour, System.currentTimeMillis());
                }
            }
            return ur;
        } catch (CommunicationException e) {
            // A CommunicationException is only logged and rethrown; other failures below are
            // wrapped in one.
            android.util.Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            android.util.Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } catch (FactoryConfigurationError e) {
            android.util.Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } catch (RuntimeException e) {
            android.util.Log.e(TourHandlerImpl.class.getName(), e.getMessage(), e);
            throw new CommunicationException(e);
        } finally {
            // dao is null here when it was released before the request and no second DAO was
            // opened.
            if (dao != null) {
                dao.release();
            }
        }
    }
    /**
     * Uploads downscaled copies of the image files named by binary entries of stops with
     * untransmitted images. Only stops where at least one file exists are put in the request, but
     * when none exists an update without stops is still sent. Entries are marked transmitted only
     * when the server answers "OK"; any other answer leaves everything to be retried on the next
     * call.
     */
    @Override
    public void syncImages()
            throws CommunicationException {
        SQLiteDao dao = null;
        try {
            dao = SQLiteDaoImpl.newInstance(this.context, false);
            // The stop list is read once; after the upload the second pass reads these stops again
            // and marks only the binary values that were read here, by entry id.
            List<StopDo> syncableStops = dao.getStopsWithUntransmittedImagesAttached();
            // Entry id to the value read for the upload, recorded even when no file exists for it.
            Map<Long, String> sentValues = new HashMap<Long, String>();

            Log.i("PEPPER", syncableStops.size() + " stops for image syncing found");

            // Nothing to do: return before any request; the finally block still releases the DAO.
            if (syncableStops.isEmpty()) {
                return;
            }
            // resolve all stops in the list
            Mobile.MobileUpdate.Builder mu = Mobile.MobileUpdate.newBuilder();
            // resolve stops and actions
            for (StopDo stopDo : syncableStops) {
                Mobile.Stop.Builder stop = Mobile.Stop.newBuilder();
                stop.setDelete(false);
                stop.setId(stopDo.getId());
                Mobile.StopData.Builder stopData = Mobile.StopData.newBuilder();
                boolean imagesExist = false;
                for (StopActionDo stopActionDo : stopDo.getActions(dao)) {
                    Mobile.Service.Builder service = Mobile.Service.newBuilder();
                    service.setRelationId(stopActionDo.getRelationId());
                    service.setServiceId(stopActionDo.getServiceId());
                    List<StopActionEntryDo> entries = stopActionDo.getStopActionEntryDos(dao);
                    for (StopActionEntryDo entryDo : entries) {
                        if (entryDo.isBinary()) {
                            Mobile.ImageServiceEntry.Builder serviceEntry = Mobile.ImageServiceEntry.newBuilder();
                            serviceEntry.setKey(entryDo.getKey());
                            String value = entryDo.getValue();
                            sentValues.put(entryDo.getId(), value);
                            ByteString imageData = null;
                            // A null path or a file that no longer exists sends the entry with its
                            // value cleared.
                            if (value != null && new File(value).exists()) {
                                Log.i("PEPPER", "Filename: " + value);
                                imageData = getImageData(value);
                                imagesExist = true;
                            }
                            // getImageData also returns null when the image size cannot be read,
                            // which clears the value as well.
                            if (imageData == null) {
                                serviceEntry.clearValue();
                            } else {
                                serviceEntry.setValue(imageData);
                            }
                            service.addImage(serviceEntry);
                        }
                    }
                    stopData.addService(service);
                }
                stop.setStopdata(stopData);
                Log.i("PEPPER", "Image exists: " + imagesExist);
                // A stop whose entries name no existing file stays out of the request.
                if (imagesExist) {
                    mu.addStops(stop);
                }
            }
            // Released before the upload so the database is not held during the network call.
            dao.release();
            dao = null;

            Map<String, String> empty = Collections.emptyMap();
            String result = this.communicator.send(SYNC_IMAGES_TARGET, empty, mu.build().toByteArray());

            // The reply is trimmed and compared without case, so " ok\n" is accepted; anything
            // else, including null, returns without marking anything.
            if (result == null || !result.trim().equalsIgnoreCase("OK")) {
                return;
            }

            // A fresh DAO is opened only after a successful upload, for the marking pass.
            dao = SQLiteDaoImpl.newInstance(this.context, false);

            long now = System.currentTimeMillis();
            for (StopDo syncableStop : syncableStops) {
                // Read again, so that what was captured during the upload is not overwritten.
                StopDo stopDo = dao.getStopById(syncableStop.getId());
                // Despite its name, set when a non-binary entry of the stop is still
                // untransmitted.
                boolean hasImages = false;
                for (StopActionDo stopActionDo : stopDo.getActions(dao)) {
                    List<StopActionEntryDo> entries = stopActionDo.getStopActionEntryDos(dao);
                    for (StopActionEntryDo entryDo : entries) {
                        // Binary entries still holding the value that was read for the upload are
                        // marked transmitted; one captured since stays untransmitted for the next
                        // call. A stop stays changed while any non-binary entry is still
                        // untransmitted, because updateStops has not yet delivered it.
                        if (entryDo.isBinary()) {
                            // EqualsBuilder also treats two nulls as equal, so an entry read with
                            // a null value and still null is marked.
                            if (new EqualsBuilder().append(entryDo.getValue(), sentValues.get(entryDo.getId())).isEquals()) {
                                entryDo.setTransmitted(true);
                                dao.store(entryDo, now);
                            }
                            continue;
                        }
                        if (!entryDo.isTransmitted()) {
                            hasImages = true;
                        }
                    }
                }
                if (!hasImages) {
                    stopDo.setChanged(false);
                    dao.storeStop(stopDo,  now);
                }
            }
        } catch (CommunicationException e) {
            android.util.Log.e("PEPPER", e.getMessage(), e);
            throw e;
        } catch (FactoryConfigurationError e) {
            android.util.Log.e("PEPPER", e.getMessage(), e);
            throw new CommunicationException(e);
        } catch (RuntimeException e) {
            android.util.Log.e("PEPPER", e.getMessage(), e);
            throw new CommunicationException(e);
        } finally {
            // dao is null when released before the upload and not reopened because the server
            // answer was not "OK".
            if (dao != null)
                dao.release();
        }
    }
    /**
     * Reads an image file and returns it as JPEG bytes at quality 100, decoded at a reduced size
     * that fits within 640 by 480. Returns null when the file's dimensions cannot be read.
     */
    private ByteString getImageData(String name) {
        ByteString imageData = null;

        // Disk reads and writes are permitted for the calling thread; the policy stays in force
        // after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitDiskWrites().permitDiskReads().build();
        StrictMode.setThreadPolicy(policy);

        // The VM policy is replaced by one built with no checks enabled, also for the rest of the
        // process.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);


        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first decode reads only the image dimensions into opt without loading pixels.
        opt.inJustDecodeBounds = true;
        Bitmap result = null;
        BitmapFactory.decodeFile(name, opt);
        int width = opt.outWidth;
        int height = opt.outHeight;
        // A zero or negative size means the file could not be read as an image.
        if ((width <= 0) || (height <= 0)) {
            return null;
        }
        Log.i("PEPPER", "Sync-Image: W: " + width + " H: " + height);

        int factor;

        // Finds the smallest integer factor for which width/factor is at most 640 and
        // height/factor at most 480; e.g. 3264x2448 gives 652 at factor 5, which is over 640, and
        // 544x408 at factor 6.
        for (factor = 1; (width / factor > 640) || (height / factor > 480); factor++) ;


        Log.i("PEPPER", "Factor: " + factor);

        BitmapFactory.Options opt2 = new BitmapFactory.Options();
        opt2.inSampleSize = factor;

        System.gc();
        // If this decode fails and returns null, compress throws a NullPointerException, which
        // syncImages rethrows as a CommunicationException.
        result = BitmapFactory.decodeFile(name, opt2);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // The bitmap's pixel memory is freed as soon as the JPEG bytes are in the stream.
        result.recycle();
        result = null;
        System.gc();
        byte[] byteArray = os.toByteArray();

        imageData = ByteString.copyFrom(byteArray);
        return imageData;
    }

    /**
     * Fetches the server metadata and stores the pause time and GPS code in the single local
     * metadata row. The request is sent before the DAO is opened, so a failed request never holds
     * the database.
     */
    @Override
    public void updateMetaData() throws CommunicationException {
        Map<String, String> empty = Collections.emptyMap();
        byte[] response = this.communicator.sendForByteArray(FETCH_METADATA_TARGET, empty);
        // Update local data
        SQLiteDao dao = SQLiteDaoImpl.newInstance(this.context, false);
        try {
            // A reply that fails to parse becomes a RuntimeException, not a
            // CommunicationException, and the DAO is still released.
            Metadata.MetaData metaData = Metadata.MetaData.parseFrom(response);
            // Fields the server omits become null and overwrite any values stored before.
            Integer mobilePauseTime = metaData.hasMobilePauseTime() ? metaData.getMobilePauseTime() : null;
            String gpsCode = metaData.hasGpsDeactivationCode() ? metaData.getGpsDeactivationCode() : null;
            MetaDataDo mdd = dao.getMetaData();
            if (mdd == null) {
                // With no stored row, one is created with id 0.
                mdd = new MetaDataDo(0L, 0, gpsCode, true, mobilePauseTime, true);
            } else {
                mdd.setGpsActivationCode(gpsCode);
                mdd.setMobilePauseTime(mobilePauseTime);
            }
            dao.store(mdd, System.currentTimeMillis());
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        } finally {
            dao.release();
        }
    }

    @Override
    public Tupel<String, String> getVersionMatch() throws CommunicationException {
        Map<String, String> empty = Collections.emptyMap();
        byte[] rawPayload = this.communicator.sendForByteArray(VERSION_TARGET, empty);
        // The reply bytes are decoded with the platform default charset and trimmed before
        // comparing.
        String serverVersion = new String(rawPayload).trim();
        // A match returns null; any difference returns the pair of server version and local
        // version, in that order.
        if (new EqualsBuilder().append(serverVersion, Preferences.APPLICATION_VERSION).isEquals()) {
            return null;
        }
        return new Tupel<String, String>(serverVersion, Preferences.APPLICATION_VERSION);
    }
}
