/*
 * Reads the print paper type from the private print_settings preferences and falls back to 0 when
 * nothing is stored. The value is read through a static method, and the single instance holds no
 * state.
 */
package com.talnodex.print.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.data.UserSession;

/**
 * 打印设置：打印纸类型 0 普通(A4)，其他为小票
 */
public class PrintSettings {
    private static final String PREFS_NAME = "print_settings";
    private static final String KEY_PRINT_TYPE = "print_type";

    private static final PrintSettings INSTANCE = new PrintSettings();

    public static PrintSettings getInstance() {
        return INSTANCE;
    }

    public static int getPrintType() {
        return prefs().getInt(KEY_PRINT_TYPE, 0);
    }

    private static SharedPreferences prefs() {
        // The preferences are fetched through the session context on every call, so a value
        // written elsewhere is seen at once.
        return UserSession.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
