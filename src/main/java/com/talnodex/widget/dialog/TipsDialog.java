/*
 * A Dialog subclass that inflates its layout in the constructor, so every setter can find and
 * change its view before the dialog is shown; the button, the only wired action, dismisses it.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Tip with a title, a picture, a text and one button that closes it.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context) {
        super(context, R.style.DialogNoTitle);
        setContentView(R.layout.widget_tips_dialog);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each setter finds its view again on every call instead of keeping a field; the casts assume
     * the layout's view types.
     */
    public void setTitleRes(@StringRes int resId) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(resId);
    }

    public void setImageRes(@DrawableRes int resId) {
        ((ImageView) findViewById(R.id.iv_dialog_image)).setImageResource(resId);
    }

    public void setContentRes(@StringRes int resId) {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(resId);
    }

    public void setButtonTextRes(@StringRes int resId) {
        ((TextView) findViewById(R.id.btn_dialog_positive)).setText(resId);
    }
}
