/*
 * Tests the preferences screen, the dialog that switches GPS tracking off and on with a code, and
 * the layout scheme list and editor. Each test drives the screens with Robolectric and checks the
 * results in the SQLite store. Helpers open a screen the way the tour list menu does, tap
 * preference rows, type codes into the dialog, and read metadata or schemes through short-lived
 * DAO instances that are released in finally blocks. The first test needs the metadata the tour
 * list fetches when fromTourListMenu opens it. The second test calls syncToursAndForms first so
 * that tour 1 exists for the themed edit screen.
 */
package de.alrevio.peppergis.android.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.activity.LayoutEditActivity;
import de.alrevio.peppergis.android.mobileclient.activity.LayoutListActivity;
import de.alrevio.peppergis.android.mobileclient.activity.Preferences;
import de.alrevio.peppergis.android.mobileclient.activity.TourEditActivity;
import de.alrevio.peppergis.android.mobileclient.activity.TourListActivity;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.preference.GpsActivationPreference;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Preferences, tracking switch-off by code, and layout schemes. */
public class SettingsJobTest extends AbstractJobTest {

    /** The intent the tour list's menu item starts; the list then goes to the background. */
    private Intent fromTourListMenu(int itemId) {
        // setup() runs the lifecycle up to resume, so the options menu exists before the click.
        ActivityController<TourListActivity> tours = Robolectric.buildActivity(TourListActivity.class).setup();
        shadowOf(tours.get()).clickMenuItem(itemId);
        // Stopping the list matches what happens when the started screen covers it.
        // getNextStartedActivity then takes the intent the click recorded off Robolectric's queue.
        tours.pause().stop();
        return shadowOf(tours.get()).getNextStartedActivity();
    }

    /**
     * Finds the preference's position in the root adapter by identity and passes that position to
     * onItemClick, as a tap on that row would. If the preference is not in the adapter, nothing is
     * clicked.
     */
    private static void click(PreferenceScreen screen, Preference preference) {
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        // Runs work the click posted to the main looper, such as showing the preference's dialog.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Expects the preference's dialog to be open already, as click leaves it.
     */
    private static void enterCode(GpsActivationPreference preference, String code) {
        Dialog dialog = preference.getDialog();
        ((TextView) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.enter).performClick();
        // Lets the posted toast and the metadata write run before the caller asserts on them.
        ShadowLooper.idleMainLooper();
    }

    private Boolean gpsActive() {
        // The value is read inside try, and finally releases the DAO after that read, even if
        // getMetaData throws.
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            return dao.getMetaData().getGpsActive();
        } finally {
            dao.release();
        }
    }

    @Test
    public void thePreferencesShowTheStopDisplayOnlyToTheMasterAndTheServersCodeSwitchesTrackingOff() throws Exception {
        // the tour list fetched the metadata with the code's MD5
        Intent intent = fromTourListMenu(R.id.preferences);
        // The first screen is built with the default credentials, so it must not offer
        // showPreferences.
        Preferences screen = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        assertEquals("2.43.6", screen.findPreference("version").getSummary());
        assertNull(screen.findPreference("showPreferences"));
        // commit() writes synchronously, so the second Preferences screen built next already sees
        // the master user.
        preferences.edit().putString("username", "master").putString("password", "MASTER_PASSWORD_PLACEHOLDER").commit();
        Preferences master = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        assertTrue(master.findPreference("stopShowName").isEnabled());

        GpsActivationPreference gps = (GpsActivationPreference) screen.findPreference("gps_activation");
        click(screen.getPreferenceScreen(), gps);
        // A wrong code leaves tracking on and only shows the error toast.
        enterCode(gps, "4711");
        assertEquals("Ungültiger code", ShadowToast.getTextOfLatestToast());
        assertTrue(gpsActive());
        enterCode(gps, "0815");
        assertEquals("Tracking deaktiviert", ShadowToast.getTextOfLatestToast());
        // After the accepted code, the metadata flag is false and the dialog has been dismissed.
        assertFalse(gpsActive());
        assertNull(gps.getDialog()); // closed
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // With tracking off, trackPosition stores no GPS row, as the empty list below shows.
        new GeoHandlerImpl(app).trackPosition(fix, LocationManager.GPS_PROVIDER, "4711", new Date());
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            assertTrue(dao.getAllGpsGeoPositions().isEmpty());
        } finally {
            dao.release();
        }

