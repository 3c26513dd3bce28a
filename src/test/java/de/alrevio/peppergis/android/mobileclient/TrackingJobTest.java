/*
 * Tests GPS and network tracking through fixes simulated with Robolectric's LocationManager
 * shadow. It checks the geofence that completes stop 111's action after a long enough stay, the
 * sync that sends stored positions to the test server, and the capture screen whose saved address
 * and position are sent. The fix helper advances the main looper ten seconds before each fix so
 * the listener's minimum interval has passed. action1111 reads the stop's first action or
 * backdates its enter time. Statics set by starting a tour or the service are reset after each
 * test.
 */
package de.alrevio.peppergis.android.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.activity.LocationCapturingActivity;
import de.alrevio.peppergis.android.mobileclient.activity.StopActionListActivity;
import de.alrevio.peppergis.android.mobileclient.activity.TourEditActivity;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.LocationCapturingHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;
import de.alrevio.peppergis.android.mobileclient.job.pause.PauseSubService;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;
import de.alrevio.peppergis.mobile.GpsStatus;
import de.alrevio.peppergis.mobile.proto.GeoTrackingMessages.GeoTracking;
import de.alrevio.peppergis.mobile.proto.LocationCapturingMessages.LocationCapturing;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Tracking, geofence, position sync, and location capture. */
public class TrackingJobTest extends AbstractJobTest {

    @After
    public void resetStatics() {
        // Starting a tour or setting a tour number leaves static state behind; clearing it keeps
        // the tests independent.
        GeoTrackingService.setTourNumber(null);
        PauseSubService.setOnTour(false);
    }

    /**
     * Takes longitude before latitude, the order the calls below use.
     */
    private static Location location(String provider, double lon, double lat) {
        Location location = new Location(provider);
        location.setLongitude(lon);
        location.setLatitude(lat);
        return location;
    }

    private void fix(String provider, double lon, double lat) {
        Location location = location(provider, lon, lat);
        // the listeners take a fix every 10 s at most
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Stamps the fix with the clock time after the advance; otherwise its elapsed-realtime
        // stamp would stay at zero.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the fix to the registered listeners, and the idle below runs their
        // callbacks.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /** The action of stop 111 (perimeter 150 m, minimum stay 60 s), with its stay begun at enterTime if given. */
    private StopActionDo action1111(Date enterTime) {
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            // Uses the first action of stop 111.
            StopActionDo action = dao.getStopById(111L).getActions(dao).get(0);
            if (enterTime != null) {
                // Backdating the enter time makes the stay long enough without waiting in real
                // time.
                action.setGpsEnterTime(enterTime);
                dao.store(action, System.currentTimeMillis());
            }
            return action;
        } finally {
            dao.release();
        }
    }

    @Test
    public void fixesOfTheStartedTourAreStoredCompleteTheStopByGeofenceAndAreSent() throws Exception {
        syncToursAndForms();
        TourEditActivity edit = Robolectric.buildActivity(TourEditActivity.class,
                new Intent(app, TourEditActivity.class).putExtra("object_id", 1L)).setup().get();
        edit.startTour(new View(edit));
        // The permission is granted before the service is created, so the service can register for
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // started by the launcher and again by the tour list
        Robolectric.buildService(GeoTrackingService.class).create().startCommand(0, 1).startCommand(0, 2);

        fix(LocationManager.NETWORK_PROVIDER, 13.41, 52.52);
        // Entering the perimeter sets the status to OK.
        fix(LocationManager.GPS_PROVIDER, 13.413215, 52.521918); // at stop 111
        assertEquals(GpsStatus.OK, action1111(null).getGpsStatus());
        fix(LocationManager.GPS_PROVIDER, 13.5, 52.6); // left at once: shorter than the minimum stay
        assertEquals(GpsStatus.NONE, action1111(null).getGpsStatus());
        assertNull(action1111(null).getGpsEnterTime());
        fix(LocationManager.GPS_PROVIDER, 13.413215, 52.521918);
        // Backdates the entry by 120000 ms, two minutes, which is past the 60 s minimum stay.
        action1111(new Date(System.currentTimeMillis() - 120000));
        // Leaving after that stay completes the stop.
        fix(LocationManager.GPS_PROVIDER, 13.5, 52.6);

        StopActionDo action = action1111(null);
        assertEquals(GpsStatus.DONE, action.getGpsStatus());
        assertNotNull(action.getGpsExitTime());
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            StopDo stop = dao.getStopById(111L);
            assertTrue(stop.isDone() && stop.getChanged());
            // The stay of 120 s comes from the backdated enter time; the 2 s tolerance covers the
            // time the test itself takes.
            assertEquals(120, stop.getGpsDuration(), 2);
            // one row per fix, however often the service was started
            assertEquals(4, dao.getAllGpsGeoPositions().size());
            assertEquals(1, dao.getAllNetworkGeoPositions().size());
        } finally {
            dao.release();
        }

