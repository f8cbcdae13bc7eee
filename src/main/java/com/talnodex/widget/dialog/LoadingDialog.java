/*
 * A Dialog subclass whose message can be set at any time: setMessage stores the text, and
 * applyMessage pushes it into the view once onCreate has inflated the layout, which happens when
 * the dialog is first shown.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Spinner dialog with an optional message. Touches outside do not close it; back does.
 */
public class LoadingDialog extends Dialog {
    /**
     * Null until onCreate runs; applyMessage checks for that instead of failing.
     */
    private TextView messageView;
    private CharSequence message;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogNoTitle);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.tv_message);
        // Applies a message stored by an earlier setMessage call made before the dialog had views.
        applyMessage();
    }

    public LoadingDialog setMessage(CharSequence message) {
        this.message = message;
        applyMessage();
        return this;
    }

    public CharSequence getMessage() {
        return message;
    }

    private void applyMessage() {
        if (messageView == null) {
            return;
        }
        // Without a message the layout's default loading text stays.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Made visible in both cases, whether the stored text or the layout's own text is
        // displayed.
        messageView.setVisibility(View.VISIBLE);
    }
}
