/*
 * Checks the hour and minute pickers that TimeSlotUtils builds from a minute step. The minute list
 * holds 60 divided by the step entries, and indexes and values map back and forth, with off-step
 * minutes and out-of-range indexes pulled into range.
 */
package com.talnodex.visit.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeSlotUtilsTest {

    @Test
    public void minutesFollowTheStep() {
        TimeSlotUtils slots = TimeSlotUtils.genearateSize(15);
        // A step of 15 gives minutes 0, 15, 30 and 45, which is four entries, with index 3 being
        // 45.
        assertEquals(4, TimeSlotUtils.getMinusSelecters(slots).size());
        assertEquals(24, TimeSlotUtils.getHourSelecters(slots).size());
        assertEquals(45, TimeSlotUtils.getSelectedMinisByIndex(slots, 3));
    }

    @Test
    public void indexAndValueRoundTrip() {
        TimeSlotUtils slots = TimeSlotUtils.genearateSize(10);
        assertEquals(2, slots.getMinusIndexInSelectors(20));
        assertEquals(20, TimeSlotUtils.getSelectedMinisByIndex(slots, slots.getMinusIndexInSelectors(20)));
        assertEquals(7, TimeSlotUtils.getSelectedHourByIndex(slots, slots.getHourIndexInSelectors(7)));
    }

    @Test
    public void minuteOffTheStepTakesTheSlotBelow() {
        TimeSlotUtils slots = TimeSlotUtils.genearateSize(15);
        // 29 lies between 15 (index 1) and 30 (index 2) and is taken down to index 1.
        assertEquals(1, slots.getMinusIndexInSelectors(29));
    }

    @Test
    public void indexOutOfRangeIsClamped() {
        TimeSlotUtils slots = TimeSlotUtils.genearateSize(30);
        // A step of 30 has indexes 0 and 1 only, so index 9 clamps to the last value, 30, and hour
        // index -1 clamps to hour 0.
        assertEquals(30, TimeSlotUtils.getSelectedMinisByIndex(slots, 9));
        assertEquals(0, TimeSlotUtils.getSelectedHourByIndex(slots, -1));
    }
}
