package de.alrevio.mobile.tools.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers. Timestamps are exchanged as whole seconds since the epoch, not milliseconds.
 */
public final class MobileTools {
	
	private MobileTools() {
	}

	/**
	 * Reads timestamp as seconds since the epoch and returns null for null. For example, 1 gives a
	 * Date 1000 ms after the epoch.
	 */
	public static Date toDate(Long timestamp) {
		if (timestamp == null) {
			return null;
		}
		
		return new Date(timestamp * 1000);
	}

	/**
	 * Returns the given date with the time of day set to midnight.
	 */
	public static Date normalize(Date date) {
		// Calendar.getInstance uses the default time zone, so the result is local midnight, not
		// UTC midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        return calendar.getTime();
	}
	
	/**
	 * Creates a new date where the <code>values</code> have been set for the field given by <code>fields</code>.
	 * The arrays are matched by their index, e.g. <code>setValuesForDate(date,{Calendar.DATE},{5})</code> will set the date to the
	 * 5th of the month represented by <code>date</code>.
	 * 
	 * @param date an old date
	 * @param fields the fields that have to be set
	 * @param values the new values
	 * @return a new date where the <code>values</code> have been set for the field given by <code>fields</code>.
	 */
	public static Date setValuesForDate(Date date, int[] fields, int[] values) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		// values must have at least fields.length entries, and extra values are ignored. The
		// default Calendar is lenient, so out-of-range values roll over: DATE 32 in a 31-day month
		// gives the 1st of the next month.
		for (int i = 0; i < fields.length; i++) {
			calendar.set(fields[i], values[i]);
		}
		
		return calendar.getTime();
	}
	
	/**
	 * Extracts the <code>fields</code> of <code>date</code>.
	 * 
	 * @param date the date
	 * @param fields the fields that have to be extracted
	 * @return the fields
	 */
	public static int[] extractValuesFromDate(Date date, int... fields) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
	
		// An empty fields array yields an empty result.
		int[] result = new int[fields.length];
		
		for (int i = 0; i < fields.length; i++) {
			result[i] = calendar.get(fields[i]);
		}
		
		return result;
	}

	/**
	 * Adds a number <code>number</code> to field <code>field</code>. 
	 * <code>field</code> is a field in the Calendar of this class, e.g. Calendar.HOUR_OF_DAY.
	 */
	public static Date add(Date date, int field, int number) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A negative number subtracts. Calendar.add carries into larger fields, so adding 2 to
		// HOUR_OF_DAY at 23:00 gives 01:00 on the next day.
		calendar.add(field, number);

    	return calendar.getTime();
	}
	
	public static boolean nullSafeEquals(Object a, Object b) {
		// Also covers both arguments being null.
		if (a == b) return true;
		if (a == null || b == null) return false;
		return a.equals(b);
	}
	
	/**
	 * Returns null for null, non-numeric, whitespace-padded or out-of-range input instead of
	 * throwing.
	 */
	public static Integer parseInt(String str) {
		if (str != null) { 
			try {
				return Integer.valueOf(str);
			}
			catch (NumberFormatException e) {
				return null;
			}
		}
		
		return null;
	}

	public static Long parseLong(String str) {
		if (str != null) { 
			try {
				return Long.valueOf(str);
			}
			catch (NumberFormatException e) {
				return null;
			}
		}
		
		return null;
	}
	
	public static Double parseDouble(String str) {
		if (str != null) { 
			try {
				return Double.valueOf(str);
			}
			catch (NumberFormatException e) {
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Falls back to defaultValue whenever parseInt(String) yields null.
	 */
	public static Integer parseInt(String str, Integer defaultValue) {
		Integer i = parseInt(str);
		return (i == null) ? defaultValue : i;
	}
	
	/**
	 * Like toDate, str holds seconds: "1" gives 1000 ms after the epoch. Non-numeric input gives
	 * null.
	 */
	public static Date parseDate(String str) {
		if (str != null) { 
			try {
				return new Date(Long.parseLong(str) * 1000);
			}
			catch (NumberFormatException e) {
				return null;
			}
		}
		
		return null;
	}

	public static Long toLong(Date date) {
		if (date != null) {
			// Inverse of toDate. Integer division drops milliseconds toward zero: 1999 ms gives 1,
			// and -1500 ms gives -1.
			return date.getTime() / 1000;
		}
		
		return null;
	}

	/**
	 * Formats degrees, minutes and seconds with hemisphere letters. For example, 52.5, 13.25 gives
	 * 52° 30' 00" N 13° 15' 00" E. Zero counts as N or E.
	 */
	public static String getCoordinateRepresentation(double latitude, double longitude) {
		String NS = latitude < 0.0 ? "S" : "N";
		String EW = longitude < 0.0 ? "W" : "E";
		
		// The sign has already moved into NS and EW, so the remaining steps work on magnitudes.
		latitude = Math.abs(latitude);
		longitude = Math.abs(longitude);
		
		// Rounded to whole seconds first, so 59.6 seconds carry into the minutes (and degrees).
		long latSeconds = Math.round(latitude * 3600.0);
		long lonSeconds = Math.round(longitude * 3600.0);
		
		long lad = latSeconds / 3600;
		long lod = lonSeconds / 3600;
		
		long lam = latSeconds / 60 % 60;
		long lom = lonSeconds / 60 % 60;
		
		long las = latSeconds % 60;
		long los = lonSeconds % 60;
		
		// Minutes and seconds are padded to two digits. Degrees are not padded.
		return lad + "\u00b0 " + StringUtils.leftPad(Long.toString(lam), 2, '0') + "' " + StringUtils.leftPad(Long.toString(las), 2, '0') + "\" " + NS +
			   " " + lod + "\u00b0 " + StringUtils.leftPad(Long.toString(lom), 2, '0') + "' " + StringUtils.leftPad(Long.toString(los), 2, '0') + "\" " + EW;
	}
}
