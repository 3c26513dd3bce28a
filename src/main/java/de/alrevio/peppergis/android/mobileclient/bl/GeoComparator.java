package de.alrevio.peppergis.android.mobileclient.bl;

import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;

import java.util.Comparator;

/**
 * Default comparator for tracked GPS-positions. Sorting occurs by timestamp,
 * tour-number and coordinates. If a comparison fails, 1 is returned.
 */
class GeoComparator implements Comparator<AbstractGeoPositionDo> {
	@Override
	public int compare(final AbstractGeoPositionDo arg0,
			final AbstractGeoPositionDo arg1) {
		try {
			// Each later key is compared only when all earlier keys are equal. A getter that
			// returns null ends in the catch.
			int res = arg0.getTimestamp().compareTo(arg1.getTimestamp());
			if (res == 0) {
				res = arg0.getTourNumber().compareTo(arg1.getTourNumber());
				if (res == 0) {
					// several positions can share the same timestamp,
					// so the coordinates decide
					res = arg0.getX().compareTo(arg1.getX());
					if (res == 0) {
						res = arg0.getY().compareTo(arg1.getY());
					}
				}
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
}
