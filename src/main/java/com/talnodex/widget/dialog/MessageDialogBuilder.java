package com.talnodex.widget.dialog;

import android.content.Context;

/**
 * Builds and shows a CommonDialog: set the texts and listeners, then show().
 */
public class MessageDialogBuilder extends CommonDialog {

    public MessageDialogBuilder(Context context) {
        super(context);
    }
}
