/*
 * Maps one tour to and from its table row and lazily loads its TourPartDo children through the
 * SQLiteDao. Both constructors fill missing mileages with 0, and the value-based constructor also
 * turns missing information into "". addValueStoreEntries writes dates and numbers as strings,
 * using "" for null. fillHeadOrder and fillTransfer work as a pair for tabular export: the first
 * appends header names with an optional suffix, and the second writes name and date into the cells
 * that a fields map assigns to those same suffixed names.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class TourDo extends AbstractDomainObject implements ListProvider<TourPartDo>, DomainObject {

	/** serialVersionUID */
	private static final long serialVersionUID = 8246380510910920645L;

	public static final String COL_CHANGED = "changed";

	public static final String COL_INFORMATION = "information";

	public static final String COL_END_MILEAGE = "endMileage";

	public static final String COL_END_TIME = "endTime";

	public static final String COL_START_MILEAGE = "startMileage";

	public static final String COL_START_TIME = "startTime";

	public static final String COL_DATE = "date";

	public static final String COL_NAME = "name";

	public static final String TABLENAME = "t_tour";

	public static String[] COLUMNS = { COL_ID, COL_SORTORDER, COL_DONE, COL_NAME, COL_DATE, COL_START_TIME, COL_START_MILEAGE,
			COL_END_TIME, COL_END_MILEAGE, COL_INFORMATION, COL_CHANGED };

	public static final String PROP_FORMATTED_DATE = "PROP_FORMATTED_DATE";

	public static final String PROP_COUNT_STOPS = "PROP_COUNT_STOPS";

	private List<TourPartDo> parts = null;

	private Date date;

	private String name;

	private Date endTime;

	private Integer endMileage;

	private Date startTime;

	private Integer startMileage;

	private boolean changed;

	private String information;

	private Accessor accessor;

	public TourDo(Long id, Integer sortOrder, String name, Date date, Date startTime, Integer startMileage, Date endTime, Integer endMileage,
			String info, boolean changed, boolean done) {
		super(id, sortOrder, done);
		this.name = name;
		this.date = date;
		this.startTime = startTime;
		// Null mileages become 0, and null info becomes "", so readers of a tour built this way
		// never see null for these three fields.
		this.startMileage = startMileage == null ? 0 : startMileage;
		this.endTime = endTime;
		this.endMileage = endMileage == null ? 0 : endMileage;
		this.information = info == null ? "" : info;
		this.changed = changed;
	}

	public TourDo(DecoratedCursor cursor) {
		super(cursor);
		this.name = cursor.getString(COL_NAME);
		this.date = MobileTools.parseDate(cursor.getString(COL_DATE));
		this.startTime = MobileTools.parseDate(cursor.getString(COL_START_TIME));
		this.startMileage = MobileTools.parseInt(cursor.getString(COL_START_MILEAGE), 0);
		this.endTime = MobileTools.parseDate(cursor.getString(COL_END_TIME));
		this.endMileage = MobileTools.parseInt(cursor.getString(COL_END_MILEAGE), 0);
		this.information = cursor.getString(COL_INFORMATION);
		// The changed flag is decided by StringUtil.isTrue on the stored text.
		this.changed = StringUtil.isTrue(cursor.getString(COL_CHANGED));

	}

	@Override
	public List<TourPartDo> getChildren(SQLiteDao dao) {
		if (parts == null) {
			parts = dao.getPartsForTour(this);
		}
		return parts;
	}

	@Override
	public void reloadChildren() {
		parts = null;
	}

	// GETTER
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Integer getStartMileage() {
		return startMileage;
	}

	public void setStartMileage(Integer startMileage) {
		this.startMileage = startMileage;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Integer getEndMileage() {
		return endMileage;
	}

	public void setEndMileage(Integer endMileage) {
		this.endMileage = endMileage;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		Long longValue = MobileTools.toLong(getDate());
		values.put(COL_DATE, longValue == null ? "" : longValue.toString());
		values.put(COL_NAME, name);
		longValue = MobileTools.toLong(getStartTime());
		values.put(COL_START_TIME, longValue == null ? "" : longValue.toString());
		longValue = MobileTools.toLong(getEndTime());
		values.put(COL_END_TIME, longValue == null ? "" : longValue.toString());
		Integer integerValue = getStartMileage();
		values.put(COL_START_MILEAGE, integerValue == null ? "" : integerValue.toString());
		integerValue = getEndMileage();
		values.put(COL_END_MILEAGE, integerValue == null ? "" : integerValue.toString());
		values.put(COL_INFORMATION, getInformation());
		values.put(COL_CHANGED, Boolean.toString(isChanged()));
	}

	/**
	 * Appends the base headers first and then this class's name and date headers. With the suffix
	 * "x" the added headers are "name_x" and "date_x", and with a null suffix they are plain
	 * "name" and "date".
	 */
	public static void fillHeadOrder(List<String> head, String nameSuffix) {
		AbstractDomainObject.fillHeadOrder(head, nameSuffix);
		nameSuffix = nameSuffix == null ? "" : "_" + nameSuffix;
		head.add(COL_NAME + nameSuffix);
		head.add(COL_DATE + nameSuffix);
	}

	/**
	 * The fields map must contain the suffixed names that fillHeadOrder produced, and transfer
	 * must already be long enough for those indices. A missing key fails when it is unboxed to an
	 * index, and date must be non-null for sdf.format.
	 */
	public void fillTransfer(List<String> transfer, Map<String, Integer> fields, String nameSuffix, SimpleDateFormat sdf) {
		super.fillTransfer(transfer, fields, nameSuffix);
		nameSuffix = nameSuffix == null ? "" : "_" + nameSuffix;
		transfer.set(fields.get(COL_NAME + nameSuffix), name);
		transfer.set(fields.get(COL_DATE + nameSuffix), sdf.format(date));
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null) {
			accessor = new Accessor();
		}
		return accessor;
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}

	private class Accessor extends AbstractAccessor {

		private static final long serialVersionUID = 8198406436584626139L;

		@Override
		protected void putMembers() {
			delegate.put(TABLENAME, new MapAccessor<String>(TourDo.this, TABLENAME, this));
			delegate.put(COL_NAME, new MapAccessor<String>(getName(), COL_NAME, this));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			delegate.put(PROP_FORMATTED_DATE, new MapAccessor<String>(format.format(getDate()), PROP_FORMATTED_DATE, this));
			delegate.put(COL_DONE, new MapAccessor<String>(isDone(), COL_DONE, this));
			delegate.put(COL_START_TIME, new MapAccessor<String>(getStartTime(), COL_START_TIME, this));
			delegate.put(COL_START_MILEAGE, new MapAccessor<String>(getStartMileage(), COL_START_MILEAGE, this));
			delegate.put(COL_END_TIME, new MapAccessor<String>(getEndTime(), COL_END_TIME, this));
			delegate.put(COL_END_MILEAGE, new MapAccessor<String>(getEndMileage(), COL_END_MILEAGE, this));
			delegate.put(COL_INFORMATION, new MapAccessor<String>(getInformation(), COL_INFORMATION, this));
			delegate.put(COL_CHANGED, new MapAccessor<String>(isChanged(), COL_CHANGED, this));
		}
	}
}
