/*
 * Maps the t_metadata row: a GPS activation code, a GPS-active flag and a mobile pause time, all
 * stored as text. Reading turns blank flag and pause-time text into null and parses anything else.
 * Writing stores each null as an empty string. The activation code is read unparsed, so a null
 * code comes back as "" after a save and reload. getAccessor returns a lazily built map view keyed
 * by column names, and this view includes the done flag.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class MetaDataDo extends AbstractDomainObject {

	public static final String TABLENAME = "t_metadata"; //$NON-NLS-1$
	public static final String COL_GPS_ACTIVATION_CODE = "gps_activation_code"; //$NON-NLS-1$
	public static final String COL_GPS_ACTIVE = "gps_active"; //$NON-NLS-1$
	public static final String COL_MOBILE_PAUSE_TIME = "mobile_pause_time"; //$NON-NLS-1$
	/**
	 * Projection for this table: the shared id, sort order and done columns followed by the three
	 * metadata columns.
	 */
	public static String[] COLUMNS = new String[] { DomainObject.COL_ID,
			DomainObject.COL_SORTORDER, DomainObject.COL_DONE,
			COL_GPS_ACTIVATION_CODE, COL_GPS_ACTIVE, COL_MOBILE_PAUSE_TIME };

	/*serialVersionUID*/
   private static final long serialVersionUID = 8629160823881844495L;

	public static final long ID = 0;

	private Accessor accessor;

	private String gpsActivationCode;
	private Boolean gpsActive;
	private Integer mobilePauseTime;

	public MetaDataDo(DecoratedCursor cursor) {
		super(cursor);
		gpsActivationCode = cursor.getString(COL_GPS_ACTIVATION_CODE);
		String gpsActiveString = cursor.getString(COL_GPS_ACTIVE);
		// The flag has three states: blank text gives null, and any other text gives the result of
		// StringUtil.isTrue.
		gpsActive = StringUtil.isBlank(gpsActiveString) ? null : StringUtil
				.isTrue(gpsActiveString);
		String mobilePauseTimeString = cursor.getString(COL_MOBILE_PAUSE_TIME);
		// Pause time is parsed as a decimal integer, e.g. "30" becomes 30; non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		mobilePauseTime = StringUtil.isBlank(mobilePauseTimeString) ? null
				: Integer.valueOf(mobilePauseTimeString);
	}

	/**
	 * Builds the object from values held in memory; gpsActive and mobilePauseTime may be null
	 * here.
	 */
	public MetaDataDo(Long id, Integer sortOrder, String gpsActivationCode,
			Boolean gpsActive, Integer mobilePauseTime, boolean done) {
		super(id, sortOrder, done);
		this.gpsActivationCode = gpsActivationCode;
		this.gpsActive = gpsActive;
		this.mobilePauseTime = mobilePauseTime;
	}

	public void setGpsActivationCode(String gpsActivationCode) {
		this.gpsActivationCode = gpsActivationCode;
	}

	public String getGpsActivationCode() {
		return gpsActivationCode;
	}

	/**
	 * Takes a primitive boolean, so this setter cannot put the flag back to null; only the
	 * constructors can.
	 */
	public void setGpsActive(boolean gpsActive) {
		this.gpsActive = gpsActive;
	}

	public Boolean getGpsActive() {
		return gpsActive;
	}

	public void setMobilePauseTime(Integer mobilePauseTime) {
		this.mobilePauseTime = mobilePauseTime;
	}

	public Integer getMobilePauseTime() {
		return mobilePauseTime;
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null) {
			accessor = new Accessor();
		}
		return accessor;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		// A null code is written as "", and the cursor constructor keeps that "" instead of
		// turning it back into null.
		String gpsActivationCode = getGpsActivationCode();
		values.put(COL_GPS_ACTIVATION_CODE,
				gpsActivationCode == null ? "" : gpsActivationCode); //$NON-NLS-1$
		Boolean gpsActive = getGpsActive();
		// A null flag is written as "", which the cursor constructor reads back as null; otherwise
		// "true" or "false" is stored.
		values.put(COL_GPS_ACTIVE, gpsActive == null ? "" : gpsActive //$NON-NLS-1$
				.toString());
		Integer mobilePauseTime = getMobilePauseTime();
		values.put(COL_MOBILE_PAUSE_TIME, mobilePauseTime == null ? ""
				: mobilePauseTime.toString());

	}

	/**
	 * Unlike the other domain objects' views, this map is keyed by the column names and also
	 * carries the done flag taken from isDone().
	 */
	private class Accessor extends AbstractAccessor {

		private static final long serialVersionUID = 8198406436584626139L;

		@Override
		protected void putMembers() {
			delegate.put(TABLENAME,
					new MapAccessor<String>(MetaDataDo.this, TABLENAME, this));
			delegate.put(COL_GPS_ACTIVATION_CODE, new MapAccessor<String>(
					getGpsActivationCode(), COL_GPS_ACTIVATION_CODE, this));
			delegate.put(DomainObject.COL_DONE, new MapAccessor<String>(
					isDone(), DomainObject.COL_DONE, this));
			delegate.put(COL_GPS_ACTIVE, new MapAccessor<String>(getGpsActive(),
					COL_GPS_ACTIVE, this));
			delegate.put(COL_MOBILE_PAUSE_TIME, new MapAccessor<String>(
					getMobilePauseTime(), COL_MOBILE_PAUSE_TIME, this));
		}

	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}

}
