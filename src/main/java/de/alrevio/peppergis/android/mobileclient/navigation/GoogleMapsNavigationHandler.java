package de.alrevio.peppergis.android.mobileclient.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

import java.util.Locale;

/**
 * <p>
 * Handler to call the navigation implemented in google maps.
 * </p>
 */
public class GoogleMapsNavigationHandler implements NavigationHandler {

	/**
	 * <p>
	 * Starts the intent for calling Google Maps navigation on given activity.
	 * </p>
	 */
	@Override
	public void start(Context context, StopDo stop) {
		// stop and its address must not be null.
		AddressComponent addressComponent = stop.getAddress();
		Integer x = addressComponent.getX();
		Integer y = addressComponent.getY();

		// If either coordinate is missing, no navigation is started.
		if (x != null && y != null) {
			String xAsString = formatDouble(x);
			String yAsString = formatDouble(y);

			// opening Google Maps with gps coordinates
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://maps.google.com/maps?daddr=" + yAsString + "," + xAsString));

			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			// open the map in a new task
			intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Format the value by inserting a "." before its last 6 digits.
	 *
	 * @param d
	 *            x or y
	 * @return x or y as string
	 */
	private String formatDouble(double d) {
		// Examples: 13404954 gives "13.404954", -1234567 gives "-1.234567", and -5320 (below 1°)
		// gives "-0.005320".
		long l = Math.round(d);
		if (l == 0) {
			return "0.000000";
		}
		String s = Long.toString(l);
		int length = s.length() - 6;
		if (Math.abs(l) < 1000000) {
			// below 1°: no digit before the "."
			return String.format(Locale.US, "%.6f", l / 1000000.0);
		}
		else {
			return s.substring(0, length) + "." + s.substring(length, s.length());
		}
	}

}
