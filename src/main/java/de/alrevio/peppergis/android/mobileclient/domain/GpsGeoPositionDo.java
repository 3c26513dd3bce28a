/*
 * Concrete position record for table t_gps_geo_position; all fields, parsing and storage come from
 * AbstractGeoPositionDo, and this class only supplies the table name.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Date;

public class GpsGeoPositionDo extends AbstractGeoPositionDo {
	public static final String TABLENAME = "t_gps_geo_position";

	private static final long serialVersionUID = -403945574919112540L;

	public GpsGeoPositionDo(DecoratedCursor cursor) {
		super(cursor);

	}

	public GpsGeoPositionDo(Long id, Integer sortOrder, Date timestamp, Double x, Double y,
			String tourNumber, boolean synced, boolean visited) {
		// The arguments pass unchanged to the parent, which stores visited as done.
		super(id, sortOrder, timestamp, x, y, tourNumber, synced, visited);
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}

}
