/*
 * Tests two periodic sub-services by calling execute(app) directly and checking what it returns
 * and what it leaves behind. The pause sub-service starts an alarm screen and a notification once
 * the time on tour passes the server's pause time. The file cleanup deletes files in the external
 * peppergis folder that no binary stop action entry points to. Both tests need syncToursAndForms
 * for the tours, the forms and the stored PDF. Static tour state in GeoTrackingService and
 * PauseSubService is reset after each test so that a started tour cannot leak into the next test.
 */
package de.alrevio.peppergis.android.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.activity.PauseAlarmActivity;
import de.alrevio.peppergis.android.mobileclient.activity.TourEditActivity;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.job.cleanup.FileCleanupSubService;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;
import de.alrevio.peppergis.android.mobileclient.job.pause.PauseSubService;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Pause alarm and file cleanup, each through its sub-service's execute(). */
public class SubServiceJobTest extends AbstractJobTest {

    @After
    public void resetStatics() {
        // The pause test starts a tour, which sets these statics; clearing them keeps the next
        // test off tour.
        GeoTrackingService.setTourNumber(null);
        PauseSubService.setOnTour(false);
    }

    /** Runs the sub-service as if its previous run on tour was the given minutes ago. */
    private Intent runAfter(PauseSubService pause, int minutes) {
        // Backdates the private field by reflection, so the field name must match PauseSubService.
        // The long multiplication gives, for example, 40 minutes as 2,400,000 ms.
        ReflectionHelpers.setField(pause, "lastHitTime", System.currentTimeMillis() - minutes * 60000L);
        assertEquals(60000, pause.execute(app));
        // Returns the alarm intent the run started, or null when it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pastTheServersPauseTimeOnTourThePauseAlarmShowsAndNotifies() throws Exception {
        syncToursAndForms();
        new TourHandlerImpl(app, preferences).updateMetaData(); // 30 minutes
        PauseSubService pause = new PauseSubService();
        // Even after 40 minutes nothing starts, because no tour has started yet.
        assertNull(runAfter(pause, 40)); // not on tour
        TourEditActivity edit = Robolectric.buildActivity(TourEditActivity.class,
                new Intent(app, TourEditActivity.class).putExtra("object_id", 1L)).setup().get();
        edit.startTour(new View(edit));
        // Takes the screen that the tour start opened off the queue, so runAfter below sees only
        // alarm intents.
        shadowOf(edit).getNextStartedActivity();
        assertNull(runAfter(pause, 0)); // the tour starts
        // The gaps add up: 29 minutes stays under the 30, and the 2 minutes after that make 31,
        // which passes it.
        assertNull(runAfter(pause, 29));
        Intent alarm = runAfter(pause, 2);
        assertEquals(PauseAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(30, alarm.getIntExtra(PauseAlarmActivity.PAUSE_TIME_KEY, 0));
        // An intent started from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(runAfter(pause, 31)); // once a day

        PauseAlarmActivity screen = Robolectric.buildActivity(PauseAlarmActivity.class, alarm).setup().get();
        // The 30 minutes are shown as hours and minutes, 00:30.
        assertEquals("00:30", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        // Notification id 0 is the one the alarm screen posts.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Arbeitszeit von 00:30 erreicht", shadowOf(notification).getContentText());
    }

    @Test
    public void theCleanupDeletesOnlyFilesNoEntryReferences() throws Exception {
        syncToursAndForms(); // stores the delivery note PDF of stop 111
        // This is the folder the cleanup works on; the stray file has no entry pointing to it.
        File folder = new File(Environment.getExternalStorageDirectory(), "peppergis");
        File stray = new File(folder, "stray.jpg");
        assertTrue(stray.createNewFile());
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        List<StopActionEntryDo> binaries;
        try {
            binaries = dao.getAllBinaryStopActionEntries();
        } finally {
            dao.release();
        }
        assertEquals(1, binaries.size());
        File pdf = new File(binaries.get(0).getValue());

        // The return value 3600000 is one hour in milliseconds, 60 × 60 × 1000.
        assertEquals(3600000, new FileCleanupSubService().execute(app));
        assertTrue(pdf.exists());
        assertFalse(stray.exists());
        // Only the referenced PDF is left in the folder.
        assertEquals(1, folder.listFiles().length);
    }
}
