/*
 * Holds one stop of a tour part together with its address, and moves it between a database row and
 * memory. One constructor reads the row through a DecoratedCursor. The other takes every value
 * directly. addValueStoreEntries writes the fields back as strings into ContentValues and then
 * appends the address columns. Stop actions and contacts are loaded lazily through the SQLiteDao
 * and cached. A lazily created accessor map exposes the fields and some preformatted display
 * strings under string keys, and most setters rebuild that map once it exists.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class StopDo extends AbstractCascadingDomainObject implements ListProvider<StopActionDo>, DomainObject {
	/** serialVersionUID */
	private static final long serialVersionUID = 1839559820167054746L;

	public static final String TABLENAME = "t_stop";

	public static final String COL_TITLE = "title";

	public static final String COL_ETA = "eta";

	public static final String COL_IDTOURPART = "id_tourpart";

	public static final String COL_CHANGED = "changed";

	public static final String COL_START_TIME = "start_time";

	public static final String COL_END_TIME = "end_time";

	public static final String COL_DURATION = "duration";

	public static final String COL_PARKING_INFORMATION = "parking_information";

	public static final String COL_DELIVERER_INFORMATION = "deliverer_information";

	public static final String COL_TIME_WINDOW_START = "time_window_start";

	public static final String COL_TIME_WINDOW_END = "time_window_end";

	public static final String COL_MARKED = "marked";

	public static final String COL_INFORMATION = "information";
	
	public static final String PROP_ADDRESS = "PROP_ADDRESS";

	public static final String PROP_ADDRESSSTRING = "PROP_ADDRESSSTING";

	public static final String PROP_FORMATTED_ETA_WITH_TIMEWINDOW = "formattedEtaWithTimewindow";

	public static final String PROP_FORMATTED_ETA = "PROP_FORMATTED_ETA";
	
	public static final String PROP_TIME_WINDOW = "TIME_WINDOW";
	
	public static final String COL_ACTUAL_TIME_OF_ARRIVAL = "actual_time_of_arrival";

	public static final String COL_GPS_DURATION = "gps_duration";

	/**
	 * The first 18 slots hold the stop's own columns and the AddressComponent columns follow from
	 * index 18. Adding a stop column means raising 18 in both the size and the arraycopy offset,
	 * or the two blocks overlap.
	 */
	public static final String[] COLUMNS = new String[18+AddressComponent.COLUMNS.length];
	static {
		COLUMNS[0] = COL_ID;
		COLUMNS[1] = COL_SORTORDER;
		COLUMNS[2] = COL_TITLE;
		COLUMNS[3] = COL_ETA;
		COLUMNS[4] = COL_IDTOURPART;
		COLUMNS[5] = COL_CHANGED;
		COLUMNS[6] = COL_START_TIME;
		COLUMNS[7] = COL_END_TIME;
		COLUMNS[8] = COL_DURATION;
		COLUMNS[9] = COL_PARKING_INFORMATION;
		COLUMNS[10] = COL_DELIVERER_INFORMATION;
		COLUMNS[11] = COL_TIME_WINDOW_START;
		COLUMNS[12] = COL_TIME_WINDOW_END;
		COLUMNS[13] = COL_DONE;
		COLUMNS[14] = COL_INFORMATION;
		COLUMNS[15] = COL_MARKED;
		COLUMNS[16] = COL_ACTUAL_TIME_OF_ARRIVAL;
		COLUMNS[17]= COL_GPS_DURATION;
		System.arraycopy(AddressComponent.COLUMNS, 0, COLUMNS, 18, AddressComponent.COLUMNS.length);
	}

	private String title;

	private Date eta;

	private Long tourPartId;

	private Date startTime;

	private Date endTime;

	private Integer duration;

	private Boolean changed;

	private String parkingInformation;

	private String delivererInformation;

	private Date timeWindowStart;

	private Date timeWindowEnd;

	private AddressComponent address;

	private List<StopActionDo> actions;

	private String information;

	private Boolean marked;

	private Date actualTimeOfArrival;

	private Integer gpsDuration;

	private Accessor accessor;

	private List<ContactDo> contacts;

	public StopDo(Long id, Integer sortOrder, String title, AddressComponent address, Boolean changed, Date eta, Date startTime,
			Date endTime, Integer duration, Long tourPartId, String parkingInformation, String delivererInformation, Date timeWindowStart, Date timeWindowEnd, String information,
			boolean marked, Date actualTimeOfArrival, Integer gpsDuration, boolean done) {
		super(id, sortOrder, done);
		this.title = title;
		this.address = address;
		this.changed = changed;
		this.eta = eta;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.tourPartId = tourPartId;
		this.parkingInformation = parkingInformation;
		this.delivererInformation = delivererInformation;
		this.timeWindowStart = timeWindowStart;
		this.timeWindowEnd = timeWindowEnd;
		this.information = information;
		this.marked = marked;
		this.actualTimeOfArrival = actualTimeOfArrival;
		this.gpsDuration = gpsDuration;
		actions = null;
	}

	/**
	 * Reads each field as a string from the current cursor row and converts it; the address is
	 * built from the same row.
	 */
	public StopDo(DecoratedCursor currentCursor) {
		super(currentCursor);
		title = currentCursor.getString(COL_TITLE);
		eta = MobileTools.parseDate(currentCursor.getString(COL_ETA));
		// Long.valueOf throws NumberFormatException unless the tour part column holds a decimal
		// number, so a row without a parent id cannot be loaded.
		tourPartId = Long.valueOf(currentCursor.getString(COL_IDTOURPART));
		startTime = MobileTools.parseDate(currentCursor.getString(COL_START_TIME));
		endTime = MobileTools.parseDate(currentCursor.getString(COL_END_TIME));
		duration = MobileTools.parseInt(currentCursor.getString(COL_DURATION));
		// Boolean.valueOf yields true only for "true" in any case; null or any other text gives
		// false. The same holds for marked below.
		changed = Boolean.valueOf(currentCursor.getString(COL_CHANGED));
		parkingInformation = currentCursor.getString(COL_PARKING_INFORMATION);
		delivererInformation = currentCursor.getString(COL_DELIVERER_INFORMATION);
		timeWindowStart = MobileTools.parseDate(currentCursor.getString(COL_TIME_WINDOW_START));
		timeWindowEnd = MobileTools.parseDate(currentCursor.getString(COL_TIME_WINDOW_END));
		information = currentCursor.getString(COL_INFORMATION);
		marked = Boolean.valueOf(currentCursor.getString(COL_MARKED));
		actualTimeOfArrival =MobileTools.parseDate(currentCursor.getString(COL_ACTUAL_TIME_OF_ARRIVAL)); 
		gpsDuration=MobileTools.parseInt(currentCursor.getString(COL_GPS_DURATION));
		address = new AddressComponent(currentCursor);
		actions = null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// Rebuilds the accessor entries so that map readers see the new title; this has no effect
		// before getAccessor has been called.
		updateAccessor();
	}

	public AddressComponent getAddress() {
		return address;
	}

	public void setAddress(AddressComponent address) {
		this.address = address;
		updateAccessor();
	}

	public Date getEta() {
		return eta;
	}

	public void setEta(Date eta) {
		this.eta = eta;
		updateAccessor();
	}

	public Long getTourPartId() {
		return tourPartId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
		updateAccessor();
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
		updateAccessor();
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
		updateAccessor();
	}

	public String getParkingInformation() {
		return parkingInformation;
	}

	public void setParkingInformation(String parkingInformation) {
		this.parkingInformation = parkingInformation;
		updateAccessor();
	}

	public String getDelivererInformation() {
		return delivererInformation;
	}

	public void setDelivererInformation(String delivererInformation) {
		this.delivererInformation = delivererInformation;
		updateAccessor();
	}

	public Date getTimeWindowStart() {
		return timeWindowStart;
	}

	public void setTimeWindowStart(Date timeWindowStart) {
		this.timeWindowStart = timeWindowStart;
		updateAccessor();
	}

	public Date getTimeWindowEnd() {
		return timeWindowEnd;
	}

	public void setTimeWindowEnd(Date timeWindowEnd) {
		this.timeWindowEnd = timeWindowEnd;
		updateAccessor();
	}

	public Boolean getMarked() {
		return marked;
	}

	public void setMarked(Boolean marked) {
		this.marked = marked;
		updateAccessor();
	}

	public Date getActualTimeOfArrival() {
		return actualTimeOfArrival;
	}

	/**
	 * Does not refresh the accessor, since this field is not among its entries; the same holds for
	 * gpsDuration and changed.
	 */
	public void setActualTimeOfArrival(Date actualTimeOfArrival) {
		this.actualTimeOfArrival = actualTimeOfArrival;
	}
	
	public Integer getGpsDuration() {
		return gpsDuration;
	}

	public void setGpsDuration(Integer gpsDuration) {
		this.gpsDuration = gpsDuration;
	}

	@Override
	public List<StopActionDo> getChildren(SQLiteDao dao) {
		return getActions(dao);
	}

	/**
	 * Queries the dao only on the first call and returns the cached list afterwards until
	 * reloadChildren clears it.
	 */
	public List<StopActionDo> getActions(SQLiteDao dao) {
		if (actions == null) {
			actions = dao.getActionsForStop(this);
		}
		return actions;
	}
	
	@Override
	public void reloadChildren() {
		// Only the actions cache is reset; a contacts list that was already loaded stays cached.
		actions = null;
	}

	public void setTourPartId(Long tourPartId) {
		this.tourPartId = tourPartId;
		updateAccessor();
	}

	public TourPartDo getPart(SQLiteDao dao) {
		return dao.getPartById(tourPartId);
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
		updateAccessor();
	}

	/**
	 * Called by setters so an accessor that has already been built keeps its entries in step with
	 * the fields.
	 */
	private void updateAccessor() {
		if (accessor != null) {
			accessor.putMembers();
		}
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		values.put(COL_TITLE, title);
		values.put(COL_CHANGED, Boolean.toString(changed));
		// The ETA is stored in whole seconds: for example, 1,700,000,000,123 ms becomes
		// "1700000000" and the milliseconds are dropped.
		values.put(COL_ETA, Long.toString(eta.getTime() / 1000));
		values.put(COL_IDTOURPART, Long.toString(tourPartId));

		Long valueTime = MobileTools.toLong(getStartTime());
		values.put(COL_START_TIME, valueTime == null ? "" : valueTime.toString());
		valueTime = MobileTools.toLong(getEndTime());
		values.put(COL_END_TIME, valueTime == null ? "" : valueTime.toString());
		values.put(COL_DURATION, getDuration() == null ? "" : getDuration().toString());
		values.put(COL_PARKING_INFORMATION, getParkingInformation() == null ? "" : getParkingInformation());
		values.put(COL_DELIVERER_INFORMATION, getDelivererInformation() == null ? "" : getDelivererInformation());
		valueTime = MobileTools.toLong(getTimeWindowStart());
		values.put(COL_TIME_WINDOW_START, valueTime == null ? "" : valueTime.toString());
		valueTime = MobileTools.toLong(getTimeWindowEnd());
		values.put(COL_TIME_WINDOW_END, valueTime == null ? "" : valueTime.toString());
		// Unlike the other text columns, information is stored as is, so a null value stays null.
		values.put(COL_INFORMATION, getInformation());
		values.put(COL_MARKED, Boolean.toString(getMarked()));
		valueTime = MobileTools.toLong(getActualTimeOfArrival());
		values.put(COL_ACTUAL_TIME_OF_ARRIVAL, valueTime == null ? "" : valueTime.toString());
		values.put(COL_GPS_DURATION, StringUtil.nullToEmpty(getGpsDuration()));

		// Appends the address columns listed in the tail of COLUMNS to the same ContentValues.
		getAddress().addValueStoreEntries(values);
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null) {
			accessor = new Accessor();
		}
		return accessor;
	}

	private class Accessor extends AbstractAccessor {

		private static final long serialVersionUID = 6351853468408174693L;

		@Override
		protected void putMembers() {
			delegate.put(TABLENAME, new MapAccessor<String>(StopDo.this, TABLENAME, this));
			delegate.put(COL_TITLE, new MapAccessor<String>(getTitle(), COL_TITLE, this));
			delegate.put(PROP_ADDRESS, new MapAccessor<String>(getAddress(), PROP_ADDRESS, this));
			delegate.put(PROP_ADDRESSSTRING, new MapAccessor<String>(getAddress().toString(), PROP_ADDRESSSTRING, this));
			delegate.put(COL_DONE, new MapAccessor<String>(StopDo.this.isDone(), COL_DONE, this));
			delegate.put(COL_PARKING_INFORMATION, new MapAccessor<String>(getParkingInformation(), COL_PARKING_INFORMATION, this));
			delegate.put(COL_DELIVERER_INFORMATION,
					new MapAccessor<String>(getDelivererInformation(), COL_DELIVERER_INFORMATION, this));
			delegate.put(COL_INFORMATION, new MapAccessor<String>(getInformation(), COL_INFORMATION, this));
			delegate.put(COL_MARKED, new MapAccessor<String>(getMarked(), COL_MARKED, this));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			delegate.put(PROP_FORMATTED_ETA, new MapAccessor<String>(format.format(getEta()), PROP_FORMATTED_ETA, this));
			String timeWindow = "";
			format = new SimpleDateFormat("HH:mm");
			// The window text is built only when both ends are set; otherwise it stays "". For
			// example, 08:00 and 10:30 give "08:00 - 10:30".
			if (StopDo.this.getTimeWindowStart() != null && StopDo.this.getTimeWindowEnd() != null) {
				timeWindow = format.format(StopDo.this.getTimeWindowStart()) + " - " + format.format(StopDo.this.getTimeWindowEnd());
			}
			delegate.put(PROP_TIME_WINDOW, new MapAccessor<String>(timeWindow, PROP_TIME_WINDOW, this));

			// Prefixes a non-blank window with "Ankunft: " and keeps a trailing space, so the
			// example above becomes "Ankunft: 08:00 - 10:30 ".
			delegate.put(PROP_FORMATTED_ETA_WITH_TIMEWINDOW,
					new MapAccessor<String>(StringUtil.isBlank(timeWindow) ? "" : "Ankunft: " + timeWindow + " ", PROP_FORMATTED_ETA_WITH_TIMEWINDOW,
							this));
		}
	}

	@Override
	public List<List<? extends AbstractDomainObject>> getChildDomainObjects(SQLiteDao dao) {
		List<List<? extends AbstractDomainObject>> result = new ArrayList<List<? extends AbstractDomainObject>>(2);
		result.add(getActions(dao));
		result.add(getContacts(dao));
		return result;
	}

	public List<ContactDo> getContacts(SQLiteDao dao) {
		if (contacts == null) {
			contacts = dao.getContactsForStop(this);
		}
		return contacts;
	}

	public Boolean getChanged() {
		return changed;
	}

	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	/**
	 * Reads the window string computed in putMembers, so the result is "" when either end of the
	 * window is missing.
	 */
	public String getTimeWindowString() {
		return (String) getAccessor().get(PROP_TIME_WINDOW).getValue();
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}
}
