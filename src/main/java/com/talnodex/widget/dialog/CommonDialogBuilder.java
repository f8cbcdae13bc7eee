package com.talnodex.widget.dialog;

import android.content.Context;

/**
 * Builds and shows a CommonDialog: set the texts and listeners, then show().
 */
public class CommonDialogBuilder extends CommonDialog {

    public CommonDialogBuilder(Context context) {
        super(context);
    }
}
