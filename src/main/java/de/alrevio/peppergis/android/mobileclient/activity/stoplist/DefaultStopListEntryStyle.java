/*
 * Builds the text lines of a stop row from the default shared preferences, which decide which
 * parts appear. The title is the stop's own title, or null when "stopShowName" is off. The address
 * joins street, country, postcode with city, and district in that order, each behind its own flag.
 * The time window is rendered as 24-hour "HH:mm" times behind a fixed label.
 */
package de.alrevio.peppergis.android.mobileclient.activity.stoplist;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ralsarix.util.StringUtil;

public class DefaultStopListEntryStyle implements StopListEntryStyle {

	@Override
	public String getTitle(StopDo stop, Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean showTitle = prefs.getBoolean("stopShowName", true);

		if (showTitle) {
			return stop.getTitle();
		} else {
			return null;
		}
	}

	@Override
	public String getAdress(StopDo stop, Context context) {
		return getAdress(stop, context, true);
	}

	@Override
	public String getAdress(StopDo stop, Context context, boolean multiLine) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		boolean showCountry = prefs.getBoolean("stopShowCountry", false);
		boolean showPostcodeCity = prefs
				.getBoolean("stopShowPostcodeCity", true);
		boolean showDistrict = prefs.getBoolean("stopShowDistrict", true);
		boolean showStreet = prefs.getBoolean("stopShowStreet", true);

		String tmp = "";
		String prefix = "";

		StringBuilder res;

		res = new StringBuilder();
		AddressComponent address = stop.getAddress();
		if (showStreet) {
			// The house-number extension is appended without a space and only the whole string is
			// trimmed, so street "Main St", number "5" and extension "a" give "Main St 5a".
			tmp = new StringBuilder(StringUtil.nullToEmpty(
					address.getStreet()).trim()).append(" ")
					.append(StringUtil.nullToEmpty(
									address.getHouseNumber()).trim())
					.append(StringUtil.nullToEmpty(address
									.getHouseNumberExt())).toString()
					.trim();
			if (!StringUtil.isBlank(tmp)) {
				res.append(tmp);
				// A separator is queued only after a non-blank street line: a newline for
				// multi-line output, " | " otherwise; whichever part comes next consumes it.
				prefix = multiLine ? "\n" : " | ";
			}
		}

		String country = address.getCountry();
		if (showCountry) {
			if (!StringUtil.isBlank(country)) {
				res.append(prefix);
				prefix = "";
				res.append(country.trim());
				// The trailing "-" joins the country directly to the postcode, so "DE" and "12345
				// Berlin" give "DE-12345 Berlin".
				res.append("-");
			}
		}

		if (showPostcodeCity) {
			tmp = new StringBuilder(StringUtil.nullToEmpty(
					address.getPostcode()).trim()).append(" ")
					.append(StringUtil.nullToEmpty(
									address.getCity()).trim()).toString()
					.trim();
			// Postcode and city are appended whenever the flag is on, and they consume the queued
			// separator even when both are blank.
			res.append(prefix);
			prefix = "";
			res.append(tmp);
		}

		String district = address.getDistrict();
		if (showDistrict) {
			if (!StringUtil.isBlank(district)) {
				res.append(prefix);
				// The " - " depends on the flags alone, not on whether country or city text was
				// written. For example, street, city and district on, multi-line: "Main St
				// 5a\n12345 Berlin - Mitte".
				if (showCountry || showPostcodeCity) {
					res.append(" - ");
				}
				res.append(district.trim());
			}
		}

		return res.toString();
	}

	@Override
	public String getTimeWindow(StopDo stop, Context context) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean showTimewindow = prefs.getBoolean("stopShowTimewindow", true);

		// An empty string, not null, is returned when the setting is off or either bound is
		// missing.
		String result = "";

		if (showTimewindow) {
			Date start = stop.getTimeWindowStart();
			Date end = stop.getTimeWindowEnd();
			if (start != null && end != null) {
				SimpleDateFormat df = new SimpleDateFormat("HH:mm");
				result = "Zeitfenster: " + df.format(start) + " - "
						+ df.format(end);
			}
		}
		return result;
	}

}
