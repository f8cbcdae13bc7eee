/*
 * Checks a daily time window given as two "HH:mm" texts. isValidate accepts the window only when
 * both times parse and the start is earlier than the end. isCurrentHits and isBeyondEnd compare a
 * moment against the window on the same day.
 */
package com.talnodex.schedule.remind.delaytasks.entity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DelayTaskPeriodEntityTest {

    /**
     * Builds today's time with seconds and milliseconds set to zero, so a moment falls exactly on
     * a window boundary.
     */
    private static long todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void aPeriodNeedsTwoTimesWithTheStartFirst() {
        // The test expects rejection when the end comes before the start, when a time is not in
        // "HH:mm" form such as "9", when a time is null, and when an hour is past 23.
        assertTrue(new DelayTaskPeriodEntity("09:00", "18:00").isValidate());
        assertFalse(new DelayTaskPeriodEntity("18:00", "09:00").isValidate());
        assertFalse(new DelayTaskPeriodEntity("9", "18:00").isValidate());
        assertFalse(new DelayTaskPeriodEntity(null, "18:00").isValidate());
        assertFalse(new DelayTaskPeriodEntity("25:00", "26:00").isValidate());
    }

    @Test
    public void nowInsideBeforeAndAfterThePeriod() {
        DelayTaskPeriodEntity period = new DelayTaskPeriodEntity("09:00", "18:00");
        // Both ends count as inside: exactly 09:00 and exactly 18:00 hit, while 08:59 does not.
        assertTrue(period.isCurrentHits(todayAt(9, 0)));
        assertTrue(period.isCurrentHits(todayAt(18, 0)));
        assertFalse(period.isCurrentHits(todayAt(8, 59)));
        // A moment is beyond the window only once it is later than the end. So 17:00 is not
        // beyond, and 18:01 is.
        assertFalse(period.isBeyondEnd(todayAt(17, 0)));
        assertTrue(period.isBeyondEnd(todayAt(18, 1)));
    }
}
