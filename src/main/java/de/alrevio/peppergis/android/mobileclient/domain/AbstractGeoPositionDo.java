/*
 * Base for position records that hold a time, x and y coordinates, a tour number and a synced flag
 * on top of the shared domain columns. Values are read from a cursor as strings and written back
 * as strings, and blank text stands for a missing value in both directions. getAccessor builds a
 * map on its first call that exposes the whole record under its table name.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public abstract class AbstractGeoPositionDo extends AbstractDomainObject implements AutoIncrementDomainObject {
	private static final long serialVersionUID = -1299270336382620658L;

	public static final String COL_TIMESTAMP = "timestamp";

	public static final String COL_X = "gps_x";

	public static final String COL_Y = "gps_y";

	public static final String COL_TOUR_NUMBER = "tour_number";

	public static final String COL_SYNCED = "synced";

	public static final String[] COLUMNS = new String[] { COL_ID, COL_SORTORDER, COL_DONE,
			COL_TIMESTAMP, COL_X, COL_Y, COL_TOUR_NUMBER, COL_SYNCED };

	private Date timestamp;

	private Double x;
	private Double y;
	private String tourNumber;
	
	private Boolean synced;

	private Accessor accessor;

	public AbstractGeoPositionDo(DecoratedCursor cursor) {
		super(cursor);
		String strTime = cursor.getString(COL_TIMESTAMP);
		if (!StringUtil.isBlank(strTime)) {
			try {
				// The column holds whole seconds, so the value is scaled to milliseconds; blank or
				// unparsable text leaves the timestamp null.
				this.timestamp = new Date(Long.parseLong(strTime) * 1000);
			} catch (NumberFormatException e) {
			}
		}
		String strX = cursor.getString(COL_X);
		if (!StringUtil.isBlank(strX)) {
			try {
				this.x = Double.valueOf(strX);
			} catch (NumberFormatException e) {
			}
		}
		String strY = cursor.getString(COL_Y);
		if (!StringUtil.isBlank(strY)) {
			try {
				this.y = Double.valueOf(strY);
			} catch (NumberFormatException e) {
			}
		}
		this.tourNumber = cursor.getString(COL_TOUR_NUMBER);
		this.synced = StringUtil.isTrue(cursor.getString(COL_SYNCED));

	}

	public AbstractGeoPositionDo(Long id, Integer sortOrder, Date timestamp, Double x, Double y,
			String tourNumber, boolean synced, boolean visited) {
		// The visited flag is stored as the inherited done flag.
		super(id, sortOrder, visited);
		this.timestamp = timestamp;
		this.x = x;
		this.y = y;
		this.tourNumber = tourNumber;
		this.synced = synced;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public String getTourNumber() {
		return tourNumber;
	}

	public void setTourNumber(String tourNumber) {
		this.tourNumber = tourNumber;
	}

	public void setSynced(Boolean synced) {
		this.synced = synced;
	}

	public Boolean getSynced() {
		return synced;
	}

	@Override
	protected void addValueStoreEntries(ContentValues res) {
		Date timestamp = getTimestamp();
		// Milliseconds are cut to whole seconds and zero-padded to 20 digits, so text order
		// matches time order for non-negative times. E.g. 1234567890 ms becomes 1234567 and then
		// "00000000000001234567".
		res.put(COL_TIMESTAMP, timestamp == null ? "" : StringUtils.leftPad(Long.toString(timestamp.getTime()/1000), 20, '0'));
		Double x = getX();
		res.put(COL_X, x == null ? "" : x.toString());
		Double y = getY();
		res.put(COL_Y, y == null ? "" : y.toString());
		res.put(COL_TOUR_NUMBER, StringUtil.nullToEmpty(getTourNumber()));
		// synced must be non-null here, because toString is called on it directly.
		res.put(COL_SYNCED, getSynced().toString());
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null)
			accessor = new Accessor();
		return accessor;
	}
	
	/**
	 * The inner class resolves getTablename on the enclosing record, so each subclass's entry is
	 * keyed by its own table name, e.g. "t_gps_geo_position" for GpsGeoPositionDo.
	 */
	private class Accessor extends AbstractAccessor {
		private static final long serialVersionUID = -8785443935291921866L;

		@Override
		protected void putMembers() {
			delegate.put(getTablename(), new MapAccessor<String>(AbstractGeoPositionDo.this,
					getTablename(), this));

		}
	}

}
