/*
 * Works out when a schedule is last in effect. There is one overload for each JSON type a repeat
 * rule may arrive as, and all three read endDate the same way. DayBoundary gives the local
 * midnight of a time.
 */
package com.talnodex.visit.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.util.json.SafeJsonObject;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * 日程的最后结束时间: 不重复的日程为其结束时间; 重复的日程为重复规则的截止时间(endDate, 毫秒),
 * 没有截止时间的重复日程永不结束(Long.MAX_VALUE)
 */
public class ScheduleFinalTimeCalculator {

    /**
     * A null or empty rule means the schedule does not repeat. A positive endDate is floored at
     * endTime, so endDate 1000 with endTime 5000 gives 5000. A missing, JSON null or non-positive
     * endDate gives Long.MAX_VALUE.
     */
    public static long calculate(JsonObject repeat, long endTime) {
        if (repeat == null || repeat.size() == 0) {
            return endTime;
        }
        JsonElement endDate = repeat.get("endDate");
        if (endDate == null || endDate.isJsonNull()) {
            return Long.MAX_VALUE;
        }
        try {
            long value = endDate.getAsLong();
            return value > 0 ? Math.max(value, endTime) : Long.MAX_VALUE;
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    public static long calculate(JSONObject repeat, long endTime) {
        if (repeat == null || repeat.length() == 0) {
            return endTime;
        }
        // optLong falls back to 0 when the key is missing or not a number, which lands in the
        // Long.MAX_VALUE branch.
        long value = repeat.optLong("endDate", 0);
        return value > 0 ? Math.max(value, endTime) : Long.MAX_VALUE;
    }

    public static long calculate(SafeJsonObject repeat, long endTime) {
        if (repeat == null || repeat.length() == 0) {
            return endTime;
        }
        long value = repeat.optLong("endDate");
        return value > 0 ? Math.max(value, endTime) : Long.MAX_VALUE;
    }

    /**
     * 本地时区的一天的起点
     */
    public static class DayBoundary {

        /**
         * Clearing hour through millisecond in the default time zone gives that day's local
         * 00:00:00.000.
         */
        public static long getDayStart(long timeMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
