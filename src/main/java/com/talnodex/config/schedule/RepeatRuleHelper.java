/*
 * Turns a schedule's repeat JSON into display text, and a visit record's times into a duration and
 * its text. JSON fields are read leniently through intOf and longOf, so missing, null or
 * non-numeric values fall back to defaults instead of throwing.
 */
package com.talnodex.config.schedule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日程的重复规则与拜访时长的显示。
 * 重复规则(repeat)：type 1 天、2 周、3 月、4 年，interval 间隔(默认 1)，endDate 截止时间(毫秒，可无)
 */
public class RepeatRuleHelper {

    private static final String[] UNITS = {"天", "周", "月", "年"};

    public static boolean isRepeat(ScheduleEntity schedule) {
        if (schedule == null) {
            return false;
        }
        JsonObject repeat = schedule.getRepeat();
        // The schedule counts as repeating if the isRepeat flag is "1" or the repeat object is
        // non-empty.
        return "1".equals(schedule.getIsRepeat()) || (repeat != null && repeat.size() > 0);
    }

    /**
     * 例如 "每2周，截止2024-06-30"
     */
    public static String getRepeatText(ScheduleEntity schedule) {
        JsonObject repeat = schedule.getRepeat();
        if (repeat == null) {
            return "";
        }
        int type = intOf(repeat.get("type"), 1);
        int interval = intOf(repeat.get("interval"), 1);
        // type is clamped to 1..4, so 0 shows as days and 9 shows as years.
        String unit = UNITS[Math.max(1, Math.min(type, UNITS.length)) - 1];
        StringBuilder text = new StringBuilder("每");
        // An interval of 1 or less is omitted: type 2 with interval 1 gives "每周", and interval 2
        // gives "每2周".
        if (interval > 1) {
            text.append(interval);
        }
        text.append(unit);
        long endDate = longOf(repeat.get("endDate"));
        // endDate is epoch millis, formatted in the device's default time zone; 0 or a missing
        // value leaves out the end date.
        if (endDate > 0) {
            text.append("，截止").append(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(endDate)));
        }
        return text.toString();
    }

    /**
     * 拜访用时：开始与结束的时间差，缺少其一时用记录的已用时长
     */
    public static long getVisitDuration(ScheduleVisitRecord record) {
        if (record == null) {
            return 0;
        }
        if (record.getStartInfo() != null && record.getEndInfo() != null
                && record.getStartInfo().getHappenTime() > 0 && record.getEndInfo().getHappenTime() > 0) {
            // A negative gap, where end comes before start, is reported as 0. Without two positive
            // timestamps, the stored passed time is returned unchanged.
            return Math.max(0, record.getEndInfo().getHappenTime() - record.getStartInfo().getHappenTime());
        }
        return record.getPassedTime();
    }

    /**
     * 计时中显示 "01:02:03"；已结束显示 "1小时2分钟"(不足一分钟显示秒)
     */
    public static String formatDuration(boolean counting, long millis) {
        // Example: 3,723,000 ms is 3723 s, or 1 h 2 min 3 s. It shows as "01:02:03" while counting
        // and "1小时2分钟" otherwise; seconds are dropped once there is at least a minute.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (counting) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        return secs + "秒";
    }

    private static int intOf(JsonElement element, int defValue) {
        try {
            // getAsInt throws on non-numeric or non-primitive elements, and that exception becomes
            // the default value.
            return element == null || element.isJsonNull() ? defValue : element.getAsInt();
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    private static long longOf(JsonElement element) {
        try {
            return element == null || element.isJsonNull() ? 0 : element.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
