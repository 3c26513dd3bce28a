/*
 * Maps one row of t_location_capturing: an address component, a sync flag, a capture time and an
 * optional stop id. On class load the static block appends AddressComponent.COLUMNS to this
 * class's own columns, so one query projection covers both. The time is stored as whole seconds
 * since the epoch, multiplied by 1000 on reading and divided by 1000 on writing, so milliseconds
 * are dropped on a save. The map view returned by getAccessor gets no entries from this class.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Date;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class LocationCapturingDo extends AbstractDomainObject implements
		DomainObject, AutoIncrementDomainObject {

	public static String COL_TIME = "time"; //$NON-NLS-1$
	public static String COL_SYNCED = "synced"; //$NON-NLS-1$
	public static String COL_STOP_ID = "stop_id"; //$NON-NLS-1$
	public static final String TABLENAME = "t_location_capturing"; //$NON-NLS-1$
	/**
	 * Not final because the static block below replaces it with a longer array that holds the
	 * address columns too.
	 */
	public static String[] COLUMNS = new String[] {
			DomainObject.COL_ID, DomainObject.COL_SORTORDER, COL_SYNCED,
			COL_TIME, DomainObject.COL_DONE, COL_STOP_ID };

	static {
		// append the address columns
		String[] columns = new String[COLUMNS.length + AddressComponent.COLUMNS.length];
		// The six own columns fill positions 0 to 5, and the address columns follow from index 6
		// onward, in their original order.
		System.arraycopy(COLUMNS, 0, columns, 0, COLUMNS.length);
		System.arraycopy(AddressComponent.COLUMNS, 0, columns, COLUMNS.length, AddressComponent.COLUMNS.length);
		COLUMNS = columns;
	}

	public static final String PROP_ADDRESS = "PROP_ADDRESS"; //$NON-NLS-1$

	/*serialVersionUID*/
   private static final long serialVersionUID = 8328199325200723555L;

	private Accessor accessor;

	private AddressComponent address;
	private Date time;
	private Boolean synced;
	private Long stopId;

	/**
	 * The address is read from the same cursor row as the other columns.
	 */
	public LocationCapturingDo(DecoratedCursor cursor) {
		super(cursor);
		address = new AddressComponent(cursor);

		String syncedString = cursor.getString(COL_SYNCED);
		synced = StringUtil.isTrue(syncedString);

		String timeString = cursor.getString(COL_TIME);
		// Blank text leaves time null; otherwise the stored seconds are turned into milliseconds,
		// e.g. "1500000000" gives a Date at 1500000000000 ms.
		if (!StringUtil.isBlank(timeString)) {
			long timeLong = Long.parseLong(timeString);
			this.time = new Date(timeLong*1000);
		}
		
		String stopIdString = cursor.getString(COL_STOP_ID);
		this.stopId = StringUtil.isBlank(stopIdString) ? null: Long.valueOf(stopIdString);

	}

	/**
	 * A null address can be passed here, but addValueStoreEntries calls into the address, so it
	 * must be set before the object is written.
	 */
	public LocationCapturingDo(Long id, Integer sortOrder, AddressComponent address,	Boolean synced, Date time, Long stopId, boolean done) {
		super(id, sortOrder, done);
		this.address = address;
		this.synced = synced;
		this.time = time;
		this.stopId = stopId;
	}

	public AddressComponent getAddress() {
		return address;
	}

	public void setAddress(AddressComponent address) {
		this.address = address;
	}

	public Boolean getSynced() {
		return synced;
	}

	public void setSynced(Boolean synced) {
		this.synced = synced;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Long getStopId() {
		return stopId;
	}

	public void setStopId(Long stopId) {
		this.stopId = stopId;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		// The address component puts its own columns into the same ContentValues.
		getAddress().addValueStoreEntries(values);
		Boolean synced = getSynced();
		// A null sync flag is stored as "false", so after a reload it reads as not synced.
		values.put(COL_SYNCED, (synced == null ? Boolean.FALSE : synced).toString());

		Date time = getTime();
		// Integer division drops the milliseconds, e.g. 1500000000999 ms is stored as
		// "1500000000"; a null time is stored as "" and reads back as null.
		values.put(COL_TIME, time == null ? "" : Long.toString(time.getTime() / 1000)); //$NON-NLS-1$
		Long stopId = getStopId();
		values.put(COL_STOP_ID, stopId == null ? "" : stopId.toString()); //$NON-NLS-1$
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null) {
			accessor = new Accessor();
		}
		return accessor;
	}

	/**
	 * putMembers adds nothing, so the map view gets no entries from this class.
	 */
	private class Accessor extends AbstractAccessor {

		private static final long serialVersionUID = 6351853468408174693L;

		@Override
		protected void putMembers() {
		}
	}
	
	@Override
	public String getTablename() {
		return TABLENAME;
	}

}
