/*
 * Shows a short message to the user by handing it to ToastUtils with the activity as context.
 */
package com.talnodex.util;

import android.app.Activity;

import com.talnodex.lib.common.utils.ToastUtils;

/**
 * Tells the user a short message.
 */
public class MessageUtils {

    private MessageUtils() {
    }

    public static void show(Activity activity, CharSequence message) {
        ToastUtils.show(activity, message);
    }
}
