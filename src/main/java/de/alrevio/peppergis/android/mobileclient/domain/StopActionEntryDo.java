/*
 * Holds one key/value row of t_stop_action_entry that belongs to a stop action through
 * stopActionId, with flags for binary content and for whether it has been transmitted. Ids are
 * stored as decimal strings and booleans as "true" or "false", which the cursor constructor parses
 * back.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.datatypes.MapAccessor;

public class StopActionEntryDo extends AbstractDomainObject implements AutoIncrementDomainObject {

	private static final long serialVersionUID = -7434335515163241258L;
	public static String COL_KEY = "key";
	public static String COL_VALUE = "value";
	public static String TABLENAME = "t_stop_action_entry";
	public static String COL_STOP_ACTION_ID = "stop_action_id";
	public static String COL_IS_BINARY = "is_binary";
	public static String COL_TRANSMITTED = "transmitted";
	/**
	 * Lists the inherited id, sort order and done columns together with this table's own columns.
	 */
	public static String[] COLUMNS = new String[]{
		COL_ID, COL_SORTORDER, COL_KEY, COL_VALUE, COL_STOP_ACTION_ID, COL_DONE, COL_IS_BINARY, COL_TRANSMITTED};
	private String key;
	private String value;
	private Long stopActionId;
	private boolean isBinary;
	private boolean transmitted;

	public StopActionEntryDo(DecoratedCursor cursor) {
		super(cursor);
		key = cursor.getString(COL_KEY);
		value = cursor.getString(COL_VALUE);
		// The stop_action_id column must hold a number; Long.valueOf throws NumberFormatException
		// on null or blank text.
		stopActionId = Long.valueOf(cursor.getString(COL_STOP_ACTION_ID));
		// Boolean.valueOf yields true only for "true" in any letter case, so any other text,
		// including null or empty, gives false.
		isBinary = Boolean.valueOf(cursor.getString(COL_IS_BINARY));
		transmitted = Boolean.valueOf(cursor.getString(COL_TRANSMITTED));
	}

	public StopActionEntryDo(
			Long id,
			Integer sortOrder,
			String key,
			String value,
			Long stopActionId,
			boolean isBinary,
			boolean transmitted,
			boolean done) {
		super(id, sortOrder, done);
		this.key = key;
		this.value = value;
		this.stopActionId = stopActionId;
		this.isBinary = isBinary;
		this.transmitted = transmitted;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public Long getStopActionId() {
		return stopActionId;
	}

	public void setStopActionId(Long stopActionId) {
		this.stopActionId = stopActionId;
	}
	public boolean isBinary() {
		return isBinary;
	}

	public void setBinary(boolean isBinary) {
		this.isBinary = isBinary;
	}
	public boolean isTransmitted() {
		return transmitted;
	}

	public void setTransmitted(boolean transmitted) {
		this.transmitted = transmitted;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		// Key and value are put as they are, so a null value is stored as null. getStopActionId()
		// must be non-null, or toString throws a NullPointerException.
		values.put(COL_VALUE, getValue());
		values.put(COL_KEY, getKey());
		values.put(COL_STOP_ACTION_ID, getStopActionId().toString());
		values.put(COL_IS_BINARY, Boolean.toString(isBinary()));
		values.put(COL_TRANSMITTED, Boolean.toString(isTransmitted()));
	}

	private Accessor accessor;

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		// Created lazily on the first call and then reused.
		if(accessor == null){
			accessor = new Accessor();
		}
		return accessor;
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}
	private class Accessor extends AbstractAccessor {
		private static final long serialVersionUID = -7526624668381417843L;
		protected void putMembers(){
			// Only the object itself is exposed, under the table name; no individual columns are
			// added.
			delegate.put(TABLENAME, new MapAccessor<String>(StopActionEntryDo.this, TABLENAME, this));
		}
	}

}
