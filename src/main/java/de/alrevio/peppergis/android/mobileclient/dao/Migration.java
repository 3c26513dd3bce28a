/*
 * Schema and settings changes are applied one target version at a time, for versions 53 through
 * 64; migrateOneStep picks the step for the version it is given, and any other number does
 * nothing. Steps build on earlier ones, so versions must be applied in ascending order: step 60
 * copies the is_image column added at 56, and step 62 drops binary_direction, which was added at
 * 60. The changes use ALTER TABLE, reflective table creation from a domain class's TABLENAME,
 * COLUMNS and optional SPECIAL_TYPES fields, and a rename-and-copy routine for removing columns.
 */
package de.alrevio.peppergis.android.mobileclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import de.alrevio.peppergis.android.mobileclient.domain.AbstractDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.AutoIncrementDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.domain.LocationCapturingDo;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.TermsAndConditionsDo;
import de.alrevio.peppergis.mobile.GpsStatus;

import java.util.Collections;
import java.util.Map;

public final class Migration {

	private Migration() {
		//doNothing;
	}
	
	static void migrateOneStep(final SQLiteDatabase db, final Context context, final int toVersion)throws Exception {
		switch (toVersion) {
		case 53: {
			migrateTo53(db);
			break;
		}

		case 54: {
			migrateTo54(db);
			break;
		}
			
		case 55: {
			migrateTo55(db);
			break;
		}
			
		case 56: {
			migrateTo56(db);
			break;
		}
			
		case 57: {
			migrateTo57(db);
			break;
		}
		
		case 58: {
			migrateTo58(db);
			break;
		}
		
		case 59: {
			migrateTo59(db);
			break;
		}
		
		case 60: {
			migrateTo60(db);
			break;
		}

		case 61: {
			migrateTo61(db);
			break;
		}

		case 62: {
			migrateTo62(db);
			break;
		}

		case 63: {
			migrateTo63(db,context);
			break;
		}

		case 64: {
			migrateTo64(db);
			break;
		}
		}
	}

	/**
	 * Rebuilds the terms table with the no_content column its COLUMNS lacked before; the stored terms
	 * are dropped and fetched again on the next start.
	 */
	private static void migrateTo64(final SQLiteDatabase db) throws Exception {
		// CREATE TABLE fails here because step 58 already created this table, which sends
		// createTable down its drop-and-recreate path.
		createTable(db, TermsAndConditionsDo.class, true);
	}

	private static void migrateTo63(final SQLiteDatabase db,final Context c) {
		// Only a default preference is written here and the database is not touched; commit writes
		// synchronously before the step returns.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("stopShowCountry",false);
		edit.commit();
	}
	
	private static void migrateTo62(final SQLiteDatabase db) {
		dropColumn(db, StopActionEntryDo.TABLENAME, "binary_direction");
	}

	private static void migrateTo61(final SQLiteDatabase db) {
		// The columns are added without a type, so existing rows hold NULL in each of them until a
		// value is set.
		db.execSQL("ALTER TABLE t_stopaction ADD COLUMN auto_gps_perimeter");
		db.execSQL("ALTER TABLE t_stopaction ADD COLUMN gps_status");
		db.execSQL("ALTER TABLE t_stopaction ADD COLUMN gps_enter_time");
		db.execSQL("ALTER TABLE t_stopaction ADD COLUMN gps_exit_time");
		db.execSQL("ALTER TABLE t_stopaction ADD COLUMN min_auto_gps_duration");
		
		db.execSQL("ALTER TABLE t_stop ADD COLUMN gps_duration");
		
		// A null where clause updates every existing stop action, giving each the NONE status
		// instead of NULL.
		ContentValues values = new ContentValues();
		values.put("gps_status", GpsStatus.NONE.name());
		db.update("t_stopaction", values, null, null);
	}
	
