package de.alrevio.peppergis.android.mobileclient.bl;

import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;

import java.util.Comparator;

/**
 * Default comparator for tracked GPS-positions. Sorting occurs by timestamp,
 * tour-number and coordinates. If a comparison fails, 1 is returned.
 */
class GeoComparator implements Comparator<AbstractGeoPositionDo> {
	@Override
	public int compare(final AbstractGeoPositionDo o1,
			final AbstractGeoPositionDo o2) {
		try {
			// Each later key is compared only when all earlier keys are equal. A getter that
			// returns null ends in the catch.
			int res = o1.getTimestamp().compareTo(o2.getTimestamp());
			if (res == 0) {
				res = o1.getTourNumber().compareTo(o2.getTourNumber());
				if (res == 0) {
					// several positions can share the same timestamp,
					// so the coordinates decide
					res = o1.getX().compareTo(o2.getX());
					if (res == 0) {
						res = o1.getY().compareTo(o2.getY());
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
