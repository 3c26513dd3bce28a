/*
 * Geo position stored in t_gps_network_position. All column handling comes from
 * AbstractGeoPositionDo; this class only passes its constructor arguments through and supplies the
 * table name.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Date;

public class NetworkGeoPositionDo extends AbstractGeoPositionDo {

	public static final String TABLENAME = "t_gps_network_position"; //$NON-NLS-1$

	/*serialVersionUID*/
   private static final long serialVersionUID = -403945574919112540L;

	public NetworkGeoPositionDo(DecoratedCursor cursor) {
		super(cursor);
	}

	public NetworkGeoPositionDo(Long id, Integer sortOrder, Date timestamp, Double x, Double y, String tourNumber, boolean synced, boolean visited) {
		super(id, sortOrder, timestamp, x, y, tourNumber, synced, visited);
	}

   @Override
   public String getTablename() {
      return TABLENAME;
   }

}
