/*
 * Checks that ScheduleFinalTimeCalculator finds when a schedule finally ends, from its repeat
 * settings and its own end time. The repeat settings can be given as a Gson JsonObject or an
 * org.json JSONObject. No repeat gives the end time, a repeat with an endDate gives that date, and
 * a repeat without one gives Long.MAX_VALUE. Both overloads are held to the same results.
 */
package com.talnodex.visit.util;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFinalTimeCalculatorTest {

    @Test
    public void singleScheduleEndsAtItsEndTime() throws Exception {
        // The cast picks the Gson overload for a null repeat; an empty JSONObject also counts as
        // no repeat.
        assertEquals(100L, ScheduleFinalTimeCalculator.calculate((JsonObject) null, 100L));
        assertEquals(100L, ScheduleFinalTimeCalculator.calculate(new JSONObject(), 100L));
    }

    @Test
    public void repeatingScheduleEndsAtRepeatEndDate() throws Exception {
        JsonObject repeat = new JsonObject();
        repeat.addProperty("endDate", 5000L);
        // The endDate of 5000 wins over the schedule's own end time of 100.
        assertEquals(5000L, ScheduleFinalTimeCalculator.calculate(repeat, 100L));
        assertEquals(5000L, ScheduleFinalTimeCalculator.calculate(new JSONObject("{\"endDate\":5000}"), 100L));
    }

    @Test
    public void repeatingScheduleWithoutEndDateNeverEnds() throws Exception {
        JsonObject repeat = new JsonObject();
        repeat.addProperty("type", "week");
        // A repeat with a type but no endDate is treated as endless, not as ending at 100.
        assertEquals(Long.MAX_VALUE, ScheduleFinalTimeCalculator.calculate(repeat, 100L));
        assertEquals(Long.MAX_VALUE, ScheduleFinalTimeCalculator.calculate(new JSONObject("{\"type\":\"week\"}"), 100L));
    }
}
