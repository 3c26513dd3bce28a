/*
 * Maps one row of the t_stopaction table to a typed object and back. The cursor constructor parses
 * the stored strings into fields, and addValueStoreEntries turns them into strings again, writing
 * "" for each null optional value, which the constructor checks with StringUtil.isBlank and reads
 * back as null. Child entries are loaded through the DAO on the first call to
 * getStopActionEntryDos or getStopActionEntries, which fill a list and a key-indexed map together.
 * resetStopActionEntryDos drops both so the next call queries again, and getChildDomainObjects
 * exposes that list as the only child list for cascading.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;
import de.alrevio.peppergis.mobile.GpsStatus;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class StopActionDo extends AbstractCascadingDomainObject implements AutoIncrementDomainObject {

	private static final long serialVersionUID = -1762913693799882211L;
	public static final String COL_IDSTOP = "id_stop";
	public static final String COL_LAST_UPDATE_TIME = "last_update_time";
	public static final String COL_X = "x";
	public static final String COL_Y = "y";
	public static final String COL_GPS_STATUS = "gps_status";
	public static final String COL_AUTO_GPS_PERIMETER = "auto_gps_perimeter";
	public static final String COL_GPS_ENTER_TIME = "gps_enter_time";
	public static final String COL_GPS_EXIT_TIME = "gps_exit_time";
	public static final String COL_MIN_AUTO_GPS_DURATION = "min_auto_gps_duration";
	public static final String COL_RELATION_ID = "id_relation";
	public static final String COL_SERVICE_ID = "id_service";

	public static final String TABLENAME = "t_stopaction";

	/**
	 * Besides this table's own columns, it includes the inherited id, sort order and done columns.
	 */
	public static final String[] COLUMNS = new String[]{AbstractDomainObject.COL_ID, AbstractDomainObject.COL_SORTORDER,
			COL_IDSTOP, COL_RELATION_ID, COL_SERVICE_ID, COL_LAST_UPDATE_TIME, COL_X, COL_Y, COL_GPS_STATUS,
			COL_AUTO_GPS_PERIMETER, COL_GPS_ENTER_TIME, COL_GPS_EXIT_TIME, COL_MIN_AUTO_GPS_DURATION, AbstractDomainObject.COL_DONE};
	public StopActionDo(
			Long id,
			Integer sortOrder,
			Long stopId,
			Long relationId,
			Long serviceId,
			Date lastUpdateTime,
			Double x,
			Double y,
			GpsStatus gpsStatus,
            Integer autoGpsPerimeter,
			Date gpsEnterTime,
			Date gpsExitTime,
			Integer minAutoGpsDuration,
			boolean done) {
		super(id, sortOrder, done);
		this.stopId = stopId;
		this.relationId = relationId;
		this.serviceId = serviceId;
		this.lastUpdateTime = lastUpdateTime;
		this.x = x;
		this.y = y;
		this.gpsStatus = gpsStatus;
        this.autoGpsPerimeter = autoGpsPerimeter;
		this.gpsEnterTime = gpsEnterTime;
		this.gpsExitTime = gpsExitTime;
		this.minAutoGpsDuration = minAutoGpsDuration;
	}

	/**
	 * id_stop, id_relation, id_service and gps_status must hold valid text: Long.valueOf throws
	 * NumberFormatException on null or blank, and GpsStatus.valueOf throws on null or an unknown
	 * name. The remaining columns may be blank and then become null.
	 */
	public StopActionDo(DecoratedCursor cursor){
		super(cursor);
		stopId = Long.valueOf(cursor.getString(COL_IDSTOP));
		relationId = Long.valueOf(cursor.getString(COL_RELATION_ID));
		serviceId = Long.valueOf(cursor.getString(COL_SERVICE_ID));
		String lastUpdateStr = cursor.getString(COL_LAST_UPDATE_TIME);
		// The column holds whole seconds, so it is multiplied by 1000 for the millisecond Date
		// constructor, e.g. "1500" becomes 1500000 ms.
		lastUpdateTime = StringUtil.isBlank(lastUpdateStr) ? null : new Date(Long.parseLong(lastUpdateStr)*1000);
		String xStr = cursor.getString(COL_X);
		x = StringUtil.isBlank(xStr) ? null : Double.valueOf(xStr);
		String yStr = cursor.getString(COL_Y);
		y = StringUtil.isBlank(yStr) ? null : Double.valueOf(yStr);
		gpsStatus = GpsStatus.valueOf(cursor.getString(COL_GPS_STATUS));
		String autoGpsPerimeterStr = cursor.getString(COL_AUTO_GPS_PERIMETER);
        autoGpsPerimeter = StringUtil.isBlank(autoGpsPerimeterStr) ? null : Integer.valueOf(autoGpsPerimeterStr);

		String gpsEnterTimeStr = cursor.getString(COL_GPS_ENTER_TIME);
		// Enter and exit times use MobileTools.parseDate instead of the seconds scheme above and
		// are written back with MobileTools.toLong, so the two time encodings must not be mixed.
		gpsEnterTime = StringUtil.isBlank(gpsEnterTimeStr) ? null : MobileTools.parseDate(gpsEnterTimeStr);
		String gpsExitTimeStr = cursor.getString(COL_GPS_EXIT_TIME);
		gpsExitTime = StringUtil.isBlank(gpsExitTimeStr) ? null : MobileTools.parseDate(gpsExitTimeStr);

		String minAutoGpsDurationStr = cursor.getString(COL_MIN_AUTO_GPS_DURATION);
		minAutoGpsDuration = StringUtil.isBlank(minAutoGpsDurationStr) ? null : Integer.valueOf(minAutoGpsDurationStr);
	}


	private Long stopId;
	private Long relationId;
	private Long serviceId;
	private Date lastUpdateTime;
	private Double x;
	private Double y;
	private GpsStatus gpsStatus;
	private Integer autoGpsPerimeter;
	private Date gpsEnterTime;
	private Date gpsExitTime;
	private Integer minAutoGpsDuration;

	public Long getStopId() {
		return stopId;
	}
	
	public Long getRelationId() {
		return relationId;
	}
	
	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public void setStopId(Long stopId) {
		this.stopId = stopId;
	}
	
	/**
	 * Queries the DAO on every call; unlike the entries, the stop is not cached.
	 */
	public StopDo getStop(SQLiteDao dao) {
		return dao.getStopById(stopId);
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getX() {
		return x;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getY() {
		return y;
	}

	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}

	public Long getServiceId() {
		return serviceId;
	}

	public void setGpsStatus(GpsStatus gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	public GpsStatus getGpsStatus() {
		return gpsStatus;
	}

    public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
		this.autoGpsPerimeter = autoGpsPerimeter;
	}

	public Integer getAutoGpsPerimeter() {
        return autoGpsPerimeter;
	}

	public Date getGpsEnterTime() {
		return gpsEnterTime;
	}

	public void setGpsEnterTime(Date gpsEnterTime) {
		this.gpsEnterTime = gpsEnterTime;
	}

	public Date getGpsExitTime() {
		return gpsExitTime;
	}

	public void setGpsExitTime(Date gpsExitTime) {
		this.gpsExitTime = gpsExitTime;
	}

	public Integer getMinAutoGpsDuration() {
		return minAutoGpsDuration;
	}

	public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
		this.minAutoGpsDuration = minAutoGpsDuration;
	}

	private Accessor accessor;
	private List<StopActionEntryDo> stopActionEntryDos;
	private Map<String, StopActionEntryDo> stopActionEntries;

	/**
	 * The map is only built alongside the list, so a null map triggers the same load. The returned
	 * map is the internal one, not a copy.
	 */
	public Map<String, StopActionEntryDo> getStopActionEntries(SQLiteDao dao){
		if(stopActionEntries == null){
			getStopActionEntryDos(dao);
		}
		return stopActionEntries;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		// stopId, relationId, serviceId and gpsStatus must be non-null here or a
		// NullPointerException is thrown; every other field writes "" when null.
		values.put(COL_IDSTOP, getStopId().toString());
		values.put(COL_RELATION_ID, getRelationId().toString());
		values.put(COL_SERVICE_ID, getServiceId().toString());
		// Integer division drops milliseconds, e.g. 1500999 ms is stored as "1500" and read back
		// as 1500000 ms, so sub-second precision is lost on a round trip.
		values.put(COL_LAST_UPDATE_TIME, getLastUpdateTime() == null ? "" : Long.toString(getLastUpdateTime().getTime()/1000));
		values.put(COL_X, getX() == null ? "" : getX().toString());
		values.put(COL_Y, getY() == null ? "" : getY().toString());
		values.put(COL_GPS_STATUS, getGpsStatus().name());
        values.put(COL_AUTO_GPS_PERIMETER, getAutoGpsPerimeter() == null ? "" : getAutoGpsPerimeter().toString());
		values.put(COL_GPS_ENTER_TIME, getGpsEnterTime() == null ? "" : MobileTools.toLong(getGpsEnterTime()).toString());
		values.put(COL_GPS_EXIT_TIME, getGpsExitTime() == null ? "" : MobileTools.toLong(getGpsExitTime()).toString());
		values.put(COL_MIN_AUTO_GPS_DURATION, getMinAutoGpsDuration() == null ? "" : getMinAutoGpsDuration().toString());
	}

	@Override
	public void fillTransfer(List<String> columns, Map<String, Integer> columnsIndexMap, String side) {
		// Only delegates to the inherited transfer logic; nothing is added for this table.
		super.fillTransfer(columns, columnsIndexMap, side);
	}
	
	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		// Built once on first use and then reused for the life of this object.
		if(accessor == null){
			accessor = new Accessor();
		}
		return accessor;
	}

	public List<StopActionEntryDo> getStopActionEntryDos(SQLiteDao dao) {
		if(stopActionEntryDos == null){
			// If the DAO returns several entries with the same key, the list keeps all of them but
			// the map holds only the last one put.
			stopActionEntryDos = dao.getStopActionEntriesFor(this);
			stopActionEntries = new HashMap<String, StopActionEntryDo>();
			for(StopActionEntryDo saed:stopActionEntryDos){
				stopActionEntries.put(saed.getKey(), saed);
			}
		}
		return stopActionEntryDos;
	}
	@Override
	public List<List<? extends AbstractDomainObject>> getChildDomainObjects(SQLiteDao dao) {
		// Wraps the same cached list, loading it first if it has not been loaded yet.
		return Collections.singletonList(getStopActionEntryDos(dao));
	}

	/**
	 * Both caches are cleared together so the list and the map never get out of step; the next
	 * getter call queries the DAO again.
	 */
	public void resetStopActionEntryDos() {
		stopActionEntries = null;
		stopActionEntryDos = null;
	}

	private class Accessor extends AbstractAccessor {
		private static final long serialVersionUID = 1931123410535086593L;
		protected void putMembers(){
			// Exposes the whole object under the table name. The done and relation entries receive
			// the values that isDone() and getRelationId() return when putMembers runs, not the
			// getters themselves.
			delegate.put(StopActionDo.TABLENAME, new MapAccessor<String>(StopActionDo.this, StopActionDo.TABLENAME, this));
			delegate.put(AbstractDomainObject.COL_DONE, new MapAccessor<String>(StopActionDo.this.isDone(), AbstractDomainObject.COL_DONE, this));
			delegate.put(COL_RELATION_ID, new MapAccessor<String>(StopActionDo.this.getRelationId(), COL_RELATION_ID, this));
		}
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}
}
