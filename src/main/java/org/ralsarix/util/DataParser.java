package org.ralsarix.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Diese Klasse enthält Hilfsmethoden um Zahlen und Daten anhand von Reguläre Ausrücken aus Strings zu parsen und wieder
 * in Strings zu formatieren.
 * 
 * 
 */
public class DataParser {
	/**
	 * Erzeugt aus einem String welcher die Zahl im deutschen kaufmännischen Format darstellt ein Zahlen-Objekt.
	 * Zunächst wird versucht das Zahlenformat nach dem Trennzeichen zu identifizieren. Ist dies nicht möglich
	 * wird die Zahl als ganze Zahl ohne Nachkommastellen gelesen.
	 * 
	 * @param s
	 *            String der die Zahl enhält
	 * @return Gewandeltes Zahlen-Objekt
	 * @throws ParseException
	 *             Wenn der String nicht im deutsch-kaufmännischen Format vorliegt
	 */
	public static Number getNumberFromString(String s) throws ParseException {
		// s must not be null. A blank string returns null instead of throwing.
		s = s.trim();
		Number nreturn = null;

		if (s.length() > 0) {
			boolean negativ = false;

			// One minus sign is accepted, either leading as in "-12" or trailing as in "12-". Only
			// one sign is stripped, so "--12" matches no pattern and throws.
			if (s.charAt(0) == '-') {
				s = s.substring(1);
				negativ = true;
			} else if (s.charAt(s.length() - 1) == '-') {
				s = s.substring(0, s.length() - 1);
				negativ = true;
			}

			Pattern[] pr = new Pattern[4];
			// NNNNN,NN- Wenn , als Dezimaltrenner verwendet wird
			pr[0] = Pattern.compile("((?:\\d+(?:\\.\\d\\d\\d)*)?),((?:\\d*)?)");
			// NNNNN.NN- Wenn . als Dezimaltrenner verwendet wird
			pr[1] = Pattern.compile("((?:\\d+(?:,\\d\\d\\d)*)?)\\.((?:\\d*)?)");
			// NNNNNN- Wenn , für tausender Trennung verwendet wird und kein Kommaanteil vorhanden ist
			pr[2] = Pattern.compile("((?:\\d+(?:,\\d\\d\\d)*)?)");
			// NNNNNN- Wenn . fuer tausender trennung verwendet wird aber kein Kommanteil vorhanden ist
			pr[3] = Pattern.compile("((?:\\d+(?:\\.\\d\\d\\d)*)?)");

			// Patterns are tried in order and the first match wins. "1.234,5" matches the first
			// pattern and gives 1234.5, while "1.234" has no comma, matches the second pattern and
			// gives 1.234.
			for (int i = 0; i < pr.length; i++) {
				Matcher m = pr[i].matcher(s);

				if (m.matches()) {
					// Separators are removed before Integer.parseInt. An integer or fraction part
					// beyond int range throws NumberFormatException, not ParseException.
					String vor2 = m.group(1).replaceAll("\\.|,", "");
					int verint;
					if (vor2.length() > 0)
						verint = Integer.parseInt(vor2, 10);
					else
						verint = 0;

					String nach2 = "";
					int nachint;
					int m2c = m.groupCount();
					// The last two patterns have a single group and therefore no fraction. A
					// fraction of all zeros, as in "5,00", yields Integer 5; any other fraction
					// yields a Double.
					if (m2c > 1) {
						nach2 = m.group(2);
						if (nach2.length() > 0)
							nachint = Integer.parseInt(nach2, 10);
						else
							nachint = 0;
					} else
						nachint = 0;

					// Wert setzten
					if (nachint == 0) // Ein Integer wenn keine Dezimalstellen
						// vorliegen.
						nreturn = negativ ? -verint : verint;
					else
						// Demnach ein Double
						nreturn = Double.valueOf((negativ ? "-" : "") + vor2 + "." + nach2);
					break;
				}

			}

			if (nreturn == null)
				throw new ParseException("cannot parse number '" + s + "'", 0);
		}

		return nreturn;
	}

	/**
	 * Erzeugt aus einem Zahlen-Objekt das deutsch-kaufmännische Format mit zwei Nachkommastellen.
	 * 
	 * @param nr
	 *            Zahlen-Objekt
	 * @return String im deutsch-kaufmännischem Format
	 */
	public static String getStringFromNumber(Number nr) {
		// Uses two decimals, padded and cropped: 1234.5 gives "1.234,50" and 7 gives "7,00".
		return getStringFromNumber(nr, 2, true, true);
	}

