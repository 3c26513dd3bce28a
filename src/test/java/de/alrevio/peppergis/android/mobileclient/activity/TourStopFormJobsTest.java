/*
 * Drives the app's tour, stop and form screens end to end under Robolectric, after
 * syncTorsAndForms from AbstractJobTest has filled the database with tours and forms. Each test
 * chains screens by intent: the start button of TourEditActivity yields the StopListActivity
 * intent, a row tap yields a StopActionListActivity or StopActionEditActivity intent, and pressing
 * Weiter and answering the save question yields the next sub form's intent. Assertions check both
 * the views and the stored objects, which read fetches through a new SQLiteDao for each query.
 * Before each test a preference is set, and after each test the static navigation fields that the
 * activities write are cleared.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.AbstractJobTest;
import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;
import de.alrevio.peppergis.android.mobileclient.widget.ImageCaptureWidget;
import de.alrevio.peppergis.android.mobileclient.widget.ImageViewWidget;
import de.alrevio.peppergis.android.mobileclient.widget.MultiIntegerWidget;
import de.alrevio.peppergis.android.mobileclient.widget.PdfWidget;
import de.alrevio.peppergis.stub.MediaStoreStub;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tour edit, places of business, stop list, stop detail, form, photo, PDF, part list and differing address
 * through the app's screens, against data synced from the stand-in server.
 */
public class TourStopFormJobsTest extends AbstractJobTest {

    /** The stop list opens the form of a stop's single action directly only with this preference. */
    @Before
    public void openASingleActionsFormDirectly() {
        // commit() writes synchronously, so every activity built later in the test reads the
        // preference already set.
        preferences.edit().putBoolean("jumpToStopEditIfOnlyOneService", true).commit();
    }

    /**
     * Static fields outlive a single test in the same JVM. Saving the last sub form sets
     * toNextStop, and starting a tour sets the tour number, so they are cleared after every test.
     */
    @After
    public void resetStatics() {
        StopActionEditActivity.toNextStop = false;
        StopActionEditActivity.lastStopId = null;
        GeoTrackingService.setTourNumber(null);
    }

