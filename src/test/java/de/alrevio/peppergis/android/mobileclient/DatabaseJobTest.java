/*
 * Checks the database layer against a real SQLite file. One test creates a fresh database and
 * records its tables, columns and version. It then rebuilds the file as it was at version 52 from
 * each domain class's TABLENAME and COLUMNS, minus the columns added later, and fills a few linked
 * rows. Reopening through SQLiteDaoImpl must upgrade it, keep those rows, make the newer tables
 * usable and end with the same schema as the fresh file. The other test checks that the DAO taken
 * with true has one holder at a time, even after a holder thread died.
 */
package de.alrevio.peppergis.android.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.ContactDo;
import de.alrevio.peppergis.android.mobileclient.domain.FormDo;
import de.alrevio.peppergis.android.mobileclient.domain.GpsGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.domain.LocationCapturingDo;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.domain.NetworkGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.PlaceOfBusinessDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.mobile.GpsStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The tables SQLiteDaoImpl creates, and the upgrade of a database made at version 52. */
public class DatabaseJobTest extends AbstractJobTest {

    /** Table name to column names, and the version, of the app's database file. */
    private Map<String, Set<String>> schema() {
        // Opened read-only, so describing the file cannot change it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("peppergis").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Map<String, Set<String>> tables = new TreeMap<>();
        // The name filter keeps the app's t_ tables and drops the ones SQLite and Android add,
        // such as android_metadata and sqlite_sequence.
        try (Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 't%'", null)) {
            while (names.moveToNext()) {
                Set<String> columns = new TreeSet<>();
                try (Cursor info = db.rawQuery("PRAGMA table_info(" + names.getString(0) + ")", null)) {
                    while (info.moveToNext()) {
                        columns.add(info.getString(1));
                    }
                }
                tables.put(names.getString(0), columns);
            }
            // The version is stored as an extra key with no columns, so comparing two of these
            // maps compares the versions too.
            tables.put("version " + db.getVersion(), new TreeSet<>());
        } finally {
            db.close();
        }
        return tables;
    }

