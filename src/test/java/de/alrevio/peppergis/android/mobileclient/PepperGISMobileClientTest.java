/*
 * Starts the launcher activity under Robolectric and follows the start-up path. The launcher
 * starts the common service and then the geotracking service, opens the terms screen, shows a
 * dialog and later finishes itself. The terms screen is built from the launcher's intent and opens
 * the tour list. The tour list shows a dialog it owns, and that dialog closes once the main looper
 * has run ten seconds of scheduled work.
 */
package de.alrevio.peppergis.android.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import de.alrevio.peppergis.android.mobileclient.activity.TermsAndConditionsActivity;
import de.alrevio.peppergis.android.mobileclient.activity.TourListActivity;
import de.alrevio.peppergis.android.mobileclient.job.common.PeppergisCommonService;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PepperGISMobileClientTest {

    @Test
    public void theStartShowsTheSplashOverTheNextScreensUntilItsTimeIsUp() throws Exception {
        PepperGISMobileClient launcher = Robolectric.buildActivity(PepperGISMobileClient.class).setup().get();
        // getNextStartedService takes started intents in the order they were started, so these two
        // lines also check the order.
        assertEquals(PeppergisCommonService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
        assertEquals(GeoTrackingService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
        Intent terms = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The launcher closes itself on its own thread shortly after.
        for (long end = System.currentTimeMillis() + 5000; !launcher.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(launcher.isFinishing());

        // No server is set, so the terms screen goes on to the tour list and hands the flag on.
        TermsAndConditionsActivity termsScreen = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
        Intent tours = shadowOf(termsScreen).getNextStartedActivity();
        assertEquals(TourListActivity.class.getName(), tours.getComponent().getClassName());
        TourListActivity tourList = Robolectric.buildActivity(TourListActivity.class, tours).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        // The latest dialog must belong to the tour list, so it shows over that screen.
        assertSame(tourList, splash.getOwnerActivity());
        assertTrue(splash.isShowing());

        // Runs the main looper's tasks due within ten seconds of Robolectric's clock. The splash
        // must be dismissed among them.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
    }
}
