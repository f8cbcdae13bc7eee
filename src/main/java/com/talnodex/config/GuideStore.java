/*
 * Keeps one boolean per guide key in the private "guide_store" preferences, always opened through
 * the application context. showGuide checks and records a key, then shows the same fixed
 * explanation dialog for every key.
 */
package com.talnodex.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 新功能引导: 每个引导只出现一次, 记录保存在 "guide_store"
 */
public class GuideStore {
    private static final String PREFS_NAME = "guide_store";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isShown(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * 记为已看过
     */
    public static void record(Context context, String key) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate isShown returns true.
        prefs(context).edit().putBoolean(key, true).apply();
    }

    /**
     * 没看过时显示该引导并记下
     */
    public static void showGuide(Activity activity, String key) {
        // The key is recorded before the dialog is shown, so a guide that is cut short is still
        // not offered again.
        if (activity.isFinishing() || isShown(activity, key)) {
            return;
        }
        record(activity, key);
        new AlertDialog.Builder(activity)
                .setMessage(StringResources.getString(R.string.guide_explain_from_template))
                .setPositiveButton(StringResources.getString(R.string.zhidaole), null)
                .show();
    }
}
