/*
 * Reads and writes a RewardSummary as JSON in private shared preferences, under a key built from
 * the current user's enterprise and employee codes. When nothing is saved or the JSON cannot be
 * parsed, reading falls back to level 1 with 0 points. Each read recomputes the points still
 * needed for the next level.
 */
package com.talnodex.userdefined.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.RewardSummary;
import com.talnodex.level.LevelCalculator;

/**
 * 积分等级汇总: 本地保存的最近一次汇总(按用户), 没有时为 1 级 0 分。
 * 每次取出时按等级规则重算距下一级所需的积分。
 */
public class LevelManager {
    private static final String PREFS_NAME = "reward_summary";

    private LevelManager() {
    }

    public static RewardSummary getRewardSummary(Context context) {
        String json = getPreferences(context).getString(getKey(), null);
        RewardSummary summary = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                summary = new Gson().fromJson(json, RewardSummary.class);
            } catch (RuntimeException e) {
                summary = null;
            }
        }
        if (summary == null) {
            summary = new RewardSummary();
            summary.setLevel(1);
            summary.setIntegralCount(0);
        }
        if (summary.getLevel() < 1) {
            summary.setLevel(1);
        }
        // The needed count is the next level's threshold minus the points held, and never goes
        // below 0: if getLevelIntegral gave 100 for level 3 and the summary held 130 points, need
        // is -30 and 0 is stored.
        int need = LevelCalculator.getLevelIntegral(summary.getLevel() + 1) - summary.getIntegralCount();
        summary.setNextLevelNeedIntegralCount(need < 0 ? 0 : need);
        return summary;
    }

    public static void saveRewardSummary(Context context, RewardSummary summary) {
        getPreferences(context).edit().putString(getKey(), new Gson().toJson(summary)).apply();
    }

    private static String getKey() {
        return "summary_" + UserInfo.getUserInfo().getEntCode() + "_" + UserInfo.getUserInfo().getEmpCode();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
