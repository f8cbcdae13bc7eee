/*
 * Plain Dialog with a title, one text input and two buttons, configured through chained setters
 * that each return this. Each button dismisses first and only then calls the listener, onCancel
 * for the negative and onConfirm for the positive button, so the listener has no way to keep the
 * dialog open for another try.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Asks for a text (a password, or a reason) under a title. Both buttons close the dialog and hand
 * the typed text to the listener.
 */
public class PasswordInputDialog {
    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final EditText inputView;
    private final TextView negativeView;
    private final TextView positiveView;
    private PasswordInputListener listener;

    public PasswordInputDialog(Context context) {
        // Delegates with a null title, which leaves the title view showing empty text.
        this(context, null);
    }

    public PasswordInputDialog(Context context, String title) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.widget_password_input_dialog);
        titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        inputView = (EditText) dialog.findViewById(R.id.et_dialog_input);
        negativeView = (TextView) dialog.findViewById(R.id.btn_dialog_negative);
        positiveView = (TextView) dialog.findViewById(R.id.btn_dialog_positive);
        titleView.setText(title);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called; the EditText keeps its
                // content, so getPassword still returns what was typed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(getPassword());
                }
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(getPassword());
                }
            }
        });
    }

    /**
     * Both setTitle overloads overwrite the title given to the constructor.
     */
    public PasswordInputDialog setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
        return this;
    }

    public PasswordInputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * The dialog sets no input type itself, so until this is called the layout decides whether the
     * text is masked.
     */
    public PasswordInputDialog setInputType(int inputType) {
        inputView.setInputType(inputType);
        return this;
    }

    public PasswordInputDialog setNegativeText(@StringRes int textId) {
        negativeView.setText(textId);
        return this;
    }

    public PasswordInputDialog setPositiveText(@StringRes int textId) {
        positiveView.setText(textId);
        return this;
    }

    public PasswordInputDialog setPositiveTextColor(int color) {
        positiveView.setTextColor(color);
        return this;
    }

    public String getPassword() {
        return inputView.getText().toString();
    }

    /**
     * Returns exactly what getPassword returns.
     */
    public String getInputText() {
        return getPassword();
    }

    /**
     * Replaces any earlier listener; null makes both buttons only close the dialog.
     */
    public PasswordInputDialog setListener(PasswordInputListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface PasswordInputListener {
        void onCancel(String text);

        void onConfirm(String text);
    }
}