        click(screen.getPreferenceScreen(), gps);
        // When the dialog reopens, its check box reflects the flag that is now off.
        assertFalse(((CheckBox) gps.getDialog().findViewById(R.id.active)).isChecked());
        // An empty code is accepted for switching tracking back on, as the toast and the flag
        // show.
        enterCode(gps, "");
        assertEquals("Tracking aktiviert", ShadowToast.getTextOfLatestToast());
        assertTrue(gpsActive());
    }

    /** Picks the colour in the palette row and column of the picker the button opens. */
    private static void pickColour(View button, int row, int column) {
        button.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first child of the dialog's content view holds the palette. Its rows start at child
        // index 2, so row 1, column 2 is the third cell of the fourth child.
        ViewGroup choices = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) choices.getChildAt(2 + row)).getChildAt(column).performClick();
        // Choosing a cell is expected to close the picker by itself.
        assertFalse(picker.isShowing());
    }

    private List<LayoutSchemaDo> schemes() {
        // A fresh DAO on each call means every assertion sees what is stored at that moment.
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            return dao.getAllLayoutSchemas();
        } finally {
            dao.release();
        }
    }

    @Test
    public void aSchemeIsAddedEditedChosenAppliedAndDeleted() throws Exception {
        syncToursAndForms();
        ActivityController<LayoutListActivity> listController = Robolectric.buildActivity(LayoutListActivity.class,
                fromTourListMenu(R.id.layoutSchema)).setup();
        LayoutListActivity list = listController.get();
        list.findViewById(R.id.add).performClick();
        // The list is stopped as it would be under the editor. The restart further down makes it
        // reload the entries.
        listController.pause().stop();
        // Turning the device recreates the new schema's screen; it goes on with the schema it stored.
        LayoutEditActivity edit = Robolectric.buildActivity(LayoutEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().recreate().get();
        // The add already stored one scheme with a default name and black background, and the
        // recreate did not store a second one.
        assertEquals(1, schemes().size());
        assertEquals("Schema #000000", schemes().get(0).getName() + " " + schemes().get(0).getBackgroundColor());
        ((TextView) edit.findViewById(R.id.name)).setText("Nacht");
        pickColour(edit.findViewById(R.id.bgColorButton), 0, 4); // grey #cccccc
        pickColour(edit.findViewById(R.id.defaultColorButton), 1, 2); // red
        // ColorDrawable reports the colour with full alpha, so #cccccc reads as 0xffcccccc.
        assertEquals(0xffcccccc, ((ColorDrawable) edit.findViewById(R.id.bgColorButton).getBackground()).getColor());
        ((TextView) edit.findViewById(R.id.titleFontSize)).setText("30");
        ((TextView) edit.findViewById(R.id.rowFontSize)).setText("x"); // keeps 20
        // Going back saves the edits and finishes the editor.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        listController.restart().resume();
        LinearLayout entries = list.findViewById(R.id.listview);
        assertEquals(1, entries.getChildCount());
        ViewGroup entry = (ViewGroup) entries.getChildAt(0);
        // In an entry, child 3 is the name label, child 0 chooses the scheme and child 2 deletes
        // it.
        assertEquals("Nacht", ((TextView) entry.getChildAt(3)).getText().toString());
        entry.getChildAt(0).performClick();
        LayoutSchemaDo scheme = schemes().get(0);
        // Choosing stores the scheme id under LAYOUT_PREFERENCE. The default of -1 would fail this
        // comparison if nothing had been stored.
        assertEquals(scheme.getId().longValue(), preferences.getLong(Preferences.LAYOUT_PREFERENCE, -1));
        // The title size 30 was typed in. The subtitle stays at its default of 18. The row size
        // stays 20 because "x" is not a number.
        assertEquals("#cccccc #ff0000 30 18 20", scheme.getBackgroundColor() + " " + scheme.getRegularTextColor() + " "
                + scheme.getFontSizeTitle() + " " + scheme.getFontSizeSubTitle() + " " + scheme.getFontSizeRowTitle());

        // Tour 1 from the sync is opened to check that the chosen scheme is applied to another
        // screen.
        TourEditActivity themed = Robolectric.buildActivity(TourEditActivity.class,
                new Intent(app, TourEditActivity.class).putExtra("object_id", 1L)).setup().get();
        assertEquals(0xffcccccc, ((ColorDrawable) themed.getWindow().getDecorView().getBackground()).getColor());
        TextView title = themed.findViewById(R.id.title);
        assertEquals(Color.RED, title.getCurrentTextColor());
        // The 0.1 tolerance allows for float rounding in the measured text size.
        assertEquals(30f, title.getTextSize(), 0.1f);
        assertEquals(20f, ((TextView) themed.findViewById(R.id.startTime)).getTextSize(), 0.1f);

        entry.getChildAt(2).performClick(); // "-"
        // Deleting removes the entry from the list at once and the row from the store.
        assertEquals(0, entries.getChildCount());
        assertTrue(schemes().isEmpty());
    }
}
