/*
 * Runs the common service for exactly one round under Robolectric against the test server and
 * checks what that round sends and which notifications it leaves. A stop of tour 3 is marked
 * changed while logged in as its owner, and the round then runs as another user, so the stop push
 * is refused and a failed-update notification appears. A round as the owner clears that
 * notification again. Setting the autosync preference to false last makes a round send no request.
 * The credentials live in the shared preferences, which the service reads on each round.
 */
package de.alrevio.peppergis.android.mobileclient.job.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.alrevio.peppergis.android.mobileclient.AbstractJobTest;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PeppergisCommonServiceTest extends AbstractJobTest {

    /** The real service, ending its endless loop after the first round of its sub-services. */
    public static class OneRound extends PeppergisCommonService {
        /**
         * Holds the value the superclass returned, so the test can check it (20000) although this
         * override returns null.
         */
        Long sleep;

        @Override
        protected Long onHandleIntentInternal(Intent intent) {
            sleep = super.onHandleIntentInternal(intent);
            return null;
        }
    }

    private OneRound runOneRound() {
        // onHandleIntent is called directly on the test thread instead of through a started
        // intent.
        OneRound service = Robolectric.buildService(OneRound.class).create().get();
        service.onHandleIntent(new Intent(app, PeppergisCommonService.class));
        return service;
    }

    private void login(String user, String password) {
        // commit writes synchronously, unlike apply, so the next round already sees these
        // credentials.
        preferences.edit().putString("username", user).putString("password", password).commit();
    }

    @Test
    public void autoSyncPullsPushesAndPostsOrClearsTheFailedUpdateNotification() throws Exception {
        // Tour 3 belongs to the user with blanks and umlauts; a change to its stop pushed as another user is refused.
        login("jürgen müller", "grün&blau 1");
        // Pulls tours and forms as the owner, so stop 311 exists in the local database.
        syncToursAndForms();
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            StopDo stop = dao.getStopById(311L);
            stop.setChanged(true);
            // Storing with the changed flag set is what makes the next round push this stop.
            dao.storeStop(stop, System.currentTimeMillis());
        } finally {
            dao.release();
        }
        login("fahrer", "geheim");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Counting the earlier requests first lets the check below look only at the targets this
        // round sent.
        int before = server.getReceivedTargets().size();
        OneRound service = runOneRound();
        List<String> targets = server.getReceivedTargets();
        // One round sends exactly these four requests, in this order.
        assertEquals(Arrays.asList("syncTours", "updateStops", "geoTracking", "metaData"), targets.subList(before, targets.size()));
        assertEquals(Long.valueOf(20000), service.sleep);
        Notification failed = findNotification(notifications, "Nicht übertragene Stops");
        // The refused push leaves one stop counted as not transferred.
        assertEquals("1 Stop konnte nicht übertragen werden", shadowOf(failed).getContentText());
        assertEquals("Peppergis-Services", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        login("jürgen müller", "grün&blau 1");
        service = runOneRound();
        // A round as the owner pushes the stop and removes the failed-update notification.
        assertNull(findNotification(notifications, "Nicht übertragene Stops"));
        // The services' own notification stays.
        assertEquals(shadowOf(service).getLastForegroundNotification(), findNotification(notifications, "Peppergis-Services"));

        preferences.edit().putBoolean("autosync", false).commit();
        before = server.getReceivedTargets().size();
        runOneRound();
        // With autosync off, the round sends zero requests to the server.
        assertEquals(before, server.getReceivedTargets().size());
    }

    private static Notification findNotification(NotificationManager notifications, String title) {
        // Returns the first posted notification whose content title matches, or null if none does,
        // so the lookup doesn't depend on notification ids.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(shadowOf(notification).getContentTitle())) {
                return notification;
            }
        }
        return null;
    }
}
