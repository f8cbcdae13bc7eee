package com.talnodex.lib.common.utils;

import android.content.Context;

/**
 * A short toast, as {@link ToastUtils} shows it.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils.show(context, text);
    }
}
