/*
 * Holds one points record with getters only, plus a nested reader that fetches the records stored
 * for a day from SharedPreferences as a JSON list.
 */
package com.talnodex.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One change of the user's points: its reason code, the points, the day it counts for and when it
 * was made.
 */
public class IntegralRecord {

    private int integralCode;
    private int integral;
    private long integralDayTime;
    private long createon;

    public IntegralRecord(int integralCode, int integral, long integralDayTime, long createon) {
        this.integralCode = integralCode;
        this.integral = integral;
        this.integralDayTime = integralDayTime;
        this.createon = createon;
    }

    public int getIntegralCode() {
        return integralCode;
    }

    public int getIntegral() {
        return integral;
    }

    public long getIntegralDayTime() {
        return integralDayTime;
    }

    public long getCreateon() {
        return createon;
    }

    /**
     * 本地保存的积分奖励记录, 按积分日(yyyy-MM-dd)查询
     */
    public static class TodayIntegralRewardDao {
        /**
         * Each day's list is stored in this preference file under the key "records_" followed by
         * the day string.
         */
        private static final String PREFS_NAME = "integral_reward";

        private final Context context;

        public TodayIntegralRewardDao(Context context) {
            this.context = context;
        }

        /**
         * @param day yyyy-MM-dd
         */
        public List<IntegralRecord> getAllTodayIntegralRewards(String day) {
            String json = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("records_" + day, null);
            // Missing or empty data gives a new empty list, so callers never get null.
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<IntegralRecord>();
            }
            // Gson fills the private fields by reflection; malformed JSON throws a
            // RuntimeException subclass, which is caught and also yields an empty list.
            try {
                List<IntegralRecord> records = new Gson().fromJson(json, new TypeToken<List<IntegralRecord>>() {
                }.getType());
                // Gson returns null for the JSON text "null", so that case is replaced with an
                // empty list as well.
                return records == null ? new ArrayList<IntegralRecord>() : records;
            } catch (RuntimeException e) {
                return new ArrayList<IntegralRecord>();
            }
        }
    }
}
