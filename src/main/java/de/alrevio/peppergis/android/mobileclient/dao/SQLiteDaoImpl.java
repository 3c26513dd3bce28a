/*
 * Stores and reads the mobile client's tour data (tours, tour parts, stops, stop actions, their
 * entries and contacts) plus forms, layout schemas, geo positions, location captures, places of
 * business and metadata in a local SQLite database. Callers get an instance from newInstance,
 * which holds a single fair semaphore permit while the instance is in use. They must hand it back
 * through release on the same thread. If an uncaught exception hits that thread first, the handler
 * installed by newInstance releases it. Reads build a query, wrap the cursor in a DecoratedCursor
 * and turn each row into a domain object through that object's cursor constructor. Writes and
 * single-row deletes go through the base class's upsert and delete, and deleteTour cascades down
 * through parts, stops, actions, entries and contacts.
 */
package de.alrevio.peppergis.android.mobileclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.domain.AbstractCascadingDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractDomainObject;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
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
import de.alrevio.peppergis.android.mobileclient.domain.TermsAndConditionsDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang.StringUtils;

public class SQLiteDaoImpl extends AbstractSqLiteDao implements SQLiteDao {

	/**
	 * Schema version handed to the base constructor; onUpgrade receives it as newVersion, so
	 * raising it makes onUpgrade run steps up to the new value.
	 */
	private static final int DBVERSION = 64;
	/**
	 * Connection owned by this instance: opened in the constructor and closed in release, and
	 * every query and write in this class goes through it.
	 */
	private SQLiteDatabase db;

	/**
	 * Static, so it is shared by all instances: newInstance sets it while holding the permit and
	 * release clears it. It is read only for log messages, including in the uncaught-exception
	 * handler.
	 */
	private static Context context;
	/**
	 * One permit with fair ordering, so at most one instance obtained through newInstance is open
	 * at a time and waiting callers are served in arrival order.
	 */
	private static final Semaphore SEMAPHORE = new Semaphore(1, true);

	private static String DBNAME = "peppergis";

