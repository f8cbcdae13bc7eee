/*
 * Collects a dialog's texts, colours and listeners through chained setters, many of them aliases
 * that write the same field. show() then inflates the layout into a new Dialog and applies these
 * values. A button with no text is hidden. When both button texts are empty, the right button
 * falls back to the queding string. Each button runs its listener, then dismisses the dialog.
 * isShowing and dismiss act on the dialog from the latest show().
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Message dialog with up to two buttons: the left (negative, cancel) one and the right
 * (positive, confirm) one. Callers name them in several ways, so each setter has its synonyms. A
 * button is shown when it has a text; without any button text the right button shows "确定".
 * A tap runs the button's listener, then closes the dialog.
 */
public class CommonDialog {
    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * For these four colours, 0 means keep the layout's colour, so a colour value of 0 cannot be
     * applied.
     */
    private int titleColor;
    private int messageColor;
    private int positiveColor;
    private int negativeColor;
    /**
     * -1 leaves the layout's own gravity on the message.
     */
    private int messageGravity = -1;
    private boolean cancelable = true;
    /**
     * Only the value 3 is read, in show(), where it gives the title the warning colour.
     */
    private int style;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Null until show(); each show() replaces it with a newly made dialog.
     */
    private Dialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * Resolves a string resource through the context given at construction.
     */
    private CharSequence text(@StringRes int resId) {
        return context.getString(resId);
    }

    public CommonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setTitle(@StringRes int resId) {
        return setTitle(text(resId));
    }

    public CommonDialog setTitleRes(@StringRes int resId) {
        return setTitle(text(resId));
    }

    public CommonDialog setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setMessage(@StringRes int resId) {
        return setMessage(text(resId));
    }

    public CommonDialog setMessageColor(int color) {
        this.messageColor = color;
        return this;
    }

    public CommonDialog setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    public CommonDialog setCanCancel(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Display style of the dialog; 3 marks a warning, whose title is drawn in the warning colour.
     */
    public CommonDialog setStyle(int style) {
        this.style = style;
        return this;
    }

    // ---- right (positive) button ----

    public CommonDialog setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public CommonDialog setPositiveText(@StringRes int resId) {
        return setPositiveText(text(resId));
    }

    public CommonDialog setPositiveTextRes(@StringRes int resId) {
        return setPositiveText(text(resId));
    }

    public CommonDialog setPositiveButton(@StringRes int resId) {
        return setPositiveText(text(resId));
    }

    /**
     * Despite its name, this sets the right (positive) button's text.
     */
    public CommonDialog setNeutralButton(@StringRes int resId) {
        return setPositiveText(text(resId));
    }

    public CommonDialog setConfirmText(CharSequence text) {
        return setPositiveText(text);
    }

    public CommonDialog setConfirmText(@StringRes int resId) {
        return setPositiveText(text(resId));
    }

    public CommonDialog setRightText(CharSequence text) {
        return setPositiveText(text);
    }

    public CommonDialog setRightText(@StringRes int resId) {
        return setPositiveText(text(resId));
    }

    public CommonDialog setPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    public CommonDialog setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public CommonDialog setPositiveClickListener(View.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public CommonDialog setConfirmListener(View.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public CommonDialog setRightListener(View.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    // ---- left (negative) button ----

    public CommonDialog setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public CommonDialog setNegativeText(@StringRes int resId) {
        return setNegativeText(text(resId));
    }

    public CommonDialog setNegativeTextRes(@StringRes int resId) {
        return setNegativeText(text(resId));
    }

    public CommonDialog setNegativeButton(@StringRes int resId) {
        return setNegativeText(text(resId));
    }

    public CommonDialog setCancelText(CharSequence text) {
        return setNegativeText(text);
    }

    public CommonDialog setCancelText(@StringRes int resId) {
        return setNegativeText(text(resId));
    }

    public CommonDialog setLeftText(CharSequence text) {
        return setNegativeText(text);
    }

    public CommonDialog setLeftText(@StringRes int resId) {
        return setNegativeText(text(resId));
    }

    public CommonDialog setNegativeColor(int color) {
        this.negativeColor = color;
        return this;
    }

    public CommonDialog setCancelTextColor(int color) {
        return setNegativeColor(color);
    }

    public CommonDialog setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public CommonDialog setCancelListener(View.OnClickListener listener) {
        return setNegativeListener(listener);
    }

    public CommonDialog setLeftListener(View.OnClickListener listener) {
        return setNegativeListener(listener);
    }

    // ---- showing ----

    public void show() {
        // Setters called after this point do not change the dialog already shown.
        dialog = new Dialog(context, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.widget_common_dialog);
        // One flag governs both the back key and touches outside.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        // An explicit title colour wins over the warning colour of style 3.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        } else if (style == 3) {
            titleView.setTextColor(context.getResources().getColor(R.color.widget_warning));
        }
        TextView messageView = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        messageView.setText(message);
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        // Any value other than -1 is passed to setGravity as given.
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        }

        // With neither text set, the right button shows the queding string. With only the negative
        // text set, the left button alone is visible.
        CharSequence rightText = positiveText;
        if (TextUtils.isEmpty(rightText) && TextUtils.isEmpty(negativeText)) {
            rightText = context.getString(R.string.queding);
        }
        bindButton((TextView) dialog.findViewById(R.id.btn_dialog_positive), rightText, positiveColor, positiveListener);
        bindButton((TextView) dialog.findViewById(R.id.btn_dialog_negative), negativeText, negativeColor, negativeListener);
        dialog.show();
    }

    private void bindButton(TextView button, CharSequence text, int color, final View.OnClickListener listener) {
        // TextUtils.isEmpty treats null and "" alike, so either hides the button.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
        if (color != 0) {
            button.setTextColor(color);
        }
        // The handler is set even on hidden buttons, and the listener may be null.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes, so it can still read the dialog's
                // views.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public boolean isShowing() {
        // False before the first show().
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // The guard makes calls before show() or after closing do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
