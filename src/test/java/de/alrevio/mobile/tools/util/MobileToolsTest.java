/*
 * Checks the date and coordinate helpers. They convert epoch seconds to a Date and back, parse
 * text to null or to a default on bad input, truncate to midnight and move calendar fields, and
 * write degrees, minutes and seconds with hemisphere letters.
 */
package de.alrevio.mobile.tools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class MobileToolsTest {

    @Test
    public void convertsEpochSecondsAndCalendarFields() {
        Date date = MobileTools.toDate(1700000000L);
        assertEquals(Long.valueOf(1700000000L), MobileTools.toLong(date));
        // The same epoch seconds given as text parse to the same Date. A non-number gives null
        // rather than an exception.
        assertEquals(date, MobileTools.parseDate("1700000000"));
        assertNull(MobileTools.parseDate("x"));
        Date midnight = MobileTools.normalize(date);
        assertArrayEquals(new int[] {0, 0, 0}, MobileTools.extractValuesFromDate(midnight, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND));
        // Setting hour 23 on midnight and adding two hours passes into the next day. Setting the
        // hour back to 0 must therefore equal midnight plus one DATE.
        Date later = MobileTools.add(MobileTools.setValuesForDate(midnight, new int[] {Calendar.HOUR_OF_DAY}, new int[] {23}), Calendar.HOUR_OF_DAY, 2);
        assertEquals(MobileTools.add(midnight, Calendar.DATE, 1), MobileTools.setValuesForDate(later, new int[] {Calendar.HOUR_OF_DAY}, new int[] {0}));
        assertEquals(Integer.valueOf(7), MobileTools.parseInt("x", 7));
    }

    @Test
    public void formatsCoordinatesAsDegreesMinutesSeconds() {
        // 52.5 gives 52° 30' and 13.25 gives 13° 15'. Positive values give N and E.
        assertEquals("52° 30' 00\" N 13° 15' 00\" E", MobileTools.getCoordinateRepresentation(52.5, 13.25));
        // 59.6 seconds carry into the minutes and degrees
        assertEquals("1° 00' 00\" S 13° 01' 00\" W", MobileTools.getCoordinateRepresentation(-(1 - 0.4 / 3600), -(13 + 59.6 / 3600)));
    }
}