        new GeoHandlerImpl(app).syncPositions();
        // the GPS fixes came within 30 s, so only the first is sent
        List<GeoTracking> sent = server.getGeoTrackings();
        // The two messages are the first GPS fix and the single network fix.
        assertEquals(2, sent.size());
        // Coordinates are sent as integers scaled by one million, so 52.521918 becomes 52521918.
        // 4711 is tour 1's number.
        assertEquals("GPS 4711 52521918 13413215", sent.get(0).getType() + " " + sent.get(0).getTourNumber() + " "
                + sent.get(0).getLatitude() + " " + sent.get(0).getLongitude());
        assertEquals("NETWORK", sent.get(1).getType());
        dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            assertTrue(dao.getUnsyncedNetworkGeoPositions().isEmpty());
            // The three GPS fixes that were not sent stay unsynced.
            assertEquals(3, dao.getUnsyncedGpsGeoPositions().size());
        } finally {
            dao.release();
        }
    }

    @Test
    public void aStoppedServiceRecordsNoMoreFixesAndANewStartRecordsAgain() throws Exception {
        // Sets a tour number directly instead of starting a tour, which is enough for the service
        // to record fixes.
        GeoTrackingService.setTourNumber("4711");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<GeoTrackingService> service = Robolectric.buildService(GeoTrackingService.class).create().startCommand(0, 1);
        fix(LocationManager.NETWORK_PROVIDER, 13.41, 52.52);
        service.destroy();
        // This fix arrives while no service runs, so it must not be stored.
        fix(LocationManager.NETWORK_PROVIDER, 13.42, 52.52);
        // A new service instance registers again, so the next fix is stored once.
        Robolectric.buildService(GeoTrackingService.class).create().startCommand(0, 1);
        fix(LocationManager.NETWORK_PROVIDER, 13.43, 52.52);
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            // the first fix and the one after the new start, each once
            assertEquals(2, dao.getAllNetworkGeoPositions().size());
        } finally {
            dao.release();
        }
    }

    @Test
    public void aCapturedLocationHoldsTheStopAddressAndTheNewestFixAndIsSent() throws Exception {
        syncToursAndForms();
        // The capture setting is switched on before any screen opens.
        preferences.edit().putBoolean("location_coordinate_capturing_active", true).commit();
        GeoHandlerImpl geoHandler = new GeoHandlerImpl(app);
        long now = System.currentTimeMillis();
        // Three fixes are stored: an older GPS fix, the newest GPS fix at now, and a network fix
        // 30 s old. The newest by time is the second GPS fix, which the longitude check
        // identifies.
        geoHandler.trackPosition(location(LocationManager.GPS_PROVIDER, 13.0, 52.0), LocationManager.GPS_PROVIDER, "4711", new Date(now - 60000));
        geoHandler.trackPosition(location(LocationManager.GPS_PROVIDER, 13.401936, 52.527462), LocationManager.GPS_PROVIDER, "4711", new Date(now));
        geoHandler.trackPosition(location(LocationManager.NETWORK_PROVIDER, 13.4, 52.5), LocationManager.NETWORK_PROVIDER, "4711", new Date(now - 30000));
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            AbstractGeoPositionDo newest = dao.getLastValidGeoPositions(1, GeoPositionType.BOTH).get(0);
            assertEquals(13.401936, newest.getX(), 0);
        } finally {
            dao.release();
        }

        // Stop 112's screen offers the capture control whose first child starts the capture
        // screen.
        ActivityController<StopActionListActivity> stopScreen = Robolectric.buildActivity(StopActionListActivity.class,
                new Intent(app, StopActionListActivity.class).putExtra("object_id", 112L)).setup();
        ((ViewGroup) stopScreen.get().findViewById(R.id.locationCapturing)).getChildAt(0).performClick();
        stopScreen.pause().stop();
        LocationCapturingActivity capture = Robolectric.buildActivity(LocationCapturingActivity.class,
                shadowOf(stopScreen.get()).getNextStartedActivity()).setup().get();
        // The street comes from the stop's address.
        assertEquals("Rosenthaler Straße", ((TextView) capture.findViewById(R.id.street)).getText().toString());
        // The newest fix is shown in degrees, minutes and seconds. 52.527462 gives 31.6477
        // minutes, which is 31' and 38.9", rounded to 39". 13.401936 gives 24.1162 minutes, which
        // is 24' and 6.97", rounded to 07".
        assertEquals("52° 31' 39\" N 13° 24' 07\" E", ((TextView) capture.findViewById(R.id.position)).getText().toString());
        ((TextView) capture.findViewById(R.id.housenumber)).setText("41");
        capture.findViewById(R.id.saveNewPosition).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The screen finishes once the confirmed capture is stored.
        assertTrue(capture.isFinishing());

        new LocationCapturingHandlerImpl(app, preferences).syncLocationCapturings();
        List<LocationCapturing> sent = server.getCapturedLocations();
        assertEquals(1, sent.size());
        LocationCapturing captured = sent.get(0);
        assertEquals("10119 Rosenthaler Straße 41a 112", captured.getPostcode() + " " + captured.getStreet() + " "
                + captured.getHousenumber() + captured.getHousenumberExtension() + " " + captured.getStopId());
        // The sent position is the newest fix, scaled by one million like the tracking messages.
        assertEquals(52527462, captured.getLatitude());
        assertEquals(13401936, captured.getLongitude());
    }
}