	/**
	 * Erzeugt aus einem Zahlen-Objekt das deutsch-kaufmännische Format mit der gegebenen Anzahl Nachkommastellen.
	 * 
	 * @param nr
	 *            Zahlen-Objekt
	 * @param decimalStellen
	 *            Anzahl der der Dezimalstellen (Nachkommanteil)
	 * @param fuellen
	 *            ob die Nachkommastellen soweit gefüllt werden sollen d.h. 1,1 auf 1,10 geändert wird wenn Anzahl
	 *            decimalStellen 2 ist. Bei false bleiben nur die vorhandenen Nachkommastellen erhalten.
	 * @param cropDecimals
	 *            true wenn überzählige Nachkommastellen nach decimalStellen abgeschnitten werden sollen
	 * @return String im deutsch-kaufmännischem Format
	 */
	public static String getStringFromNumber(Number nr, int decimalStellen, boolean fuellen, boolean cropDecimals) {
		String ret = "";
		if (nr == null)
			return ret;

		String zahl = nr.toString();
		// Double.toString gives scientific notation from 10^7 up
		if (zahl.indexOf('E') != -1)
			zahl = new BigDecimal(zahl).toPlainString();

		// A value without '.' has all its digits before the separator. With fuellen a '.' is
		// appended so the decimal branch can pad zeros.
		int pos = zahl.indexOf('.');
		if (pos == -1) {
			pos = zahl.length();
			if (fuellen)
				zahl += ".";
		}

		String negativ = "";
		if (zahl.charAt(0) == '-') {
			zahl = zahl.substring(1);
			negativ = "-";
			pos--;
		}

		// A dot follows digit i when i % 3 equals pos % 3. With pos 7, mod is 1, giving
		// "1.234.567".
		int mod = pos % 3;
		for (int i = 0; i < pos;) {
			ret += zahl.charAt(i);
			i++;
			// keine Tausenderpunkte an der ersten Stelle. geht schliesslich
			// auch ohne
			if (i < pos && i % 3 == mod)
				ret += ".";
		}
		if (pos < zahl.length()) {
			ret += ",";
			int c = 0;
			for (int i = pos + 1; i < zahl.length(); i++) {
				ret += zahl.charAt(i);
				c++;
				// Cropping truncates without rounding: 1.239 with two places gives "1,23".
				if (cropDecimals && c == decimalStellen)
					break;
			}
			// 0 anhängen falls nötig
			if (fuellen)
				for (; c < decimalStellen; c++) {
					ret += "0";
				}
		}

		return negativ + ret;
	}

	/**
	 * Parst einen Datums-String in ein Date.
	 * 
	 * @param s
	 *            Datum String der geparst werden soll.
	 * @return Gewandeltes Date-Objekt.
	 * @throws ParseException
	 *             Wirft eine ParseException, wenn der String nicht geparst-werden konnte
	 */
	public static Date getDateFromString(String s) throws ParseException {
		// s must not be null. A blank string returns null.
		s = s.trim();
		GregorianCalendar c = null;

		if (s.length() > 0) {
			Pattern[] pr = new Pattern[4];
			pr[0] = Pattern.compile("((?:\\d{2})|(?:\\d{4}))(\\d{2})(\\d{2})"); // yymmdd oder yyyymmdd
			pr[1] = Pattern.compile("((?:\\d{2})|(?:\\d{4}))-(\\d{1,2})-(\\d{1,2})"); // yy-mm-dd oder yyyy-mm-dd
			pr[2] = Pattern.compile("(\\d{1,2})/(\\d{1,2})/((?:\\d{2})|(?:\\d{4}))"); // mm/dd/yy oder mm/dd/yyyy
			pr[3] = Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.((?:\\d{2})|(?:\\d{4}))"); // dd.mm.yy oder dd.mm.yyyy

			GregorianCalendar today = new GregorianCalendar();
			// zweistelliges aktuelles Jahr, Grenze für die Jahrhundertzuordnung
			int currentYear = today.get(Calendar.YEAR) - 2000;

			// Group indices for each pattern: the slash form is read month first and the dotted
			// form day first.
			int[] grpDay = { 3, 3, 2, 1 };
			int[] grpMonth = { 2, 2, 1, 2 };

			int[] grpYear = { 1, 1, 3, 3 };

			for (int i = 0; i < pr.length; i++) {
				Matcher m = pr[i].matcher(s);
				if (m.matches()) {
					int day = Integer.parseInt(m.group(grpDay[i]), 10);
					int month = Integer.parseInt(m.group(grpMonth[i]), 10);
					int year = Integer.parseInt(m.group(grpYear[i]), 10);

					// A two-digit year at most ten above the current two-digit year maps to 20yy;
					// any higher value maps to 19yy.
					if (year < 100)
						if (year <= currentYear + 10)
							year = year + 2000;
						else
							year = year + 1900;

					// GregorianCalendar is lenient by default, so out-of-range fields roll over
					// instead of failing; month 13 moves into the next year. The time is midnight
					// in the default time zone.
					c = new GregorianCalendar(year, month - 1, day);

					break;
				}
			}

			if (c == null)
				throw new ParseException("cannot parse date '" + s + "'", 0);
		}

		return c == null ? null : c.getTime();
	}

	/**
	 * Erzeugt aus einem Date-Objekt ein String im DIN-Datums-Format.
	 * 
	 * @param d
	 *            Date-Objekt
	 * @return String im DIN-Datums-Format
	 */
	public static String getStringFromDate(Date d) {
		// A null date gives an empty string. A new SimpleDateFormat is built for each call, so
		// callers never share one instance.
		String s = "";
		SimpleDateFormat sdf;
		// DIN-Datums-Format angeben
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		synchronized (sdf) {
			if (d != null)
				s = sdf.format(d);
			return s;
		}
	}

}
