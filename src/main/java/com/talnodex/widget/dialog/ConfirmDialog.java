package com.talnodex.widget.dialog;

import android.content.Context;

/**
 * Title and message with one confirm button (the given text, else "确定") that closes it.
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, null);
    }

    public ConfirmDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setPositiveText(buttonText);
    }
}
