/*
 * Assembles a plain-text crash report: device model and SDK, the current time, the start of any
 * visit being timed, and the last lines of logcat. saveVisitStart and clearVisitStart keep the
 * visit start in preferences, so it stays available until collectLog reads it.
 */
package com.talnodex.crashlog;

import android.os.Build;

import com.talnodex.util.PreferenceHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常上报时附带的现场信息: 设备、进行中的拜访和最近的系统日志。
 */
public class CrashLogHelper {
    private static final String KEY_VISIT_START = "crash_log_visit_start";
    private static final int LOG_LINES = 200;

    private CrashLogHelper() {
    }

    /**
     * 记下进行中的拜访已经计时的毫秒数(拜访计时开始时调用)
     */
    public static void saveVisitStart(long elapsedMillis) {
        // Stores the start time rather than the elapsed value: with 90,000 ms already counted at
        // 10:00:00, the saved start is 09:58:30.
        PreferenceHelper.getPrefs().edit()
                .putLong(KEY_VISIT_START, System.currentTimeMillis() - elapsedMillis).apply();
    }

    public static void clearVisitStart() {
        PreferenceHelper.getPrefs().edit().remove(KEY_VISIT_START).apply();
    }

    public static String collectLog() {
        StringBuilder builder = new StringBuilder();
        builder.append("model: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append("\nsdk: ").append(Build.VERSION.SDK_INT)
                .append("\ntime: ").append(format(System.currentTimeMillis()));
        long visitStart = PreferenceHelper.getPrefs().getLong(KEY_VISIT_START, 0);
        // 0 means no visit is being timed, so the visit line is left out.
        if (visitStart > 0) {
            builder.append("\nvisit started: ").append(format(visitStart));
        }
        builder.append("\n\n");
        try {
            // -d dumps the current buffer and exits instead of following it; -t keeps only the
            // last LOG_LINES lines.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(LOG_LINES)});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any failure starting or reading logcat is written into the report instead of being
            // thrown, so collectLog still returns text.
            builder.append("logcat unavailable: ").append(e.getMessage());
        }
        return builder.toString();
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
