package com.talnodex.util;

import android.content.Context;

import com.talnodex.lib.common.utils.ToastUtils;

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
