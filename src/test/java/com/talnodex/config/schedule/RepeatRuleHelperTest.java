/*
 * Checks the visit-duration helpers: formatDuration gives clock time for a running visit and words
 * for a finished one, and getVisitDuration takes end minus start when both times exist, else the
 * passed time, and 0 for null.
 */
package com.talnodex.config.schedule;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import org.junit.Test;

public class RepeatRuleHelperTest {

    @Test
    public void runningVisitCountsClockTimeAndFinishedOneReadsAsWords() {
        // 3723000 ms is 1 h 2 min 3 s; the worded form drops the seconds once there are minutes,
        // and 300999 ms truncates to 5 minutes.
        assertEquals("01:02:03", RepeatRuleHelper.formatDuration(true, 3723000L));
        assertEquals("1小时2分钟", RepeatRuleHelper.formatDuration(false, 3723000L));
        assertEquals("5分钟", RepeatRuleHelper.formatDuration(false, 300999L));
        assertEquals("42秒", RepeatRuleHelper.formatDuration(false, 42000L));
    }

    @Test
    public void visitDurationIsEndMinusStartElseThePassedTime() {
        ScheduleVisitRecord both = new Gson().fromJson(
                "{\"passedTime\":5,\"startInfo\":{\"happenTime\":1000},\"endInfo\":{\"happenTime\":61000}}", ScheduleVisitRecord.class);
        ScheduleVisitRecord noEnd = new Gson().fromJson(
                "{\"passedTime\":5000,\"startInfo\":{\"happenTime\":1000}}", ScheduleVisitRecord.class);
        assertEquals(60000L, RepeatRuleHelper.getVisitDuration(both));
        assertEquals(5000L, RepeatRuleHelper.getVisitDuration(noEnd));
        assertEquals(0L, RepeatRuleHelper.getVisitDuration(null));
    }
}
