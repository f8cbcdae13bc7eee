package com.talnodex.widget.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * Confirm dialog with cancel and confirm buttons, built from its texts or set up step by step.
 */
public class ConfirmDialog2 extends CommonDialog {

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public ConfirmDialog2(Context context, String message, String title) {
        super(context);
        setMessage(message);
        setTitle(title);
    }

    public ConfirmDialog2 setOnConfirmClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
        return this;
    }

    @Override
    public ConfirmDialog2 setConfirmText(@StringRes int resId) {
        super.setConfirmText(resId);
        return this;
    }
}