	private static void migrateTo60(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+StopActionEntryDo.TABLENAME + " ADD COLUMN " + StopActionEntryDo.COL_IS_BINARY);
		// The copy must run before is_image is dropped, or its values would be lost.
		db.execSQL("UPDATE "+StopActionEntryDo.TABLENAME + " SET "+ StopActionEntryDo.COL_IS_BINARY + " = is_image");
		dropColumn(db, StopActionEntryDo.TABLENAME, "is_image");
		db.execSQL("ALTER TABLE "+StopActionEntryDo.TABLENAME + " ADD COLUMN binary_direction");
	}
	
	private static void migrateTo59(final SQLiteDatabase db) throws Exception {
		createTable(db, MetaDataDo.class, true);
	}
	
	private static void migrateTo58(final SQLiteDatabase db) throws Exception {
		createTable(db, TermsAndConditionsDo.class, true);
	}
	
	private static void migrateTo57(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+StopActionEntryDo.TABLENAME + " ADD COLUMN " + StopActionEntryDo.COL_TRANSMITTED);
	}
	
	private static void migrateTo56(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+StopActionEntryDo.TABLENAME + " ADD COLUMN is_image");
		db.execSQL("ALTER TABLE t_stop ADD COLUMN actual_time_of_arrival");
	}
	
	private static void migrateTo55(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_location_capturing ADD COLUMN " + LocationCapturingDo.COL_STOP_ID );
	}

	private static void migrateTo54(final SQLiteDatabase db) throws Exception {
		// Because dropOnError is false, a failing CREATE TABLE aborts this step instead of
		// replacing the table.
		createTable(db, LayoutSchemaDo.class, false);
	}
	
	private static void migrateTo53(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_tour ADD COLUMN changed");
	}
	
	/**
	 * ALTER TABLE ... DROP COLUMN needs SQLite 3.35 (Android 14), so the table is renamed, created
	 * anew with the names, types and primary key of the other columns, and filled from the renamed one.
	 */
	private static void dropColumn(final SQLiteDatabase db, final String tablename, final String column) {
		final StringBuilder declarations = new StringBuilder();
		final StringBuilder names = new StringBuilder();
		Cursor info = db.rawQuery("PRAGMA table_info(" + tablename + ")", null);
		try {
			// The columns of table_info: cid, name, type, notnull, dflt_value, pk.
			while (info.moveToNext()) {
				// Every column except the dropped one is kept, in table order.
				if (!info.getString(1).equals(column)) {
					names.append(names.length() == 0 ? "" : ", ").append(info.getString(1));
					// Only columns with a pk value of 1 get PRIMARY KEY. For example, rows (id,
					// INTEGER, pk 1), (a, TEXT, 0) and (b, TEXT, 0), with b dropped, give the
					// names "id, a" and the declarations "id INTEGER PRIMARY KEY, a TEXT".
					declarations.append(declarations.length() == 0 ? "" : ", ").append(info.getString(1)).append(" ")
							.append(info.getString(2)).append(info.getInt(5) == 1 ? " PRIMARY KEY" : "");
				}
			}
		} finally {
			info.close();
		}
		// The rename frees the name for the new table, while the data stays readable under
		// tablename_old for the copy.
		db.execSQL("ALTER TABLE " + tablename + " RENAME TO " + tablename + "_old");
		db.execSQL("CREATE TABLE " + tablename + " (" + declarations + ")");
		db.execSQL("INSERT INTO " + tablename + " (" + names + ") SELECT " + names + " FROM " + tablename + "_old");
		db.execSQL("DROP TABLE " + tablename + "_old");
	}

	private static void createTable(final SQLiteDatabase db,
			final Class<? extends AbstractDomainObject> claz, boolean dropOnError) throws Exception {
		final String tablename = (String) claz.getField("TABLENAME").get(null);
		final String[] columns = (String[]) claz.getField("COLUMNS").get(null);
		Map<String, String> specialTypes = Collections.emptyMap();
		try {
			// If the field is missing or cannot be read, the empty map stays in place, so every
			// column is declared without a type.
			specialTypes = (Map<String, String>) claz.getField(
					"SPECIAL_TYPES").get(null);
		} catch (Exception e) {
			// SPECIAL_TYPES is optional
		}
		createTable(tablename, columns, db,
				AutoIncrementDomainObject.class.isAssignableFrom(claz),
				specialTypes, dropOnError);
	}

	private static void createTable(final String tablename,
			final String[] columns, final SQLiteDatabase db,
			boolean autoIncrement, final Map<String, String> types, boolean dropOnError) {
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(tablename).append(" (")
				.append(AbstractDomainObject.COL_ID)
				.append(" INTEGER PRIMARY KEY");

		if (autoIncrement) {
			sb.append(" ASC");
		}

		sb.append(", ");
		
		// Index 0 is skipped because the id column is declared above, and each column is followed
		// by a comma so that change_timestamp closes the list. For example, COLUMNS {id, a, b}
		// with SPECIAL_TYPES {b=TEXT} give "(<id> INTEGER PRIMARY KEY, a, b TEXT,
		// change_timestamp)".
		for (int columnNr = 1; columnNr < columns.length; ++columnNr) {
			String column = columns[columnNr];
			sb.append(column);
			
			String specialType = types.get(column);
			if (specialType != null) {
				sb.append(" ").append(specialType);
			}
			
			sb.append(", ");
		}
		

		sb.append("change_timestamp)");
		
		try {
		db.execSQL(sb.toString());
		} catch (SQLException e) {
			// The drop discards the table's rows. If the same CREATE statement fails a second
			// time, that failure is not caught and propagates.
			if (dropOnError) {
				db.execSQL("DROP TABLE " + tablename);
				db.execSQL(sb.toString());
			} else {
				throw e;
			}
		}
	}
	
}
