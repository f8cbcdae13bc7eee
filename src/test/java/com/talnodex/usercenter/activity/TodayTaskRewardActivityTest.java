/*
 * Unit-tests TodayTaskRewardActivity.todayRecords without an Android runner. Records carry points
 * under integral and a time under integralDayTime, and only those from local midnight up to the
 * next midnight are expected back, in their original order.
 */
package com.talnodex.usercenter.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class TodayTaskRewardActivityTest {

    private static JsonObject record(int points, long day) {
        JsonObject record = new JsonObject();
        record.addProperty("integral", points);
        record.addProperty("integralDayTime", day);
        return record;
    }

    @Test
    public void keepsOnlyTheRecordsOfToday() {
        Calendar now = Calendar.getInstance();
        // An afternoon time; the midnight below is derived from it in the default time zone.
        now.set(2026, Calendar.MARCH, 10, 15, 30, 0);
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long dayStart = midnight.getTimeInMillis();

        JsonArray records = new JsonArray();
        records.add(record(5, dayStart));
        records.add(record(3, dayStart - 1));
        // The four records fall at midnight, one ms before it, the last ms of the day and the next
        // midnight. Only the 5 and the 2 are kept, so the day's start is inclusive and its end
        // exclusive.
        records.add(record(2, dayStart + 24L * 3600 * 1000 - 1));
        records.add(record(7, dayStart + 24L * 3600 * 1000));

        List<JsonObject> today = TodayTaskRewardActivity.todayRecords(records, now.getTimeInMillis());
        assertEquals(2, today.size());
        assertEquals(5, today.get(0).get("integral").getAsInt());
        assertEquals(2, today.get(1).get("integral").getAsInt());
    }
}
