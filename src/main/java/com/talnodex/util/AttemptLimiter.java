/*
 * Keeps a per-account wrong-password count in private shared preferences under two keys, account +
 * "_day" and account + "_count". The count is read back only while the stored day text equals
 * today's, so a new day starts again at 0 without anything being cleared.
 */
package com.talnodex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts wrong passwords per account for the day: after 5 the account is locked until the next
 * day. Counts of an earlier day do not count.
 */
public class AttemptLimiter {

    static final int MAX_ATTEMPTS = 5;
    private static final String PREFS = "password_attempts";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return DateUtils.formatDate(System.currentTimeMillis());
    }

    public int getAttempts(String account, Context context) {
        SharedPreferences prefs = prefs(context);
        // A missing day key (null) or any earlier day fails this comparison and gives 0, whatever
        // count is stored.
        if (!today().equals(prefs.getString(account + "_day", null))) {
            return 0;
        }
        return prefs.getInt(account + "_count", 0);
    }

    public int getFailCount(String account, Context context) {
        return getAttempts(account, context);
    }

    public void setAttempts(String account, Context context, int attempts) {
        // Writing stamps today's day, so a count set now replaces one left from an earlier day.
        prefs(context).edit().putString(account + "_day", today()).putInt(account + "_count", attempts).apply();
    }

    public void setFailCount(String account, Context context, int attempts) {
        setAttempts(account, context, attempts);
    }

    public void reset(String account, Context context) {
        prefs(context).edit().remove(account + "_day").remove(account + "_count").apply();
    }

    public void clear(String account, Context context) {
        reset(account, context);
    }

    public boolean isLocked(String account, Context context) {
        // Locked from the fifth failure on: a stored 4 gives false, and 5 or more gives true.
        return getAttempts(account, context) >= MAX_ATTEMPTS;
    }
}