    @Test
    public void tourEditSavesTimesAndMileagesAndStartsTheStopListWithAllParts() throws Exception {
        // Must run before any screen is built, because every screen loads its tour, stops and
        // forms from the database this fills.
        syncToursAndForms();
        // openTour runs the activity through setup, so the views are already bound to tour 1 when
        // they are read.
        TourEditActivity edit = openTour(1L);
        assertEquals("4711", text(edit, R.id.title));
        assertEquals("Auslieferung Berlin-Mitte", text(edit, R.id.tourInformation));
        // The place of business spinner stays hidden because show_place_of_business is not set in
        // this test.
        assertEquals(View.GONE, edit.findViewById(R.id.placeOfBusiness).getVisibility());

        // Tapping the start time opens a TimePickerDialog. Confirming 7 and 30 shows the time zero
        // padded as 07:30.
        edit.findViewById(R.id.startTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:30", text(edit, R.id.startTime));
        ((EditText) edit.findViewById(R.id.startMileage)).setText("12345");

        // The start button is found by its resource string. Its click hands back the intent that
        // opens the stop list.
        Intent stops = clickText(edit, edit.getString(R.string.start_tour));
        assertEquals(StopListActivity.class.getName(), stops.getComponent().getClassName());
        // The intent carries the ids of tour 1's parts as one serializable list, here both parts,
        // 11 and 12.
        assertEquals(Arrays.asList(11L, 12L), stops.getSerializableExtra("object_id"));
        // The field is read reflectively: starting the tour hands its number to the geotracking
        // service.
        assertEquals("4711", ReflectionHelpers.getStaticField(GeoTrackingService.class, "tourNumber"));
        // The values are checked in the database, so this also proves that starting the tour saved
        // the edits.
        TourDo tour = read(dao -> dao.getTourById(1L));
        Calendar start = Calendar.getInstance();
        start.setTime(tour.getStartTime());
        assertEquals(7, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals(12345, tour.getStartMileage().intValue());
        // The edits mark the tour as changed.
        assertTrue(tour.isChanged());

        // Leaving the tour screen clears the geotracking tour number again and finishes the
        // activity.
        edit.onBackPressed();
        assertNull(ReflectionHelpers.getStaticField(GeoTrackingService.class, "tourNumber"));
        assertTrue(edit.isFinishing());

        // A tour whose times lie on an earlier day keeps them when it is left without edits.
        TourDo earlier = read(dao -> dao.getTourById(2L));
        // Builds 7:30 local time yesterday. The end time lies 9 × 3,600,000 ms = 32,400,000 ms
        // later, which is 16:30 the same day.
        Date yesterday = Date.from(LocalDate.now().minusDays(1).atTime(7, 30).atZone(ZoneId.systemDefault()).toInstant());
        earlier.setStartTime(yesterday);
        earlier.setEndTime(new Date(yesterday.getTime() + 9 * 3600000L));
        read(dao -> {
            // The current time is passed as the store timestamp.
            dao.storeTour(earlier, System.currentTimeMillis());
            return null;
        });
        // Opened and left at once, with no field touched.
        openTour(2L).onBackPressed();
        TourDo left = read(dao -> dao.getTourById(2L));
        assertEquals(yesterday, left.getStartTime());
        assertEquals(new Date(yesterday.getTime() + 9 * 3600000L), left.getEndTime());
        // Leaving without edits neither moves the times nor sets the changed flag.
        assertFalse(left.isChanged());
    }

    @Test
    public void placesOfBusinessAreLoadedThroughTheMenuIntoTheSpinner() throws Exception {
        // Enabling the preference alone does not show the spinner: it stays GONE until the menu
        // loads the places.
        preferences.edit().putBoolean("show_place_of_business", true).commit();
        syncToursAndForms();
        TourEditActivity edit = openTour(1L);
        Spinner spinner = edit.findViewById(R.id.placeOfBusiness);
        assertEquals(View.GONE, spinner.getVisibility());

        // clickMenuItem returns true when the activity handled the item. Loading fills the spinner
        // and makes it visible.
        assertTrue(shadowOf(edit).clickMenuItem(R.id.loadPlaceOfBusiness));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Each spinner item's toString joins number and name with " - ".
        assertEquals(3, spinner.getCount());
        assertEquals("1000 - Zentrale Berlin", spinner.getItemAtPosition(0).toString());
        assertEquals("3000 - Filiale Potsdam", spinner.getItemAtPosition(2).toString());
    }

    @Test
    public void stopListShowsOpensNavigatesMarksAndContinuesToTheNextStop() throws Exception {
        syncToursAndForms();
        // The controller is kept so the list can later be paused and resumed around the form
        // screens.
        ActivityController<StopListActivity> controller = Robolectric.buildActivity(StopListActivity.class, startTour(1L)).setup();
        StopListActivity list = controller.get();
        assertEquals("4711", text(list, R.id.title));
        TableLayout table = list.findViewById(R.id.tableview);
        assertEquals(5, table.getChildCount());
        View first = table.getChildAt(0);
        assertEquals("Bäckerei Krume", text(first, R.id.rowtitle));
        assertEquals("Alexanderplatz 1\n10178 Berlin - Mitte", text(first, R.id.rowinfo));
        // The row shows a time window from minutes after midnight: today(480) is 08:00 and
        // today(600) is 10:00, in local time.
        assertEquals("Zeitfenster: " + today(480) + " - " + today(600), text(first, R.id.rowinfo2));

        // Context menu item 0 starts navigation, item 1 marks the stop, and item 2 (used further
        // down) opens the differing address.
        contextMenu(first, 0);
        Intent maps = shadowOf(list).getNextStartedActivity();
        // The destination is the stop's latitude and longitude, each with six decimals.
        assertEquals("http://maps.google.com/maps?daddr=52.521918,13.413215", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        contextMenu(first, 1);
        assertTrue(read(dao -> dao.getStopById(111L)).getMarked());
        // The title of a marked row takes this colour, and the mark is stored on stop 111 as well.
        assertEquals(0xffcc6600, ((TextView) first.findViewById(R.id.rowtitle)).getCurrentTextColor());

        // A stop with two actions opens its action list; one with a single action opens its form.
        table.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call sees only
        // newer starts.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StopActionListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(112L, detail.getSerializableExtra("object_id"));
        first.performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(StopActionEditActivity.class.getName(), form.getComponent().getClassName());
        // actionId resolves the stop's first action in the order the DAO returns actions.
        assertEquals(actionId(111L, 0), form.getSerializableExtra("object_id"));

        // Weiter leads through both sub forms of the form, then the list opens the next stop.
        controller.pause();
        // Answering NEGATIVE skips saving but still moves on, to the intent for sub form 1.
        Intent page1 = weiter(Robolectric.buildActivity(StopActionEditActivity.class, form).setup().get(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, page1.getIntExtra("current_view_number", 0));
        // Only leaving the last sub form sets toNextStop, so it is still false after the first.
        assertFalse(StopActionEditActivity.toNextStop);
        // After the last sub form no further screen is started: the form finishes and leaves the
        // next step to the list.
        assertNull(weiter(Robolectric.buildActivity(StopActionEditActivity.class, page1).setup().get(), DialogInterface.BUTTON_NEGATIVE));
        controller.resume();
        Intent nextStop = shadowOf(list).getNextStartedActivity();
        assertEquals(StopActionListActivity.class.getName(), nextStop.getComponent().getClassName());
        // The next stop, 112, has two actions, so the list opens its action list rather than a
        // form.
        assertEquals(112L, nextStop.getSerializableExtra("object_id"));

        // A stop within 1° of 0 (near Greenwich): the longitude keeps its six decimals too.
        StopDo greenwich = read(dao -> dao.getStopById(113L));
        // Coordinates are stored as integer millionths of a degree. x -5320 gives longitude
        // -0.005320, and y 51477928 gives latitude 51.477928, as the URL below expects.
        greenwich.getAddress().setX(-5320);
        greenwich.getAddress().setY(51477928);
        read(dao -> {
            dao.store(greenwich, System.currentTimeMillis());
            return null;
        });
        // refreshAll rebuilds the rows, and idling the main looper lets any queued main-thread
        // work finish before the table is read again.
        list.refreshAll();
        ShadowLooper.idleMainLooper();
        // The third row is expected to be stop 113 after the refresh.
        contextMenu(table.getChildAt(2), 0);
        assertEquals("http://maps.google.com/maps?daddr=51.477928,-0.005320", shadowOf(list).getNextStartedActivity().getDataString());

        // Without the preference "directly to the form if only one service" every stop opens its action list.
        preferences.edit().putBoolean("jumpToStopEditIfOnlyOneService", false).commit();
        // A fresh list is needed because the preference is read when the list is built.
        StopListActivity plain = Robolectric.buildActivity(StopListActivity.class, startTour(1L)).setup().get();
        ((TableLayout) plain.findViewById(R.id.tableview)).getChildAt(0).performClick();
        Intent actions = shadowOf(plain).getNextStartedActivity();
        assertEquals(StopActionListActivity.class.getName(), actions.getComponent().getClassName());
        assertEquals(111L, actions.getSerializableExtra("object_id"));
    }

    @Test
    public void stopDetailShowsContactsAddressInformationAndActions() throws Exception {
        // This preference adds the location capturing button to the stop detail.
        preferences.edit().putBoolean("location_coordinate_capturing_active", true).commit();
        syncToursAndForms();
        StopListActivity list = Robolectric.buildActivity(StopListActivity.class, startTour(1L)).setup().get();
        ((TableLayout) list.findViewById(R.id.tableview)).getChildAt(1).performClick();
        StopActionListActivity detail = Robolectric.buildActivity(StopActionListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Apotheke am Markt", text(detail, R.id.title));
        assertEquals("Herr Adler +49 30 2345678", text(detail, R.id.contact1));
        // The second contact and the parking information are hidden for this stop.
        assertEquals(View.GONE, detail.findViewById(R.id.contact2).getVisibility());
        assertEquals("Rosenthaler Straße 40a", text(detail, R.id.address1));
        assertEquals("10119 Berlin - Mitte", text(detail, R.id.address2));
        assertEquals("Kühlware sofort übergeben", text(detail, R.id.information));
        assertEquals(View.GONE, detail.findViewById(R.id.parkingInformation).getVisibility());

        detail.findViewById(R.id.contact1).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call URI uses the shown number with its spaces removed. The call is started with
        // ACTION_CALL directly, not the dialler.
        assertEquals("tel:+49302345678", call.getDataString());

        TableLayout actions = detail.findViewById(R.id.tableview);
        assertEquals(2, actions.getChildCount());
        assertEquals("Lieferung", text(actions.getChildAt(0), R.id.rowtitle));
        assertEquals("Abholung", text(actions.getChildAt(1), R.id.rowtitle));
        actions.getChildAt(1).performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(StopActionEditActivity.class.getName(), form.getComponent().getClassName());
        // Tapping the second row opens the action at index 1, not the first action.
        assertEquals(actionId(112L, 1), form.getSerializableExtra("object_id"));

        Intent capture = clickText(detail, detail.getString(R.string.location_coordinate_capturing));
        assertEquals(LocationCapturingActivity.class.getName(), capture.getComponent().getClassName());
        // The address is split up for location capture: the street without its number, and the
        // number's letter suffix in its own extra.
        assertEquals("Rosenthaler Straße", capture.getStringExtra("street"));
        assertEquals("a", capture.getStringExtra("housenumber_extension"));
        assertEquals(112L, capture.getLongExtra("stop_id", 0));
    }

    @Test
    public void formBuildsItsWidgetsFillsStoredValuesSavesAndRecomputesDoneStatus() throws Exception {
        syncToursAndForms();
        // The form is reached as a user would reach it, through a tap on the stop list row.
        StopActionEditActivity page0 = Robolectric.buildActivity(StopActionEditActivity.class, openSingleActionForm()).setup().get();
        assertEquals("4711", text(page0, R.id.title));
        // The subtitle joins the stop name and one address line, with " | " between street and
        // city.
        assertEquals("Bäckerei Krume\nAlexanderplatz 1 | 10178 Berlin - Mitte", text(page0, R.id.subtitle));
        assertEquals("Lieferung", text(page0, R.id.subtitle2));
        // Long pressing the form's title offers the same navigation item as the stop list.
        contextMenu(page0.findViewById(R.id.title), 0);
        assertEquals("http://maps.google.com/maps?daddr=52.521918,13.413215", shadowOf(page0).getNextStartedActivity().getDataString());
        ViewGroup content = page0.findViewById(R.id.content);
        EditText remark = byHint(content, "Bemerkung");
        CheckBox delivered = byHint(content, "Zugestellt");
        // The reason spinner has no hint, so it is found by position, two children after the count
        // field. This depends on the order in which the form lays out its widgets.
        Spinner reason = (Spinner) content.getChildAt(content.indexOfChild(byHint(content, "Anzahl")) + 2);
        // The field shows the value stored for it at sync.
        assertEquals("12", this.<EditText>byHint(content, "Anzahl").getText().toString());
        // Unchecked "delivered" enables the reason and narrows its choices to the two reasons.
        assertTrue(reason.isEnabled());
        assertEquals(2, reason.getCount());
        // Checking delivered runs the form's toggles: the reason becomes disabled.
        delivered.setChecked(true);
        assertFalse(reason.isEnabled());
        reason.setSelection(1);
        // Lets the selection listener posted to the main looper run. That listener hides the
        // remark field.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, remark.getVisibility());

        // POSITIVE saves the sub form before moving on, and the form reports RESULT_OK.
        Intent page1Intent = weiter(page0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(page0).getResultCode());
        // Entries are stored as strings: a checkbox as "true", the spinner as the value key of the
        // selected position.
        assertEquals("true", entry(111L, "delivered"));
        assertEquals("refused", entry(111L, "reason"));
        // Saving recomputes done: the form's done condition now holds for stop 111, while its part
        // 11 is not yet done.
        assertTrue(read(dao -> dao.getStopById(111L)).isDone());
        assertFalse(read(dao -> dao.getPartById(11L)).isDone());

        StopActionEditActivity page1 = Robolectric.buildActivity(StopActionEditActivity.class, page1Intent).setup().get();
        content = page1.findViewById(R.id.content);
        assertTrue(this.<CheckBox>byHint(content, "Sperrgut").isChecked());
        assertFalse(this.<CheckBox>byHint(content, "Kühlware").isChecked());
        // The value string is compared as the widget produces it from the stored entry.
        assertEquals("3@1/2/3#0/0/0", one(content, MultiIntegerWidget.class).getValue());
        // The photo field stays hidden until damaged is checked.
        assertEquals(View.GONE, one(content, ImageCaptureWidget.class).getVisibility());
        this.<CheckBox>byHint(content, "Beschädigt").setChecked(true);
        assertEquals(View.VISIBLE, one(content, ImageCaptureWidget.class).getVisibility());
        // The PDF of the stop was downloaded during sync and exists as a local file.
        assertTrue(new File(one(content, PdfWidget.class).getPdfUrl()).isFile());

        // The last sub form starts nothing and sets toNextStop for the list.
        assertNull(weiter(page1, DialogInterface.BUTTON_POSITIVE));
        assertEquals("true", entry(111L, "damaged"));
        assertTrue(StopActionEditActivity.toNextStop);
        // The done condition lies on the first sub form; it still holds after saving the second.
        assertTrue(read(dao -> dao.getStopById(111L)).isDone());

        // Opening the done stop's form again and leaving it without edits keeps its arrival time.
        StopDo done = read(dao -> dao.getStopById(111L));
        // Moves the arrival one hour earlier, so that any rewrite on reopening would show up as a
        // different value.
        Date arrival = new Date(done.getActualTimeOfArrival().getTime() - 3600000L);
        done.setActualTimeOfArrival(arrival);
        read(dao -> {
            dao.storeStop(done, System.currentTimeMillis());
            return null;
        });
        // Opened directly by action id, without going through the stop list.
        StopActionEditActivity again = Robolectric.buildActivity(StopActionEditActivity.class,
                new Intent(app, StopActionEditActivity.class).putExtra("object_id", actionId(111L, 0))).setup().get();
        // Without edits, back finishes the form without a save question.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(arrival, read(dao -> dao.getStopById(111L)).getActualTimeOfArrival());
    }

    @Test
    public void togglesSetTheirOwnValueAndOtherDateAndEmptyImageFieldsKeepTheFormUsable() throws Exception {
        // The form XML is edited as text before sync. It adds a toggle that sets the reason to
        // index 1, gives the notes toggle a text, turns the date field into the datetime type and
        // removes enabled from the photo field. A pattern that no longer matches would leave the
        // XML unchanged, and the assertions below would fail.
        server.putForm(1, Files.readString(Paths.get("stubs/data/forms/1.xml"))
                .replace("<toggle condition=\"true\" target=\"reason\" property=\"enabled\" value=\"false\"/>",
                        "<toggle condition=\"true\" target=\"reason\" property=\"enabled\" value=\"false\"/>"
                                + "<toggle condition=\"true\" target=\"reason\" property=\"value\" value=\"1\"/>")
                .replace("target=\"notes\" property=\"value\"", "target=\"notes\" property=\"value\" value=\"Niemand angetroffen\"")
                .replace("editType=\"date\"", "editType=\"datetime\"").replace("name=\"Foto\" enabled=\"true\"", "name=\"Foto\""));
        syncToursAndForms();
        Intent form = new Intent(app, StopActionEditActivity.class).putExtra("object_id", actionId(111L, 0));
        StopActionEditActivity page0 = Robolectric.buildActivity(StopActionEditActivity.class, form).setup().get();
        ViewGroup content = page0.findViewById(R.id.content);
        Spinner reason = (Spinner) content.getChildAt(content.indexOfChild(byHint(content, "Anzahl")) + 2);
        // The spinner is moved away and back so that the selection really changes to 0 and its
        // listener runs.
        reason.setSelection(1);
        ShadowLooper.idleMainLooper();
        reason.setSelection(0); // "absent" writes the toggle's text into the notes
        ShadowLooper.idleMainLooper();
        assertEquals("Niemand angetroffen", this.<EditText>byHint(content, "Notizen").getText().toString());
        this.<CheckBox>byHint(content, "Zugestellt").setChecked(true); // selects the toggle's index 1
        assertEquals(1, reason.getSelectedItemPosition());

        // A date field of another edit type is a text field; an image field without a picture ignores a tap.
        StopActionEditActivity page1 = Robolectric.buildActivity(StopActionEditActivity.class,
                new Intent(form).putExtra("current_view_number", 1)).setup().get();
        content = page1.findViewById(R.id.content);
        this.<CheckBox>byHint(content, "Beschädigt").setChecked(true);
        // Without enabled, the photo field is built as an ImageViewWidget, not as a capture
        // widget.
        ImageViewWidget photo = one(content, ImageViewWidget.class);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The tap is handled (performClick returns true), yet no activity starts because no
        // picture is set.
        assertTrue(photo.getChildAt(0).performClick());
        assertNull(shadowOf(page1).getNextStartedActivity());
        this.<EditText>byHint(content, "Lieferdatum").setText("24.12.2030");
        weiter(page1, DialogInterface.BUTTON_POSITIVE);
        // The typed date is stored as epoch seconds of local midnight: the parsed milliseconds
        // divided by 1000.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("24.12.2030").getTime() / 1000, Long.parseLong(entry(111L, "deliveryDate")));
    }

    @Test
    public void photoIsTakenWithPermissionsAndBecomesTheEntry() throws Exception {
        syncToursAndForms();
        StopActionEditActivity page1 = openSecondSubForm();
        ViewGroup content = page1.findViewById(R.id.content);
        this.<CheckBox>byHint(content, "Beschädigt").setChecked(true);
        ImageCaptureWidget photo = one(content, ImageCaptureWidget.class);
        // The camera feature and a MediaStore provider must exist, or capturing cannot get as far
        // as the permission request.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Robolectric.buildContentProvider(MediaStoreStub.class).create(MediaStore.AUTHORITY);

        // A second tap while the question is open is answered at once with no results: no camera without the permission.
        StopActionEditActivity twice = openSecondSubForm();
        this.<CheckBox>byHint(twice.findViewById(R.id.content), "Beschädigt").setChecked(true);
        clickText(twice, "Bild erstellen");
        // null means the second tap started no activity.
        assertNull(clickText(twice, "Bild erstellen"));

        clickText(page1, "Bild erstellen");
        // Capturing asks for the camera and for write access to storage together.
        String[] asked = shadowOf(page1).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not deliver the permission result itself, so the callback is called by
        // hand with request code 2 and both grants.
        page1.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(page1).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT names the file the camera app is to write. The test writes a 64×48 JPEG
        // there in its place.
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file));
        // receiveResult delivers RESULT_OK to the form's onActivityResult, and idling lets the
        // widget load the image.
        shadowOf(page1).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(file.getPath(), photo.getImageUrl());
        assertNotNull(((ImageButton) photo.getChildAt(0)).getDrawable());

        weiter(page1, DialogInterface.BUTTON_POSITIVE);
        // The photo is the first action's "photo" entry. Its value is the file path, and it is
        // flagged binary.
        StopActionEntryDo entry = read(dao -> dao.getActionsForStop(dao.getStopById(111L)).get(0).getStopActionEntries(dao).get("photo"));
        assertEquals(file.getPath(), entry.getValue());
        assertTrue(entry.isBinary());
    }

    @Test
    public void pdfOfTheStopOpensThroughThePdfProvider() throws Exception {
        syncToursAndForms();
        StopActionEditActivity page1 = openSecondSubForm();
        // The widget's path is the absolute path of the downloaded PDF.
        String path = one(page1.findViewById(R.id.content), PdfWidget.class).getPdfUrl();

        Intent chooser = clickText(page1, "...");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        // The content URI is the provider authority followed directly by the absolute file path.
        assertEquals("content://de.alrevio.peppergis.android.mobileclient.provider.PdfProvider" + path, uri.toString());
        // The viewer receives read permission on the URI through the grant flag.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Read through the descriptor the provider opened (closing the platform stream needs java.io opened to Robolectric).
        try (InputStream in = new FileInputStream(app.getContentResolver().openAssetFileDescriptor(uri, "r").getFileDescriptor())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/lieferschein.pdf")), in.readAllBytes());
        }
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The provider reports the full path as the display name.
            assertEquals(path, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // A file outside the folder of the downloads, such as the app's database, is not handed out, however it is named.
        String database = app.getDatabasePath("peppergis").getAbsolutePath();
        // Two paths: the database path as is, and one that starts in the PDF's folder and climbs
        // with ".." once for each name element of the PDF path, then appends the database path.
        // For example, /a/b/c.pdf has 3 elements, giving /a/b/../../.. followed by the database
        // path. Both must throw FileNotFoundException.
        for (String other : new String[] {database, new File(path).getParent() + "/..".repeat(Paths.get(path).getNameCount()) + database}) {
            try {
                app.getContentResolver().openAssetFileDescriptor(Uri.parse("content://de.alrevio.peppergis.android.mobileclient.provider.PdfProvider" + other), "r");
                fail(other);
            } catch (FileNotFoundException expected) {
                // not handed out
            }
        }
    }

    @Test
    public void tourPartListListsThePartsAndOpensTheirStops() throws Exception {
        syncToursAndForms();
        // Started as TourEditActivity starts it without TOUR_PARTS_IN_ONE_ACTIVITY: with the tour id.
        TourPartListActivity parts = Robolectric.buildActivity(TourPartListActivity.class,
                new Intent(app, TourPartListActivity.class).putExtra("object_id", 1L)).setup().get();
        TableLayout table = parts.findViewById(R.id.tableview);
        // Tour 1 has two parts. Row 1 is the part named in the next line.
        assertEquals(2, table.getChildCount());
        assertEquals("Nachmittag", text(table.getChildAt(1), R.id.rowtitle));
        table.getChildAt(1).performClick();
        // The stop rows of the part in the row style "style_1".
        preferences.edit().putString("style", "style_1").commit();
        StopListActivity stops = Robolectric.buildActivity(StopListActivity.class, shadowOf(parts).getNextStartedActivity()).setup().get();
        assertEquals("Nachmittag", text(stops, R.id.subtitle));
        TableLayout stopRows = stops.findViewById(R.id.tableview);
        assertEquals(2, stopRows.getChildCount());
        // In this style the title gets a prefix before the stop name, rowinfo holds postcode and
        // city, and rowinfo2 holds the street.
        assertEquals("1-Café Ecke", text(stopRows.getChildAt(0), R.id.rowtitle));
        assertEquals("10435 Berlin", text(stopRows.getChildAt(0), R.id.rowinfo));
        assertEquals("Kastanienallee 12", text(stopRows.getChildAt(0), R.id.rowinfo2));

        // A tour with one part goes straight on to its stops and leaves the part list on return.
        ActivityController<TourPartListActivity> single = Robolectric.buildActivity(TourPartListActivity.class,
                new Intent(app, TourPartListActivity.class).putExtra("object_id", 2L)).setup();
        // Tour 2 has a single part, so setup already starts the stop list for part 21.
        Intent straight = shadowOf(single.get()).getNextStartedActivity();
        assertEquals(21L, straight.getSerializableExtra("object_id"));
        // A cancelled result from that list finishes the part list too, so back skips it.
        shadowOf(single.get()).receiveResult(straight, Activity.RESULT_CANCELED, null);
        assertTrue(single.get().isFinishing());
    }

    @Test
    public void differingAddressFromTheStopMenuReplacesTheStopInformation() throws Exception {
        syncToursAndForms();
        StopListActivity list = Robolectric.buildActivity(StopListActivity.class, startTour(1L)).setup().get();
        // Item 2 of the stop's context menu opens the differing address screen for stop 112.
        contextMenu(((TableLayout) list.findViewById(R.id.tableview)).getChildAt(1), 2);
        DifferingAddressActivity address = Robolectric.buildActivity(DifferingAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The screen is prefilled from the stop's address.
        assertEquals("Rosenthaler Straße", text(address, R.id.street));
        assertEquals("10119", text(address, R.id.postcode));
        ((EditText) address.findViewById(R.id.housenumber)).setText("42");

        // Leaving the screen stores the address as the stop's information, with the suffix kept on
        // the new house number.
        address.onBackPressed();
        assertTrue(address.isFinishing());
        assertEquals("Abweichende Adresse:\nRosenthaler Straße 42a\n10119 Berlin", read(dao -> dao.getStopById(112L)).getInformation());
    }

    // ---- helpers

    private TourEditActivity openTour(long tourId) {
        // setup runs create, start and resume, so the views are filled when this returns.
        return Robolectric.buildActivity(TourEditActivity.class,
                new Intent(app, TourEditActivity.class).putExtra("object_id", tourId)).setup().get();
    }

    /**
     * Returns only the intent the start button produced. The tour screen itself is dropped.
     */
    private Intent startTour(long tourId) {
        TourEditActivity edit = openTour(tourId);
        return clickText(edit, edit.getString(R.string.start_tour));
    }

    /** The form of stop 111 (one action), as a tap on its row in the stop list opens it. */
    private Intent openSingleActionForm() {
        // Relies on the single-action preference from the setup hook, so that the first row opens
        // a form rather than an action list.
        StopListActivity list = Robolectric.buildActivity(StopListActivity.class, startTour(1L)).setup().get();
        ((TableLayout) list.findViewById(R.id.tableview)).getChildAt(0).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Leaves the first sub form without saving (NEGATIVE) and builds the second from the returned
     * intent.
     */
    private StopActionEditActivity openSecondSubForm() {
        StopActionEditActivity page0 = Robolectric.buildActivity(StopActionEditActivity.class, openSingleActionForm()).setup().get();
        return Robolectric.buildActivity(StopActionEditActivity.class, weiter(page0, DialogInterface.BUTTON_NEGATIVE)).setup().get();
    }

    /** Presses Weiter, answers the save question with the button, returns the intent this started. */
    private static Intent weiter(StopActionEditActivity form, int answer) {
        // Every Weiter click asks whether to save. The message is checked, so a different dialog
        // would fail here.
        clickText(form, "Weiter");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.save_changes_i18n), shadowOf(question).getMessage());
        question.getButton(answer).performClick();
        // Lets the work posted by the answer run before the form's finishing state and next intent
        // are read.
        ShadowLooper.idleMainLooper();
        assertTrue(form.isFinishing());
        return shadowOf(form).getNextStartedActivity();
    }

    /**
     * A long click shows the context menu as an AlertDialog list, and clickOnItem picks the entry
     * by index.
     */
    private static void contextMenu(View row, int item) {
        assertTrue(row.performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Clicks the view showing the text and returns the intent this started, if any. */
    private static Intent clickText(Activity activity, String text) {
        // Only the first matching view is clicked, so the text must pick out one view. An empty
        // result throws before the click.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The text is the failure message if the view does not handle the click.
        assertTrue(text, found.get(0).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <T extends TextView> T byHint(ViewGroup content, String hint) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && hint.equals(String.valueOf(((TextView) child).getHint()))) {
                return (T) child;
            }
        }
        throw new AssertionError(hint);
    }

    /**
     * Returns the first direct child of the type, so a form with two such widgets yields only the
     * first.
     */
    private static <T extends View> T one(ViewGroup content, Class<T> type) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Assumes the view with that id exists and is a TextView, otherwise it throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Today's local time the stand-in server makes of minutes after midnight, as the rows show it. */
    private static String today(int minutes) {
        // Midnight is taken in the system zone, and SimpleDateFormat formats in the same zone. For
        // example, 480 minutes adds 28,800 s, which formats as 08:00.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new SimpleDateFormat("HH:mm").format(new Date((midnight + minutes * 60L) * 1000));
    }

    /**
     * The index follows the order getActionsForStop returns. An index out of range throws.
     */
    private long actionId(long stopId, int index) {
        return read(dao -> dao.getActionsForStop(dao.getStopById(stopId)).get(index).getId());
    }

    /**
     * Reads only the stop's first action. A missing key throws a NullPointerException.
     */
    private String entry(long stopId, String key) {
        return read(dao -> dao.getActionsForStop(dao.getStopById(stopId)).get(0).getStopActionEntries(dao).get(key).getValue());
    }

    private <T> T read(Function<SQLiteDao, T> query) {
        // A new DAO is opened for each query, so reads see what the activities stored.
        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, true);
        try {
            return query.apply(dao);
        } finally {
            // Released in finally, so a failing query still frees the DAO.
            dao.release();
        }
    }
}