    /**
     * Takes alternating keys and values. Every value is stored as its toString text, so false goes
     * in as "false" and 12 as "12".
     */
    private static ContentValues row(Object... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1].toString());
        }
        return values;
    }

    @Test
    public void everyTableIsCreatedAndADatabaseOfVersion52IsUpgradedKeepingItsRows() throws Exception {
        // Opening and releasing the DAO once creates the file at the current version before its
        // schema is read.
        SQLiteDaoImpl.newInstance(app, false).release();
        Map<String, Set<String>> current = schema();
        // The TreeMap sorts the keys, so the version entry, starting with v, comes after every t_
        // table. The expected number is read from SQLiteDaoImpl's private static DBVERSION.
        assertEquals("[t_contact, t_form, t_gps_geo_position, t_gps_network_position, t_layout_schema, t_location_capturing, "
                + "t_metadata, t_place_of_business, t_stop, t_stop_action_entry, t_stopaction, t_terms_and_conditions, t_tour, "
                + "t_tourpart, version " + ReflectionHelpers.getStaticField(SQLiteDaoImpl.class, "DBVERSION") + "]",
                current.keySet().toString());
        // Deleted so that the next open finds the hand-built old file instead.
        app.deleteDatabase("peppergis");

        // Version 52: the tables of today without those the steps 54, 58, 59 create and the columns 53 to 61 add.
        Map<String, List<String>> added = Map.of("t_tour", List.of("changed"), "t_location_capturing", List.of("stop_id"),
                "t_stop", List.of("actual_time_of_arrival", "gps_duration"), "t_stop_action_entry", List.of("is_binary", "transmitted"),
                "t_stopaction", List.of("auto_gps_perimeter", "gps_status", "gps_enter_time", "gps_exit_time", "min_auto_gps_duration"));
        // The old file is built by hand at the same path the DAO opens.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("peppergis"), null);
        for (Class<?> domainClass : List.of(TourDo.class, TourPartDo.class, StopDo.class, ContactDo.class, StopActionDo.class,
                StopActionEntryDo.class, FormDo.class, GpsGeoPositionDo.class, NetworkGeoPositionDo.class,
                LocationCapturingDo.class, PlaceOfBusinessDo.class)) {
            // Each domain class exposes public static TABLENAME and COLUMNS fields, read here by
            // reflection.
            String table = (String) domainClass.getField("TABLENAME").get(null);
            List<String> columns = new ArrayList<>(Arrays.asList((String[]) domainClass.getField("COLUMNS").get(null)));
            // Tables missing from added keep all their columns. Layout schema, metadata and terms
            // tables are not in the class list, so they do not exist in the old file.
            columns.removeAll(added.getOrDefault(table, List.of()));
            // The first column is the key. Declaring it INTEGER PRIMARY KEY makes it SQLite's
            // rowid alias.
            columns.set(0, columns.get(0) + " INTEGER PRIMARY KEY");
            old.execSQL("CREATE TABLE " + table + " (" + String.join(", ", columns) + ", change_timestamp)");
        }
        // The rows are linked by ids: stop 111 points to tour part 11, action 5 to stop 111, and
        // entry 7 to action 5. No tour part 11 row is inserted.
        old.insert("t_tour", null, row("id", 1, "sort_order", 0, "done", false, "name", "4711"));
        old.insert("t_stop", null, row("id", 111, "sort_order", 0, "done", false, "title", "Bäckerei Krume", "id_tourpart", 11));
        old.insert("t_stopaction", null, row("id", 5, "sort_order", 0, "done", false, "id_stop", 111, "id_relation", 1111, "id_service", 1));
        old.insert("t_stop_action_entry", null, row("id", 7, "sort_order", 0, "done", false, "stop_action_id", 5, "key", "pieces", "value", 12));
        // Stored version 52 means opening it through the DAO must bring it up to DBVERSION.
        old.setVersion(52);
        old.close();
        // Set true before the upgrade and read back below with true as the default. Reading false
        // there means the upgrade wrote false.
        preferences.edit().putBoolean("stopShowCountry", true).commit();

        SQLiteDao dao = SQLiteDaoImpl.newInstance(app, false);
        try {
            assertEquals("4711", dao.getTourById(1L).getName());
            assertEquals("Bäckerei Krume", dao.getStopById(111L).getTitle());
            StopActionDo action = dao.getActionById(5L);
            // gps_status did not exist at version 52. The upgraded row has no stored status and
            // must read as NONE.
            assertEquals(GpsStatus.NONE, action.getGpsStatus());
            assertEquals("12", dao.getStopActionEntriesFor(action).get(0).getValue());
            // The layout schema and metadata tables did not exist at version 52. Storing and
            // reading them shows the upgrade created them.
            dao.store(new LayoutSchemaDo(null, 0, "Schema", "#000000", "#77aaff", "#888888", "#cc6600", 24, 18, 20, false), 0L);
            assertEquals("Schema", dao.getAllLayoutSchemas().get(0).getName());
            dao.store(new MetaDataDo(0L, 0, "code", true, 30, false), 0L);
            assertEquals(30, dao.getMetaData().getMobilePauseTime().intValue());
        } finally {
            dao.release();
        }
        assertFalse(preferences.getBoolean("stopShowCountry", true));
        // The upgraded tables, their column names and the version must equal a fresh database's.
        // Column order is not compared, because the columns are held in TreeSets.
        assertEquals(current, schema());
    }

    /** A thread that dies holding the DAO gives it back once: the next holder still keeps every other caller waiting. */
    @Test
    public void theDaoIsHeldByOneCallerAtATimeAfterAThreadDiedHoldingIt() throws Exception {
        // Takes the DAO with true and dies without releasing it.
        Thread crashing = new Thread(() -> {
            SQLiteDaoImpl.newInstance(app, true);
            throw new IllegalStateException("crash");
        });
        // The empty handler keeps the expected exception out of the test output.
        crashing.setUncaughtExceptionHandler((thread, e) -> { });
        crashing.start();
        crashing.join();
        // The main thread can still take the DAO after the dead holder.
        SQLiteDao held = SQLiteDaoImpl.newInstance(app, true);
        Thread second = new Thread(() -> SQLiteDaoImpl.newInstance(app, true).release());
        second.start();
        // Still alive after 500 ms means the second thread is blocked waiting for the DAO the main
        // thread holds.
        second.join(500);
        assertTrue(second.isAlive());
        held.release();
        // Once released, the second thread takes the DAO, releases it and ends within ten seconds.
        second.join(10000);
        assertFalse(second.isAlive());
    }
}
