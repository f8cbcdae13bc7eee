/*
 * Checks the integer result code of a clock, where the time state is read from the unit digit and
 * the location state is carried apart from it. That split lets clearLocationState and
 * withLocationState swap the location without touching the time state. Zero is the only normal
 * code. The last case maps raw locating type codes to the GPS, network and cell constants of
 * AttendanceLocaleUtil.
 */
package com.talnodex.attendance.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AttendanceResultUtilTest {

    @Test
    public void locationStateIsReplacedAndTimeStateKept() {
        int lateInRange = AttendanceResultUtil.TIME_LATE;
        // Clearing the location of a late, in-range result and adding field work gives 31, which
        // still reads as late.
        int lateOutside = AttendanceResultUtil.withLocationState(AttendanceResultUtil.clearLocationState(lateInRange),
                AttendanceResultUtil.LOCATION_FIELD_WORK);
        assertEquals(31, lateOutside);
        assertTrue(AttendanceResultUtil.isFieldWork(lateOutside));
        assertTrue(AttendanceResultUtil.isLate(lateOutside));

        // Swapping back to in range yields exactly TIME_LATE, so the time state survives both
        // swaps.
        int backInRange = AttendanceResultUtil.withLocationState(AttendanceResultUtil.clearLocationState(lateOutside),
                AttendanceResultUtil.LOCATION_IN_RANGE);
        assertEquals(AttendanceResultUtil.TIME_LATE, backInRange);
        assertFalse(AttendanceResultUtil.isFieldWork(backInRange));
    }

    @Test
    public void onlyZeroIsNormal() {
        assertTrue(AttendanceResultUtil.isNormal(0));
        // Field work alone is not normal, and neither is leaving early alone.
        assertFalse(AttendanceResultUtil.isNormal(AttendanceResultUtil.LOCATION_FIELD_WORK));
        assertFalse(AttendanceResultUtil.isNormal(AttendanceResultUtil.TIME_LEAVE_EARLY));
    }

    @Test
    public void timeStatesAreReadFromTheUnitDigit() {
        // 32 reads as leaving early from its unit digit 2, not as late. 34 reads both as before
        // clock time and as outside.
        assertTrue(AttendanceResultUtil.isLeaveEarly(32));
        assertTrue(AttendanceResultUtil.isOffWorkTimePassed(3));
        assertTrue(AttendanceResultUtil.isBeforeClockTime(34));
        assertTrue(AttendanceResultUtil.isOutside(34));
        assertFalse(AttendanceResultUtil.isLate(32));
    }

    @Test
    public void localeTypeMapsGpsNetworkAndOthers() {
        // 61 maps to GPS and 161 to network, while another code such as 66 falls through to cell.
        assertEquals(AttendanceLocaleUtil.LOCALE_GPS, AttendanceLocaleUtil.convertLocaleType(61));
        assertEquals(AttendanceLocaleUtil.LOCALE_NETWORK, AttendanceLocaleUtil.convertLocaleType(161));
        assertEquals(AttendanceLocaleUtil.LOCALE_CELL, AttendanceLocaleUtil.convertLocaleType(66));
    }
}