	/**
	 * Opens the database either read-only or writable.
	 * 
	 * @param context
	 */
	protected SQLiteDaoImpl(Context context, boolean readOnly) {
		super(context, DBNAME, DBVERSION);
		db = readOnly ? getReadableDatabase() : getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		try {
			if (oldVersion >= 52) {
				// migrate one version at a time
				for (int version = oldVersion; version < newVersion; version++) {
					Migration.migrateOneStep(database, getContext(), version + 1);
				}
			} else {
				super.onUpgrade(database, oldVersion, newVersion);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads the tours matching the given where clause.
	 * 
	 * @param i_where
	 * @return List of matching tours
	 */
	private List<TourDo> getToursFor(String i_where) {
		// A null i_where selects every row. Rows come back ordered by the sortorder column and are
		// then re-sorted by TourDo's natural ordering, so that ordering decides the final order.
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_tour");
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, TourDo.COLUMNS, i_where, null, null, null, l_sortorder));
		List<TourDo> l_list = new ArrayList<TourDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new TourDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	/**
	 * Works like getToursFor, but reads the tour part table and builds TourPartDo objects.
	 */
	private List<TourPartDo> getPartsFor(String i_where) {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables(TourPartDo.TABLENAME);
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, TourPartDo.COLUMNS, i_where, null, null, null, l_sortorder));
		List<TourPartDo> l_list = new ArrayList<TourPartDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new TourPartDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	/**
	 * Works like getToursFor, but reads t_stop and builds StopDo objects.
	 */
	private List<StopDo> getStopsFor(String i_where) {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_stop");
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, StopDo.COLUMNS, i_where, null, null, null, l_sortorder));
		List<StopDo> l_list = new ArrayList<StopDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new StopDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	/**
	 * Variant with bound selection arguments: each "?" in i_where is filled from i_selArgs in
	 * order, and the values are not concatenated into the SQL.
	 */
	private List<StopActionDo> getActionsFor(final String i_where, final String[] i_selArgs) {
		List<StopActionDo> l_list = new ArrayList<StopActionDo>();
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";
		DecoratedCursor l_cursor = new DecoratedCursor(this.db.query("t_stopaction", StopActionDo.COLUMNS, i_where, i_selArgs,
				null, null, l_sortorder));
		while (l_cursor.moveToNext()) {
			l_list.add(new StopActionDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	/**
	 * Variant without arguments, for where clauses that already carry their values.
	 */
	private List<StopActionDo> getActionsFor(final String i_where) {
		List<StopActionDo> l_list = new ArrayList<StopActionDo>();
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";
		DecoratedCursor l_cursor = new DecoratedCursor(this.db.query("t_stopaction", StopActionDo.COLUMNS, i_where, null, null,
				null, l_sortorder));
		while (l_cursor.moveToNext()) {
			l_list.add(new StopActionDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	/**
	 * bekommt alle vollständigen Tour-Do
	 */
	public List<TourDo> getAllTours() {
		return getToursFor(null);
	}

	/**
	 * The id goes through mask before it is concatenated into the clause. The first match is
	 * returned, or null when no row has that id.
	 */
	public TourDo getTourById(final Long i_Id) {
		String l_querystring = AbstractDomainObject.COL_ID + "=" + mask(i_Id);
		List<TourDo> l_list = getToursFor(l_querystring);
		return l_list.size() > 0 ? l_list.get(0) : null;
	}

	/**
	 * Returns all parts whose tour id column equals the given tour's id, so the tour must already
	 * have an id.
	 */
	public List<TourPartDo> getPartsForTour(final TourDo i_Tour) {
		String l_querystring = TourPartDo.COL_IDTOUR + "=" + mask(i_Tour.getId());
		return getPartsFor(l_querystring);
	}

	public TourPartDo getPartById(final Long i_Id) {
		String l_querystring = AbstractDomainObject.COL_ID + "=" + mask(i_Id);
		List<TourPartDo> l_list = getPartsFor(l_querystring);
		return l_list.size() > 0 ? l_list.get(0) : null;
	}

	public List<StopDo> getStopsForPart(final TourPartDo i_Part) {
		String l_querystring = "id_tourpart=" + mask(i_Part.getId());
		return getStopsFor(l_querystring);
	}

	/**
	 * Like getTourById, but the extra space after "=" does not change the SQL meaning.
	 */
	public StopDo getStopById(final Long i_Id) {
		String l_querystring = AbstractDomainObject.COL_ID + "= " + mask(i_Id);
		List<StopDo> l_list = getStopsFor(l_querystring);
		return l_list.size() > 0 ? l_list.get(0) : null;
	}

	/**
	 * Unlike the other lookups, the stop id is passed as a bound argument rather than through
	 * mask.
	 */
	public List<StopActionDo> getActionsForStop(final StopDo i_Stop) {
		String l_querystring = "id_stop= ?";
		String[] selArgs = new String[] { i_Stop.getId().toString() };
		return getActionsFor(l_querystring, selArgs);
	}

	public StopActionDo getActionById(final Long i_Id) {
		String l_querystring = AbstractDomainObject.COL_ID + "= " + mask(i_Id);
		List<StopActionDo> l_list = getActionsFor(l_querystring);
		return l_list.size() > 0 ? l_list.get(0) : null;
	}

	/**
	 * Delegates to the base class's upsert, keyed on the id column of t_tour, with the values
	 * returned by getValueStoreMap and the sync timestamp.
	 */
	public void storeTour(final TourDo i_Do, final Long i_SyncTimeStamp) {
		upsert("t_tour", AbstractDomainObject.COL_ID, i_Do.getId(), i_Do.getValueStoreMap(), i_SyncTimeStamp, db);
	}

	public void storePart(final TourPartDo i_Do, final Long i_SyncTimeStamp) {
		upsert(TourPartDo.TABLENAME, AbstractDomainObject.COL_ID, i_Do.getId(), i_Do.getValueStoreMap(), i_SyncTimeStamp, db);
	}

	public void storeStop(final StopDo i_Do, final Long i_SyncTimeStamp) {
		upsert("t_stop", AbstractDomainObject.COL_ID, i_Do.getId(), i_Do.getValueStoreMap(), i_SyncTimeStamp, db);
	}

	/**
	 * Uses the upsert overload that takes the domain object itself, as store does, rather than
	 * naming the table here.
	 */
	public void storeAction(final StopActionDo i_Do, final Long i_SyncTimeStamp) {
		upsert(i_Do, i_SyncTimeStamp, db);
	}

	/**
	 * Deletes, in six tables, every row whose timestamp column is below i_SyncTimeStamp. The value
	 * is concatenated into the SQL as its decimal text. Each table is handled by its own
	 * statement, so a failure part-way leaves the earlier tables already cleared.
	 */
	public void removeOlder(final Long i_SyncTimeStamp) {
		String l_deletesql = "DELETE FROM t_tour WHERE timestamp<" + i_SyncTimeStamp;
		db.execSQL(l_deletesql);
		l_deletesql = "DELETE FROM " + TourPartDo.TABLENAME + " WHERE timestamp<" + i_SyncTimeStamp;
		db.execSQL(l_deletesql);
		l_deletesql = "DELETE FROM t_stop WHERE timestamp<" + i_SyncTimeStamp;
		db.execSQL(l_deletesql);
		l_deletesql = "DELETE FROM t_stopaction WHERE timestamp<" + i_SyncTimeStamp;
		db.execSQL(l_deletesql);
		l_deletesql = "DELETE FROM " + StopActionEntryDo.TABLENAME + " WHERE timestamp<" + i_SyncTimeStamp;
		db.execSQL(l_deletesql);
		l_deletesql = "DELETE FROM t_contact WHERE timestamp<" + i_SyncTimeStamp;
		db.execSQL(l_deletesql);
	}

	/**
	 * Writes the literal '0' into the changed column. getChangedStops matches 'true' and
	 * updateStopsToUnchanged writes 'false', so these rows match neither of those values.
	 */
	public void resetStops() {
		// alle Stops auf Verarbeitungsstatus 0 setzen, nur betroffene Tabelle ist `t_stop`
		String l_deletesql = "UPDATE t_stop SET changed='0'";
		db.execSQL(l_deletesql);
	}

	/**
	 * Contacts are linked to a stop through stop_id. They are read in sortorder, then re-sorted by
	 * ContactDo's natural ordering.
	 */
	public List<ContactDo> getContactsForStop(StopDo i_StopDo) {

		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_contact");
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, ContactDo.COLUMNS, "stop_id = "+mask(i_StopDo.getId()), null, null, null, l_sortorder));
		List<ContactDo> l_list = new ArrayList<ContactDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new ContactDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	protected Class<? extends AbstractDomainObject>[] getDomainClasses() {
		return new Class[] { TourDo.class, TourPartDo.class, StopDo.class, ContactDo.class,
				StopActionDo.class, StopActionEntryDo.class, FormDo.class, GpsGeoPositionDo.class, NetworkGeoPositionDo.class,
				LocationCapturingDo.class, PlaceOfBusinessDo.class, LayoutSchemaDo.class, TermsAndConditionsDo.class,
				MetaDataDo.class };
	}

	public void delete(AbstractDomainObject domainObject) {
		super.delete(domainObject, db);
	}

	/**
	 * Stores any domain object through the base class's generic upsert, stamped with the sync
	 * timestamp.
	 */
	public void store(AbstractDomainObject domainObject, Long syncTimeStamp) {
		super.upsert(domainObject, syncTimeStamp, db);
	}

	/**
	 * Deletes the tour, then all of its parts (and with them their stops).
	 */
	public void deleteTour(long i_tourId) {
		// The tour row is deleted first. Its parts are then found by their tour id column, which
		// still holds the value, and each is removed through deleteTourPart, which in turn removes
		// stops, actions, entries and contacts.
		delete("t_tour", i_tourId, db);
		// Delete parts
		String[] columns = new String[1];
		columns[0] = AbstractDomainObject.COL_ID;
		Cursor cursor = db.query(TourPartDo.TABLENAME, columns, TourPartDo.COL_IDTOUR + " = " + mask(Long.valueOf(i_tourId)), null, null, null, null);
		while (cursor.moveToNext()) {
			// The id is read as text and parsed back to long before the recursive delete, so a
			// non-numeric id column would throw NumberFormatException.
			String tourpartId = cursor.getString(0);
			deleteTourPart(Long.parseLong(tourpartId));
		}
		cursor.close();
	}

	/**
	 * Removes the part row, then each stop whose id_tourpart equals this part's id, through
	 * deleteStop.
	 */
	public void deleteTourPart(long i_tourpartId) {
		delete(TourPartDo.TABLENAME, i_tourpartId, db);
		// Delete stops
		String[] columns = new String[1];
		columns[0] = AbstractDomainObject.COL_ID;
		Cursor cursor = db.query("t_stop", columns, "id_tourpart = " + mask(Long.valueOf(i_tourpartId)), null, null, null, null);
		while (cursor.moveToNext()) {
			String stopId = cursor.getString(0);
			deleteStop(Long.parseLong(stopId));
		}
		cursor.close();
	}

	/**
	 * Removes the stop row, then its actions one by one through deleteStopAction, and finally
	 * every contact whose stop_id equals this stop's id.
	 */
	public void deleteStop(long i_stopId) {
		delete("t_stop", i_stopId, db);
		// Delete actions
		String[] columns = new String[1];
		columns[0] = AbstractDomainObject.COL_ID;
		Cursor cursor = db.query("t_stopaction", columns, "id_stop = " + mask(Long.valueOf(i_stopId)), null, null, null, null);
		while (cursor.moveToNext()) {
			String actionId = cursor.getString(0);
			deleteStopAction(Long.parseLong(actionId));
		}
		cursor.close();
		// delete contacts belonging to stop
		db.delete("t_contact", "stop_id = ?", new String[] { Long.toString(i_stopId) });
	}

	/**
	 * Entries are removed before the action row, so no entry is left pointing at a deleted action
	 * once the method returns.
	 */
	public void deleteStopAction(long i_actionId) {
		// Delete action entry
		db.delete(StopActionEntryDo.TABLENAME, StopActionEntryDo.COL_STOP_ACTION_ID + " = ?", new String[] { Long.toString(i_actionId) });
		// Delete action
		delete("t_stopaction", i_actionId, db);
	}

	/**
	 * Entries come back in SQL sortorder and are then re-sorted by StopActionEntryDo's natural
	 * ordering.
	 */
	public List<StopActionEntryDo> getStopActionEntriesFor(StopActionDo i_StopAction) {
		Cursor cursor = db.query(StopActionEntryDo.TABLENAME, StopActionEntryDo.COLUMNS,
				StopActionEntryDo.COL_STOP_ACTION_ID + " = ?", new String[] { i_StopAction.getId().toString() }, null, null,
				AbstractDomainObject.COL_SORTORDER);
		List<StopActionEntryDo> entries = new ArrayList<StopActionEntryDo>();
		DecoratedCursor decCursor = new DecoratedCursor(cursor);
		while (decCursor.moveToNext()) {
			entries.add(new StopActionEntryDo(decCursor));
		}
		decCursor.close();
		Collections.sort(entries);
		return entries;
	}

	/**
	 * Matches the literal text 'true' in the changed column.
	 */
	public List<StopDo> getChangedStops() {
		String l_querystring = "changed = 'true'";
		return getStopsFor(l_querystring);
	}

	/**
	 * Scans binary entries that are not yet transmitted, finds each entry's stop action and then
	 * the action's stop, and returns each stop at most once. For example, entries for actions 5, 5
	 * and 7, where both actions belong to stop 3, look up action 5 once and action 7 once, and
	 * return stop 3 once.
	 */
	public List<StopDo> getStopsWithUntransmittedImagesAttached() {
		String l_querystring = StopActionEntryDo.COL_IS_BINARY + " = 'true' AND " + StopActionEntryDo.COL_TRANSMITTED + " = 'false'";
		List<StopDo> ret = new ArrayList<StopDo>();
		List<Long> processed = new ArrayList<Long>();
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables(StopActionEntryDo.TABLENAME);
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(db, StopActionEntryDo.COLUMNS, l_querystring, null, null, null,
				l_sortorder));
		while (l_cursor.moveToNext()) {
			StopActionEntryDo sae = new StopActionEntryDo(l_cursor);
			Long stopActionId = sae.getStopActionId();
			// processed keeps repeated entries of the same action from triggering another lookup,
			// and entries without an action id are skipped.
			if (stopActionId != null && !processed.contains(stopActionId)) {
				processed.add(stopActionId);
				StopActionDo stopActionDo = getActionById(stopActionId);
				StopDo stop = stopActionDo.getStop(this);
				// contains relies on StopDo.equals to recognise a stop already collected through
				// another action.
				if (!ret.contains(stop)) {
					ret.add(stop);
				}
			}
		}
		l_cursor.close();
		return ret;
	}

	@Override
	public void deleteCascade(AbstractCascadingDomainObject i_Do) {
		Map<String, Set<Long>> aggregateMap = new HashMap<String, Set<Long>>();
		deleteCascade(i_Do, aggregateMap);

		for (Map.Entry<String, Set<Long>> entry : aggregateMap.entrySet()) {
			deleteBulk(entry.getKey(), entry.getValue(), db);
		}
	}

	/**
	 * Recursively records this object's id under its table, then walks each child list. Cascading
	 * children recurse, and the others are added directly under their own table. LinkedHashSet
	 * drops ids reached twice and keeps first-seen order.
	 */
	private void deleteCascade(AbstractCascadingDomainObject i_Do, Map<String, Set<Long>> i_AggregateMap) {
		String tablename = i_Do.getTablename();
		Set<Long> currentTableOids = i_AggregateMap.get(tablename);
		if (currentTableOids == null) {
			currentTableOids = new LinkedHashSet<Long>();
			i_AggregateMap.put(tablename, currentTableOids);
		}
		currentTableOids.add(i_Do.getId());

		for (List<? extends AbstractDomainObject> childList : i_Do.getChildDomainObjects(this)) {
			Iterator<? extends AbstractDomainObject> iterator = childList.iterator();
			// An empty child list is skipped before the do-while loop, which would otherwise run
			// once on a missing element.
			if (!iterator.hasNext()) {
				continue;
			}
			AbstractDomainObject child = iterator.next();
			// the first element decides how the whole list is handled
			boolean cascading = child instanceof AbstractCascadingDomainObject;
			do {
				if (cascading) {
					deleteCascade((AbstractCascadingDomainObject) child, i_AggregateMap);
				} else {
					String currentTableName = child.getTablename();
					currentTableOids = i_AggregateMap.get(currentTableName);
					if (currentTableOids == null) {
						currentTableOids = new LinkedHashSet<Long>();
						i_AggregateMap.put(currentTableName, currentTableOids);
					}
					currentTableOids.add(child.getId());
				}
				// The loop ends when the iterator is exhausted; a null element in a list ends that
				// list's walk as well.
				child = iterator.hasNext() ? iterator.next() : null;
			} while (child != null);
		}
	}

	/**
	 * With a null where clause, every row in t_stop gets changed set to the text 'false'.
	 */
	public void updateStopsToUnchanged() {
		ContentValues values = new ContentValues(1);
		values.put("changed", "false");
		String whereClause = null;
		String[] whereArgs = null;
		this.db.update("t_stop", values, whereClause, whereArgs);
	}

	@Override
	public FormDo getFormById(long id) {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		l_qb.setTables("t_form");
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, FormDo.COLUMNS, AbstractDomainObject.COL_ID + "= " + mask(Long.valueOf(id)), null, null, null, l_sortorder));
		FormDo l_Do = null;
		if (l_cursor.moveToNext()) {
			l_Do = new FormDo(l_cursor);
		}
		l_cursor.close();
		return l_Do;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nop, we don't do this
	}

	/**
	 * The cutoff becomes whole seconds since the epoch, left-padded with zeros to 20 characters.
	 * For example, 1,500,000 ms gives 1500 s, which becomes sixteen zeros followed by 1500. The
	 * same text is used for both position tables.
	 */
	public void deleteGeoPositonsOlderThan(Date i_someYetToBeDeterminedTimeFeasibleForTheUser) {
		String timestamp = StringUtils.leftPad(Long.toString(i_someYetToBeDeterminedTimeFeasibleForTheUser.getTime() / 1000L), 20, '0');
		deleteGeoPositionOlderThan(timestamp, "t_gps_geo_position");
		deleteGeoPositionOlderThan(timestamp, "t_gps_network_position");
	}

	/**
	 * Finds the ids of rows whose timestamp is below the padded text, then deletes each row singly
	 * through the base class. Because of the fixed width, text comparison of padded values follows
	 * numeric order.
	 */
	private void deleteGeoPositionOlderThan(String i_timestamp, String i_tablename) {
		DecoratedCursor l_cursor = new DecoratedCursor(db.query(i_tablename, new String[] { AbstractDomainObject.COL_ID }, "timestamp < ?",
				new String[] { i_timestamp }, null, null, null));
		while (l_cursor.moveToNext()) {
			delete(i_tablename, Long.parseLong(l_cursor.getString(AbstractDomainObject.COL_ID)), db);
		}
		l_cursor.close();
	}

	/**
	 * A null type gives an immutable empty list. Each provider supplies its newest rows. The
	 * merged list is then sorted newest first and cut to at most
	 * i_numberOfGeoPositionsPerProvider entries in total. With BOTH and a value of 3, up to six
	 * candidates are cut to three. The result is a subList view of the merged list.
	 */
	public List<AbstractGeoPositionDo> getLastValidGeoPositions(int i_numberOfGeoPositionsPerProvider, GeoPositionType i_geoPositionType) {
		// GPS adds an empty network list, and NETWORK starts from a fresh ArrayList, so in every
		// branch geoPositions is a mutable list that addAll can extend.
		if (i_geoPositionType == null) {
			return Collections.emptyList();
		}
		List<AbstractGeoPositionDo> geoPositions = null;
		List<AbstractGeoPositionDo> networkGeoPositions = null;
		switch (i_geoPositionType) {
		case GPS:
			geoPositions = getLastGeoPositions(i_numberOfGeoPositionsPerProvider, GpsGeoPositionDo.class);
			networkGeoPositions = Collections.emptyList();
			break;
		case NETWORK:
			geoPositions = new ArrayList<AbstractGeoPositionDo>();
			networkGeoPositions = getLastGeoPositions(i_numberOfGeoPositionsPerProvider, NetworkGeoPositionDo.class);
			break;
		case BOTH:
			geoPositions = getLastGeoPositions(i_numberOfGeoPositionsPerProvider, GpsGeoPositionDo.class);
			networkGeoPositions = getLastGeoPositions(i_numberOfGeoPositionsPerProvider, NetworkGeoPositionDo.class);
		}
		geoPositions.addAll(networkGeoPositions);
		Collections.sort(geoPositions, new Comparator<AbstractGeoPositionDo>() {

			@Override
			public int compare(AbstractGeoPositionDo lhs, AbstractGeoPositionDo rhs) {
				// Comparing rhs to lhs puts the newest timestamp first; a null timestamp would
				// throw here.
				return rhs.getTimestamp().compareTo(lhs.getTimestamp());
			}
		});

		return geoPositions.subList(0, Math.min(i_numberOfGeoPositionsPerProvider, geoPositions.size()));
	}

	/**
	 * Reads the class's static TABLENAME field by reflection and queries it newest first, limited
	 * to the given count. Each row is built through the class's constructor that takes a
	 * DecoratedCursor. A class lacking either the field or the constructor surfaces as a
	 * RuntimeException.
	 */
	private List<AbstractGeoPositionDo> getLastGeoPositions(int i_numberOfGeoPositionsPerProvider,
			Class<? extends AbstractGeoPositionDo> i_entityClass) {
		try {
			// The count is passed as the query's limit text, so a value of 3 returns at most three
			// rows per table.
			DecoratedCursor l_cursor = new DecoratedCursor(db.query((String) i_entityClass.getField("TABLENAME").get(null),
					AbstractGeoPositionDo.COLUMNS, null, new String[] {}, null, null, "timestamp DESC", Integer.toString(
							i_numberOfGeoPositionsPerProvider)));
			List<AbstractGeoPositionDo> list = new ArrayList<AbstractGeoPositionDo>(i_numberOfGeoPositionsPerProvider);
			while (l_cursor.moveToNext()) {
				list.add(i_entityClass.getConstructor(DecoratedCursor.class).newInstance(l_cursor));
			}
			l_cursor.close();
			return list;
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<LocationCapturingDo> getUnsyncedLocationCapturingDos() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_location_capturing");
		String l_sortorder = AbstractDomainObject.COL_ID + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, LocationCapturingDo.COLUMNS,
				LocationCapturingDo.COL_SYNCED + " = " + mask(Boolean.FALSE), null, null, null, l_sortorder));
		List<LocationCapturingDo> l_list = new LinkedList<LocationCapturingDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new LocationCapturingDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public List<PlaceOfBusinessDo> getAllPlaceOfBusiness() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_place_of_business");
		// Ordered by the number column in SQL; Collections.sort then applies PlaceOfBusinessDo's
		// natural ordering on top.
		String l_sortorder = "number ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, PlaceOfBusinessDo.COLUMNS, null, null, null, null, l_sortorder));
		List<PlaceOfBusinessDo> l_list = new LinkedList<PlaceOfBusinessDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new PlaceOfBusinessDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public void deleteAllPlaceOfBusiness() {
		// Empties the table through the base class's clearTable.
		clearTable("t_place_of_business", db);
	}

	@Override
	public void markCapturingLocationAsSynced() {
		String l_deletesql = "DELETE FROM t_location_capturing";
		db.execSQL(l_deletesql);
	}

	/**
	 * Blocks, without reacting to interrupts, until the single permit is free, then opens the
	 * database. The returned instance must be passed to release on this same thread, because the
	 * thread's uncaught-exception handler is wrapped here and unwrapped there.
	 */
	public static SQLiteDao newInstance(Context i_Context, boolean i_readonly) {
		Log.d(SQLiteDaoImpl.class.getName(), i_Context.getClass().getName() + " is trying to acquire an SqlLiteDao ");
		SEMAPHORE.acquireUninterruptibly();
		context = i_Context;
		Log.d(SQLiteDaoImpl.class.getName(), "Granting SqlLiteDao to " + i_Context.getClass().getName());
		Thread currentThread = Thread.currentThread();
		SQLiteDaoImpl ret;
		try {
			ret = new SQLiteDaoImpl(i_Context, i_readonly);
		} catch (RuntimeException e) {
			// A database that cannot be opened or upgraded gives the permit back, so later callers
			// get the same exception instead of waiting forever.
			context = null;
			SEMAPHORE.release();
			throw e;
		}
		// The previous handler is kept inside the wrapper so that release can put it back and the
		// wrapper can still forward to it.
		currentThread.setUncaughtExceptionHandler(new DbConnectionClosingExceptionHandler(currentThread.getUncaughtExceptionHandler(), ret));
		return ret;
	}

	/**
	 * Closing errors are ignored, so the handler is always restored and the permit always given
	 * back. The log line reads context, so it must come before context is cleared.
	 */
	public void release() {
		Log.d(SQLiteDaoImpl.class.getName(), "Releasing SqlLiteDao from " + context.getClass().getName());
		try {
			db.close();
		} catch (Exception e) {
			// ignore
		}
		context = null;
		Thread currentThread = Thread.currentThread();
		// The cast assumes the current thread's handler is still the wrapper installed by
		// newInstance, which is why release belongs on the calling thread.
		DbConnectionClosingExceptionHandler handler = (DbConnectionClosingExceptionHandler) currentThread.getUncaughtExceptionHandler();
		currentThread.setUncaughtExceptionHandler(handler.getUncaughtExceptionHandler());
		SEMAPHORE.release();
	}

	/**
	 * Wraps a thread's previous uncaught-exception handler. If the thread dies while holding a
	 * DAO, the DAO is released first, so the permit is not lost, and the exception is then passed
	 * on unchanged.
	 */
	private static class DbConnectionClosingExceptionHandler implements Thread.UncaughtExceptionHandler {

		private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
		private SQLiteDao dao;

		public DbConnectionClosingExceptionHandler(Thread.UncaughtExceptionHandler i_uncaughtExceptionHandler, SQLiteDao i_dao) {
			this.uncaughtExceptionHandler = i_uncaughtExceptionHandler;
			dao = i_dao;
		}

		public void uncaughtException(Thread thread, Throwable ex) {
			Log.d(SQLiteDaoImpl.class.getName(), "Releasing SqlLiteDao from " + context.getClass().getName()
					+ " due to uncaught exception: " + ex.getMessage());
			// release() gives the permit back.
			dao.release();
			if (uncaughtExceptionHandler != null) {
				uncaughtExceptionHandler.uncaughtException(thread, ex);
			}
		}

		public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
			return uncaughtExceptionHandler;
		}

	}

	/**
	 * All rows of the network position table, in id order and then natural order.
	 */
	public List<NetworkGeoPositionDo> getAllNetworkGeoPositions() {
		return getAllGeoPositions("t_gps_network_position", NetworkGeoPositionDo.class);
	}

	public List<GpsGeoPositionDo> getAllGpsGeoPositions() {
		return getAllGeoPositions("t_gps_geo_position", GpsGeoPositionDo.class);
	}

	/**
	 * Shared by both position types: the constructor that takes a DecoratedCursor is looked up
	 * once before the loop, and the cursor is closed in finally even when construction fails.
	 */
	private <T extends AbstractGeoPositionDo> List<T> getAllGeoPositions(String i_tablename, Class<T> i_class) {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables(i_tablename);
		String l_sortorder = AbstractDomainObject.COL_ID + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, AbstractGeoPositionDo.COLUMNS, null, null, null, null, l_sortorder));
		List<T> l_list = new LinkedList<T>();
		try {
			Constructor<T> cons = i_class.getConstructor(DecoratedCursor.class);
			while (l_cursor.moveToNext()) {
				l_list.add(cons.newInstance(l_cursor));
			}
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			l_cursor.close();
		}
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public List<GpsGeoPositionDo> getUnsyncedGpsGeoPositions() {
		return getUnsyncedGeoPositions("t_gps_geo_position", GpsGeoPositionDo.class);
	}

