/*
 * Wraps a plain Dialog around a fixed layout with a title, a message, one text input and two
 * buttons, and routes user actions to one optional InputListener. The constructor inflates the
 * layout and wires all three callbacks, so the setters only restyle views that already exist and
 * may be called before or after show(). Each edit reaches the listener's onTextChanged with the
 * whole current text. The positive button asks validate and closes only on true, while the
 * negative button closes without asking.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Title, message and one input. The listener sees each change; confirm closes the dialog only when
 * the listener's validate accepts the text.
 */
public class InputDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final TextView negativeView;
    private final TextView positiveView;
    /**
     * Read when each event happens rather than captured at construction, so a listener set after
     * show() still takes effect; null makes confirm close every time and silences change reports.
     */
    private InputListener inputListener;

    public InputDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.widget_input_dialog);
        titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        inputView = (EditText) dialog.findViewById(R.id.et_dialog_input);
        negativeView = (TextView) dialog.findViewById(R.id.btn_dialog_negative);
        positiveView = (TextView) dialog.findViewById(R.id.btn_dialog_positive);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is used so the listener gets the finished text, e.g. typing "b"
                // after "a" reports "ab".
                if (inputListener != null) {
                    inputListener.onTextChanged(s.toString());
                }
            }
        });
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuit order matters: with no listener validate is never called and the
                // dialog closes; otherwise it stays open whenever validate returns false.
                if (inputListener == null || inputListener.validate(inputView.getText().toString())) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // A null or empty message hides the view entirely, so the layout collapses instead of
        // leaving a blank line.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public EditText getInputView() {
        return inputView;
    }

    public void setInputHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    public void setInputTextColor(int color) {
        inputView.setTextColor(color);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter on the input with this single length filter, so any filter set
        // earlier through getInputView() is dropped.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setNegativeButton(@StringRes int resId) {
        negativeView.setText(resId);
    }

    public void setPositiveButton(@StringRes int resId) {
        positiveView.setText(resId);
    }

    public InputDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface InputListener {
        void onTextChanged(String text);

        /**
         * @return whether the text is accepted and the dialog closes
         */
        boolean validate(String originalText);
    }
}
