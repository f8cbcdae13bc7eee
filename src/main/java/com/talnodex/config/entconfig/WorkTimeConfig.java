/*
 * Stores the server's work-time JSON as raw text under ENT_WORK_TIME and parses it with Gson on
 * every read, so each call sees the latest saved text. Missing, empty or malformed JSON yields a
 * blank config. Each empty field then falls back to its own default separately.
 */
package com.talnodex.config.entconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sosgps.model.TimeRange;
import com.talnodex.util.PreferenceHelper;

import java.util.Calendar;

/**
 * 企业工作时间: 上下班时间("HH:mm")与工作日(1 周一 ... 7 周日, 逗号分隔);
 * 服务器通知的 JSON 原样保存, 没有设置时为 09:00-18:00, 周一至周五
 */
public class WorkTimeConfig {
    private static final String KEY = "ENT_WORK_TIME";
    private static final String DEFAULT_START = "09:00";
    private static final String DEFAULT_END = "18:00";
    private static final String DEFAULT_WORK_DAYS = "1,2,3,4,5";

    private String startTime;
    private String endTime;
    private String workDays;

    /**
     * The text is saved without validation; bad JSON only shows up later, when reads fall back to
     * the defaults.
     */
    public static void save(String content) {
        PreferenceHelper.getPreferences().edit().putString(KEY, content).apply();
    }

    private static WorkTimeConfig load() {
        String json = PreferenceHelper.getPreferences().getString(KEY, null);
        WorkTimeConfig config = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, WorkTimeConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Never returns null. A blank instance leaves every field null, so callers substitute the
        // defaults.
        return config != null ? config : new WorkTimeConfig();
    }

    public static TimeRange getWorkTime() {
        WorkTimeConfig config = load();
        return new TimeRange(TextUtils.isEmpty(config.startTime) ? DEFAULT_START : config.startTime,
                TextUtils.isEmpty(config.endTime) ? DEFAULT_END : config.endTime);
    }

    public static boolean isWorkDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar: SUNDAY = 1 ... SATURDAY = 7; here 1 is Monday and 7 Sunday
        String day = String.valueOf(dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1);
        String workDays = load().workDays;
        // Example: a Sunday maps to "7". Items are trimmed before comparison, so with workDays "1,
        // 2, 7" the item " 7" matches and Sunday is a work day. With no setting, Monday ("1")
        // matches the default list.
        for (String item : (TextUtils.isEmpty(workDays) ? DEFAULT_WORK_DAYS : workDays).split(",")) {
            if (day.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
