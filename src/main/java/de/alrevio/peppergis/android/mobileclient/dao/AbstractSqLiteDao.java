/*
 * A base SQLite helper builds one table for each domain class that a subclass lists, reading each
 * class's public static TABLENAME and COLUMNS fields by reflection, and gives subclasses protected
 * row operations. Creation and upgrade both go through getDomainClasses: onCreate creates every
 * table, while onUpgrade drops every table and then calls onCreate, so stored rows do not survive
 * a version change handled here. Every write path stamps a change_timestamp column, and the
 * overloads that take a domain object copy the resulting id back onto that object.
 */
package de.alrevio.peppergis.android.mobileclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import de.alrevio.peppergis.android.mobileclient.domain.AbstractDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.AutoIncrementDomainObject;

import java.util.Collection;

import org.ralsarix.util.StringUtil;

public abstract class AbstractSqLiteDao extends SQLiteOpenHelper {

	private Context context;

	public AbstractSqLiteDao(final Context context, final String dbName,
			final int version) {
		super(context, dbName, null, version);
		this.context = context;
	}

	protected abstract Class<? extends AbstractDomainObject>[] getDomainClasses();

	protected Context getContext() {
		return context;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// If a class lacks either static field, creation fails with a RuntimeException, and if a
		// field holds another type it fails with a ClassCastException, instead of skipping that
		// table.
		for (Class<? extends AbstractDomainObject> claz : getDomainClasses()) {
			try {
				final String tablename = (String) claz.getField("TABLENAME")
						.get(null);
				final String[] columns = (String[]) claz.getField("COLUMNS")
						.get(null);

				// Subclasses of AutoIncrementDomainObject get ASC after their INTEGER PRIMARY KEY
				// id column.
				createTable(tablename, columns, db,
						AutoIncrementDomainObject.class.isAssignableFrom(claz));
			} catch (SecurityException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		for (Class<? extends AbstractDomainObject> claz : getDomainClasses()) {
			try {
				final String tablename = (String) claz.getField("TABLENAME")
						.get(null);
				dropTable(tablename, db);
			} catch (SecurityException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
		}
		
		onCreate(db);
	}

	protected boolean rowExists(final String tablename, final String idColumn,
			final Long id, final SQLiteDatabase db) {
		// A null id cannot match a row, so no query runs and upsert goes straight to insert.
		if (id == null) {
			return false;
		}

		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(tablename);

		Cursor cursor = query.query(db, new String[] { idColumn }, idColumn
				+ " = " + id, null, null, null, null);


		// moveToNext is true when at least one row matched, and the cursor is closed before the
		// result is returned.
		boolean toReturn = cursor.moveToNext();
		cursor.close();
		return toReturn;
	}

	private void createTable(final String tablename, final String[] columns, final SQLiteDatabase db, boolean autoIncrement) {
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(tablename).append(" (")
				.append(AbstractDomainObject.COL_ID)
				.append(" INTEGER PRIMARY KEY");

		if (autoIncrement) {
			sb.append(" ASC");
		}

		// The join starts at index 1, so element 0 of COLUMNS is passed over because the id column
		// is already declared above. Every table ends with an untyped change_timestamp column that
		// insert and update fill.
		sb.append(", ")
				.append(StringUtil.implode(columns, ", ", 1, columns.length - 1))
				.append(", change_timestamp)");

		db.execSQL(sb.toString());
	}

	private void dropTable(final String tablename, final SQLiteDatabase db) {
		final StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ").append(tablename);
		db.execSQL(sb.toString());
	}

	protected Long insert(final String tablename, final String idColumn,
			final Long id, final ContentValues values, final Long changeTimestamp, final SQLiteDatabase db) {
		String nullColumnHack = null;
		
		// The caller's ContentValues is changed in place: the timestamp is added to it, and so is
		// the id when one is known.
		values.put("change_timestamp", changeTimestamp);
		
		// Without an id, the id column is left out and SQLite assigns the next rowid to the
		// INTEGER PRIMARY KEY. db.insert returns that rowid, or -1 on failure.
		if (id == null) {
			nullColumnHack = idColumn;
		} else {
			values.put(idColumn, id);
		}

		return db.insert(tablename, nullColumnHack, values);
	}

	protected Long insert(final AbstractDomainObject ado,
			final Long changeTimestamp, final SQLiteDatabase db) {
		final Long id = insert(ado.getTablename(), AbstractDomainObject.COL_ID,
				ado.getId(), ado.getValueStoreMap(),changeTimestamp, db);
		// The returned id replaces the object's id, and this includes -1 from a failed insert.
		ado.setId(id);
		return id;
	}

	protected void update(final String tablename, final String idColumn,
			final Long id, final ContentValues values,final Long changeTimestamp, final SQLiteDatabase db) {
		values.put("change_timestamp", changeTimestamp);
		db.update(tablename, values, idColumn + " = " + id, null);
	}

	protected void delete(final String tablename, final long id,
			final SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + tablename + " WHERE id = " + id);
	}

	protected void clearTable(final String tablename, final SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + tablename);
	}

	protected Long upsert(final String tablename, final String idColumn,
			final Long id, final ContentValues values,final Long changeTimestamp, final SQLiteDatabase db) {
		// The update branch returns the given id. The insert branch returns the new rowid, which
		// equals the id when one was supplied.
		if (rowExists(tablename, idColumn, id, db)) {
			update(tablename, idColumn, id, values,changeTimestamp, db);
			return id;
		} else {
			return insert(tablename, idColumn, id, values,changeTimestamp, db);
		}
	}

	protected String mask(final Object toMask) {
		// For example, O'Neil becomes 'O"Neil' and null becomes the bare word null, ready to
		// splice into SQL text.
		return toMask == null ? "null" : "'"
				+ (toMask.toString().replace('\'', '"') + "'");
	}

	protected void delete(final AbstractDomainObject ado, final SQLiteDatabase db) {
		delete(ado.getTablename(), ado.getId(), db);
	}

	protected Long upsert(final AbstractDomainObject ado, final long changeTimestamp, final SQLiteDatabase db) {
		Long id = upsert(ado.getTablename(), AbstractDomainObject.COL_ID,
				ado.getId(), ado.getValueStoreMap(),changeTimestamp, db);
		ado.setId(id);
		return id;
	}

	protected void update(AbstractDomainObject ado, long changeTimestamp, SQLiteDatabase db) {
		update(ado.getTablename(), AbstractDomainObject.COL_ID, ado.getId(), ado.getValueStoreMap(), changeTimestamp, db);
	}

	protected void deleteBulk(String tablename, Collection<Long> collection,
			SQLiteDatabase db) {
		// With ids 3 and 7 the condition reads "<id column> in (3, 7)", given that implode joins
		// the ids with the separator passed to it.
		db.delete(tablename, AbstractDomainObject.COL_ID + " in (" + StringUtil.implode(collection, ", ")+ ")", null);
	}

}
