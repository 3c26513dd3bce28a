/*
 * Renders stop rows in a compact form. The title is the 1-based sort position followed by the stop
 * title, or by a count taken from it. The address is only the city display string, and the
 * time-window slot shows the street display string.
 */
package de.alrevio.peppergis.android.mobileclient.activity.stoplist;

import android.content.Context;

import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

public class Style1StopListEntryStyle implements StopListEntryStyle {

	@Override
	public String getTitle(StopDo stop, Context context) {
		// sortOrder is zero-based, so adding 1 numbers the rows from 1.
		int sortOrder = stop.getSortOrder() + 1;
		String title = stop.getTitle();
		String result = "-" + title;
		if (title.startsWith("Menge:")) {
			try {
				// The count is taken from after the 6-character "Menge:" prefix up to the first
				// '-'; for sort order 2 and title "Menge: 12 - Box" the result is "3-12". A
				// missing '-' or a non-number throws, and the catch keeps "-" plus the whole
				// title.
				int count = Integer.parseInt(title.substring(6, title.indexOf('-')).trim());
				result = "-" + Integer.toString(count);
			} catch (Exception ex) {
				// ignore
			}
		}
		return new StringBuilder(Integer.toString(sortOrder)).append(result).toString();
	}

	@Override
	public String getAdress(StopDo stop, Context context) {
		return getAdress(stop, context, true);
	}

	@Override
	public String getAdress(StopDo stop, Context context, boolean multiLine) {
		AddressComponent address = stop.getAddress();
		// The multiLine flag is ignored here; the same city line is returned either way.
		return address.getCityDisplayString(false);
	}

	@Override
	public String getTimeWindow(StopDo stop, Context context) {
		return stop.getAddress().getStreetDisplayString();
	}

}
