/*
 * Both methods build a MessageDialogBuilder with the given message and show it; showMessage only
 * calls show.
 */
package com.talnodex.widget.dialog;

import android.content.Context;

/**
 * Shows a message with one "确定" button.
 */
public class AlertDialogHelper {

    public static void show(Context context, String message) {
        new MessageDialogBuilder(context).setMessage(message).show();
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }
}
