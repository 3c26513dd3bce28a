/*
 * Tests the tour list screen. The tests cover how tours are listed, the version conflict
 * notification and the metadata fetch, and the sync menu items that run on worker threads and end
 * in notifications. They also cover the error notification, a value or photo saved while its
 * upload is in flight, form sync and image sync. The helpers poll for a worker's final state for
 * up to 20 s and then drain the main looper, so that the screen updates the worker posted actually
 * run. The controller field keeps the last opened screen so that close can stop and destroy it
 * after each test.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.AbstractJobTest;
import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.FormDo;
import de.alrevio.peppergis.android.mobileclient.domain.LocationCapturingDo;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TourListActivityTest extends AbstractJobTest {

    /**
     * Holds the screen opened last by open(); it stays null in a test that never opens one.
     */
    private ActivityController<TourListActivity> controller;

    private TourListActivity open() {
        controller = Robolectric.buildActivity(TourListActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        // onStop clears the static current table screen, which other screens' code reads.
        if (controller != null) {
            // Pausing before stopping and destroying follows the order a real screen goes through.
            controller.pause().stop().destroy();
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    /** Waits (at most 20 s) for what a sync worker thread ends with, then runs what it posted to the screen. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms and fails with "timed out" once the 20 s have passed without the
        // condition becoming true.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // Robolectric runs what the worker posted to the main looper only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a sync menu item and waits for the notification its worker thread posts last. */
    private void sync(TourListActivity list, int item, int notificationId) throws InterruptedException {
        // Clearing the notifications first stops one left by an earlier sync from ending the wait
        // at once.
        notifications().cancelAll();
        shadowOf(list).clickMenuItem(item);
        // In these tests, id 2 marks a finished sync and id 0 marks the error.
        await(() -> notification(notificationId) != null);
    }

    private List<String> targetsSince(int from) {
        List<String> targets = server.getReceivedTargets();
        // Returns a view of the targets received from index from onward, which is the requests of
        // the latest sync.
        return targets.subList(from, targets.size());
    }

    private static int rows(TourListActivity list) {
        return ((TableLayout) list.findViewById(R.id.tableview)).getChildCount();
    }

    @Test
    public void listsTheToursWithDateAndStateAndChecksVersionAndMetadata() throws Exception {
        syncToursAndForms();
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            TourDo tour = dao.getTourById(2L);
            // Marking tour 2 done should turn its icon green, while tour 1 stays grey.
            tour.setDone(true);
            dao.storeTour(tour, System.currentTimeMillis());
        } finally {
            dao.release();
        }
        // The server then reports a version other than the app's 2.43.6, which should raise
        // conflict notification 3.
        server.setVersion("2.44.0");

        TourListActivity list = open();
        TableLayout table = list.findViewById(R.id.tableview);
        assertEquals(2, table.getChildCount());
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("4711", ((TextView) first.findViewById(R.id.rowtitle)).getText().toString());
        // Each row shows the tour's date in ISO form; the synced tour is dated today.
        assertEquals(LocalDate.now().toString(), ((TextView) first.findViewById(R.id.rowinfo)).getText().toString());
        assertEquals(R.drawable.grey, shadowOf(((ImageView) first.getChildAt(1)).getDrawable()).getCreatedFromResId());
        TableRow second = (TableRow) table.getChildAt(1);
        assertEquals(R.drawable.green, shadowOf(((ImageView) second.getChildAt(1)).getDrawable()).getCreatedFromResId());

        Notification conflict = notification(3);
        assertEquals("Server-Version: 2.44.0, Mobile Version: 2.43.6", shadowOf(conflict).getContentText());
        Intent download = shadowOf(conflict.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Tapping the conflict notification opens the server's APK download address.
        assertEquals(server.getUrl() + "/peppergis.mobile.servlet/downloadApk", download.getDataString());

        dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            MetaDataDo metaData = dao.getMetaData();
            // The pause time of 30 minutes comes from the metadata the list fetched when it
            // opened.
            assertEquals(Integer.valueOf(30), metaData.getMobilePauseTime());
            assertEquals("6dc13510ac2bcf8ac6c2226b2e16e51e", metaData.getGpsActivationCode());
        } finally {
            dao.release();
        }

        // Tapping a row opens the editor with that tour's id.
        first.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(TourEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1L, edit.getLongExtra("object_id", 0));
    }

    @Test
    public void menuSyncsPushChangesPullToursAndNotifyExceededDates() throws Exception {
        TourListActivity list = open();
        assertEquals(0, rows(list));

        // Complete with binaries: the tours arrive, the PDF of action 1111 becomes a file.
        sync(list, R.id.synchronize_complete_with_binary, 2);
        assertEquals(2, rows(list));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // The notification lists each exceeded date, formatted dd.MM.yyyy in the default time
        // zone, one per line after the heading.
        assertEquals("Lizenz-Überschreitungen:\n" + format.format(new Date(1717200000000L)) + "\n" + format.format(new Date(1719792000000L)),
                shadowOf(notification(2)).getContentText());
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            StopActionDo action = dao.getActionsForStop(dao.getStopById(111L)).get(0);
            for (StopActionEntryDo entry : action.getStopActionEntryDos(dao)) {
                if (entry.getKey().equals("deliveryNote")) {
                    // The file at the stored path must be byte-identical to the stub PDF the
                    // server sent.
                    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/lieferschein.pdf")), Files.readAllBytes(Paths.get(entry.getValue())));
                } else if (entry.getKey().equals("pieces")) {
                    // Changing pieces and then marking the stop as changed makes the stop part of
                    // the next incremental push.
                    entry.setValue("13");
                    dao.store(entry, System.currentTimeMillis());
                }
            }
            StopDo stop = dao.getStopById(111L);
            stop.setChanged(true);
            dao.storeStop(stop, System.currentTimeMillis());
            // Tour 99 and part 19 exist only on the device. The incremental sync keeps them, and
            // the complete sync drops them.
            dao.storeTour(new TourDo(99L, 9, "local", new Date(), null, 0, null, 0, "", false, false), System.currentTimeMillis());
            dao.storePart(new TourPartDo(19L, 9, "local", 1L, false), System.currentTimeMillis());
            // The captured location is unsynced, so the incremental sync sends it.
            dao.store(new LocationCapturingDo(null, 0, new AddressComponent("DE", "10115", "Berlin", null, "Invalidenstr.", "1", null, 13380000, 52530000),
                    false, new Date(), 111L, false), System.currentTimeMillis());
        } finally {
            dao.release();
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.53);
        location.setLongitude(13.38);
        new GeoHandlerImpl(app).trackPosition(location, LocationManager.GPS_PROVIDER, "4711", new Date());

        // Incremental: pushes the changed stop, the captured location and the position; keeps the local tour.
        int before = server.getReceivedTargets().size();
        sync(list, R.id.synchronize, 2);
        // These are the requests of the incremental sync, in the order it sends them.
        assertEquals(Arrays.asList("version", "updateStops", "syncTours", "syncCapturedLocations", "geoTracking", "metaData"), targetsSince(before));
        assertEquals("13", server.getStop(111L).getStopdata().getService(0).getServiceEntryList().stream()
                .filter(e -> e.getKey().equals("pieces")).findFirst().get().getValue());
        assertEquals(1, server.getCapturedLocations().size());
        assertEquals(1, server.getGeoTrackings().size());
        // The list shows the two server tours plus the local tour 99.
        assertEquals(3, rows(list));
        dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            // After the push, the stop is no longer marked as changed.
            assertEquals(Boolean.FALSE, dao.getStopById(111L).getChanged());
        } finally {
            dao.release();
        }

        // Complete: drops what the server does not have, a tour as well as a part of a tour it sends.
        sync(list, R.id.synchronize_complete, 2);
        assertEquals(2, rows(list));
        dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            assertNull(dao.getTourById(99L));
            assertNull(dao.getPartById(19L));
        } finally {
            dao.release();
        }
    }

    @Test
    public void aWrongPasswordOrAnUnreachableServerEndsInTheErrorNotification() throws Exception {
        TourListActivity list = open();
        // A wrong password ends in error notification 0 with the server's login message.
        preferences.edit().putString("password", "falsch").commit();
        sync(list, R.id.synchronize, 0);
        assertEquals("Fehler", shadowOf(notification(0)).getContentTitle());
        assertEquals("Benutzer oder Passwort ist falsch", shadowOf(notification(0)).getContentText());

        int port;
        // The port is bound and closed again at once, so nothing listens there and the connect is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        preferences.edit().putString("serverurl", "http://127.0.0.1:" + port + "/peppergis").commit();
        sync(list, R.id.synchronize, 0);
        assertTrue(shadowOf(notification(0)).getContentText().toString().contains("ConnectException"));
    }

    /** Runs the upload on a worker thread and, while the server holds its request, what the driver does meanwhile. */
    private void whileTheServerHoldsTheRequest(Callable<?> upload, Callable<?> meanwhile) throws Exception {
        FutureTask<?> task = new FutureTask<>(upload);
        Thread worker = new Thread(task);
        // While the driver holds the server's monitor, the request waits in the server. The wait
        // ends once the worker's stack shows sendInternal, so meanwhile runs while the upload is
        // in flight. Leaving the block lets the server answer.
        synchronized (server) {
            worker.start();
            await(() -> Arrays.stream(worker.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("sendInternal")));
            meanwhile.call();
        }
        // get rethrows any exception from the upload and fails if the upload takes longer than 20
        // s.
        task.get(20, TimeUnit.SECONDS);
    }

    /** Stores the value of the entry of action 1111 as the stop form does: untransmitted, with the stop changed. */
    private Object save(String key, String value, boolean binary) {
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            StopDo stop = dao.getStopById(111L);
            StopActionDo action = dao.getActionsForStop(stop).get(0);
            StopActionEntryDo entry = action.getStopActionEntries(dao).get(key);
            // When the action has no entry under this key yet, a new one is built; its null id
            // makes it a new row.
            if (entry == null) {
                entry = new StopActionEntryDo(null, 9, key, value, action.getId(), binary, false, true);
            }
            entry.setValue(value);
            // Clearing transmitted means the next sync sends the entry again.
            entry.setTransmitted(false);
            dao.store(entry, System.currentTimeMillis());
            stop.setChanged(true);
            dao.store(stop, System.currentTimeMillis());
        } finally {
            dao.release();
        }
        // Returning null lets a call to save be used as a Callable.
        return null;
    }

    private StopActionEntryDo entry(String key) {
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            return dao.getActionsForStop(dao.getStopById(111L)).get(0).getStopActionEntries(dao).get(key);
        } finally {
            dao.release();
        }
    }

    @Test
    public void aPhotoOrValueTakenWhileItsUploadRunsIsSentTheNextTime() throws Exception {
        syncToursAndForms();
        TourHandlerImpl tourHandler = new TourHandlerImpl(app, preferences);
        File first = new File(app.getFilesDir(), "first.jpg");
        // The two photos differ in width, 64 and 32 pixels, so the server's copy shows which one
        // it got.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", first);
        File second = new File(app.getFilesDir(), "second.jpg");
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", second);
        save("photo", first.getAbsolutePath(), true);

        // The photo is taken again while the first one is uploaded: the second one stays to be sent, and is.
        whileTheServerHoldsTheRequest(() -> { tourHandler.syncImages(); return null; }, () -> save("photo", second.getAbsolutePath(), true));
        // The finished upload did not mark the newer photo as sent, so it stays stored and
        // untransmitted.
        assertEquals(second.getAbsolutePath(), entry("photo").getValue());
        assertFalse(entry("photo").isTransmitted());
        tourHandler.syncImages();
        // The server now holds the 32-pixel photo, which is the second one.
        assertEquals(32, ImageIO.read(server.getPhoto(111L, 1111L, "photo").newInput()).getWidth());
        assertTrue(entry("photo").isTransmitted());

        // The same for a value changed while the stop's values are sent.
        save("pieces", "13", false);
        whileTheServerHoldsTheRequest(() -> tourHandler.updateStops(), () -> save("pieces", "14", false));
        // The value saved during the push stays untransmitted, so the next push sends 14.
        assertFalse(entry("pieces").isTransmitted());
        tourHandler.updateStops();
        assertEquals("14", server.getStop(111L).getStopdata().getService(0).getServiceEntryList().stream()
                .filter(e -> e.getKey().equals("pieces")).findFirst().get().getValue());
        assertTrue(entry("pieces").isTransmitted());
    }

    @Test
    public void formSyncFetchesNewAndChangedFormsAndDropsRemovedOnes() throws Exception {
        TourListActivity list = open();
        shadowOf(list).clickMenuItem(R.id.synchronize_forms);
        // Waits until the worker has posted something to the main looper, and runs it.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        // After the first sync, forms 1 and 2 are stored at version 1.
        assertEquals("{1=1, 2=1}", storedFormVersions());

        // the changed form carries the namespace of the form model
        server.putForm(2, Files.readString(Paths.get("stubs/data/forms/2.xml")).replace("version=\"1\"", "version=\"5\"")
                .replace("<form ", "<form xmlns=\"http://www.alrevio.de/peppergis/form\" "));
        // With form 1 gone from the server and form 2 raised to version 5, only form 2 needs
        // fetching.
        server.removeForm(1);
        int before = server.getReceivedTargets().size();
        shadowOf(list).clickMenuItem(R.id.synchronize_forms);
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        // One fetchForm request shows that only the changed form was downloaded.
        assertEquals(Arrays.asList("fetchFormsIdAndVersion", "fetchForm"), targetsSince(before));
        assertEquals("{2=5}", storedFormVersions());
    }

    private String storedFormVersions() {
        // The TreeMap sorts by id so the string is stable, for example "{1=1, 2=1}".
        Map<Long, Long> versions = new TreeMap<Long, Long>();
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            for (FormDo form : dao.getAllForms()) {
                versions.put(form.getId(), form.getVersion());
            }
        } finally {
            dao.release();
        }
        return versions.toString();
    }

    @Test
    public void imageSyncUploadsPhotosAndMarksThemTransmitted() throws Exception {
        syncToursAndForms();
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // A 1280 × 960 photo gives the upload a real JPEG to send.
        ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            StopActionDo action = dao.getActionsForStop(dao.getStopById(111L)).get(0);
            dao.store(new StopActionEntryDo(null, 9, "photo", photo.getAbsolutePath(), action.getId(), true, false, false), System.currentTimeMillis());
        } finally {
            dao.release();
        }

        // The upload runs on a worker thread, without the screen's thread taking part.
        TourListActivity list = open();
        shadowOf(list).clickMenuItem(R.id.synchronize_images);
        // The wait ends only when no stop has untransmitted images left, which happens after the
        // worker marked the photo as sent.
        await(() -> {
            SQLiteDao read = SQLiteDaoImpl.newInstance(app, true);
            try {
                return read.getStopsWithUntransmittedImagesAttached().isEmpty();
            } finally {
                read.release();
            }
        });
        assertNotNull(server.getPhoto(111L, 1111L, "photo"));
        // The server's copy must not be empty.
        assertTrue(server.getPhoto(111L, 1111L, "photo").size() > 0);
    }
}