	@Override
	public List<NetworkGeoPositionDo> getUnsyncedNetworkGeoPositions() {
		return getUnsyncedGeoPositions("t_gps_network_position", NetworkGeoPositionDo.class);
	}

	/**
	 * Like getAllGeoPositions, but limited to rows whose synced column equals mask(false).
	 */
	private <T extends AbstractGeoPositionDo> List<T> getUnsyncedGeoPositions(String i_tablename, Class<T> i_class) {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables(i_tablename);
		String l_sortorder = AbstractDomainObject.COL_ID + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, AbstractGeoPositionDo.COLUMNS, "synced = " + mask(Boolean.FALSE), null, null, null, l_sortorder));
		List<T> l_list = new LinkedList<T>();
		try {
			Constructor<T> cons = i_class.getConstructor(DecoratedCursor.class);
			while (l_cursor.moveToNext()) {
				l_list.add(cons.newInstance(l_cursor));
			}
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			l_cursor.close();
		}
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public List<FormDo> getAllForms() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		l_qb.setTables("t_form");

		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, FormDo.COLUMNS, null, null, null, null, null));
		List<FormDo> l_list = new LinkedList<FormDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new FormDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public List<TourDo> getChangedTours() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_tour");
		String l_sortorder = AbstractDomainObject.COL_ID + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, TourDo.COLUMNS, "changed = " + mask(Boolean.TRUE), null, null, null, l_sortorder));
		List<TourDo> l_list = new LinkedList<TourDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new TourDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public List<LayoutSchemaDo> getAllLayoutSchemas() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_layout_schema");
		String l_sortorder = AbstractDomainObject.COL_SORTORDER + " ASC";

		// execute Query
		DecoratedCursor l_cursor = new DecoratedCursor(
				l_qb.query(this.db, LayoutSchemaDo.COLUMNS, null, null, null, null, l_sortorder));
		List<LayoutSchemaDo> l_list = new LinkedList<LayoutSchemaDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new LayoutSchemaDo(l_cursor));
		}
		l_cursor.close();
		Collections.sort(l_list);
		return l_list;
	}

	@Override
	public LayoutSchemaDo getLayoutSchemaById(long id) {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_layout_schema");

		// The id is concatenated directly without mask. The first match is returned, or null if
		// there is none.
		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, LayoutSchemaDo.COLUMNS, AbstractDomainObject.COL_ID + " = "+id, null, null, null, null));
		LayoutSchemaDo l_Do = null;
		if (l_cursor.moveToNext()) {
			l_Do = new LayoutSchemaDo(l_cursor);
		}
		l_cursor.close();
		return l_Do;
	}

	@Override
	public TermsAndConditionsDo getTermsAndConditions() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_terms_and_conditions");

		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, TermsAndConditionsDo.COLUMNS, null, null, null, null, null));
		TermsAndConditionsDo l_Do = null;
		if (l_cursor.moveToNext()) {
			l_Do = new TermsAndConditionsDo(l_cursor);
		}
		l_cursor.close();
		return l_Do;
	}

	@Override
	public MetaDataDo getMetaData() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables("t_metadata");

		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, MetaDataDo.COLUMNS, null, null, null, null, null));
		MetaDataDo l_Do = null;
		if (l_cursor.moveToNext()) {
			l_Do = new MetaDataDo(l_cursor);
		}
		l_cursor.close();
		return l_Do;
	}

	@Override
	public List<StopActionEntryDo> getAllBinaryStopActionEntries() {
		SQLiteQueryBuilder l_qb = new SQLiteQueryBuilder();

		// table specified
		l_qb.setTables(StopActionEntryDo.TABLENAME);

		// No sort is applied either in SQL or afterwards, so callers must not rely on the order of
		// the returned entries.
		DecoratedCursor l_cursor = new DecoratedCursor(l_qb.query(this.db, StopActionEntryDo.COLUMNS, StopActionEntryDo.COL_IS_BINARY + " = 'true'", null, null, null, null));
		List<StopActionEntryDo> l_list = new LinkedList<StopActionEntryDo>();
		while (l_cursor.moveToNext()) {
			l_list.add(new StopActionEntryDo(l_cursor));
		}
		l_cursor.close();
		return l_list;
	}

	@Override
	public TourDo getTourByNumber(String i_tourNo) {
		List<TourDo> l_list = getToursFor("name=" + mask(i_tourNo));
		return l_list.size() > 0 ? l_list.get(0) : null;
	}

}
