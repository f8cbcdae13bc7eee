/*
 * Builds a numeric entry dialog on a plain Dialog: the constructor picks the keyboard type, stacks
 * a length, a decimals and a maximum filter on the input, pre-fills the start value and wires the
 * buttons. A TextWatcher remembers the text before every edit and puts it back when onInputChanged
 * refuses the new text. The positive button asks onConfirm and closes only on true; the negative
 * button closes without asking.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;
import com.talnodex.widget.inputfilter.MaxValueInputFilter;

import java.math.BigDecimal;

/**
 * Asks for a number: at most maxLength characters, at most the given decimals, not above the
 * maximum. The listener sees every change and decides on confirm whether the dialog closes.
 */
public class NumberInputDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final EditText inputView;
    private OnInputListener onInputListener;

    public NumberInputDialog(Context context, BigDecimal value, BigDecimal maxValue, int maxLength, int decimals) {
        dialog = new Dialog(context, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.widget_password_input_dialog);
        titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        inputView = (EditText) dialog.findViewById(R.id.et_dialog_input);
        // With zero decimals the keyboard offers no decimal point; any positive count adds the
        // decimal flag.
        inputView.setInputType(decimals > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        // Filters apply in array order, each to the output of the one before, so an edit must pass
        // all three.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),
                new DecimalDigitsInputFilter(decimals), new MaxValueInputFilter(maxValue)});
        if (value != null) {
            // stripTrailingZeros then toPlainString avoids trailing zeros and exponent notation,
            // e.g. 100.00 becomes 1E+2 and is shown as "100".
            inputView.setText(value.stripTrailingZeros().toPlainString());
        }
        // Added after the initial text is set, so the start value is never passed to
        // onInputChanged.
        inputView.addTextChangedListener(new TextWatcher() {
            private String before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the whole text before this edit, used as the value to restore.
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change the listener refuses is undone.
                if (onInputListener != null && !onInputListener.onInputChanged(s.toString()) && !s.toString().equals(before)) {
                    // Replacing the text is itself an edit, so the watcher runs again for the
                    // restored text.
                    s.replace(0, s.length(), before);
                }
            }
        });
        dialog.findViewById(R.id.btn_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means confirm always closes; otherwise false from onConfirm keeps
                // the dialog open with the text as typed.
                if (onInputListener == null || onInputListener.onConfirm(inputView.getText().toString())) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setTitleRes(@StringRes int titleRes) {
        titleView.setText(titleRes);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnInputListener {
        /**
         * @return whether the changed text is kept
         */
        boolean onInputChanged(String text);

        /**
         * @return whether the dialog closes
         */
        boolean onConfirm(String text);
    }
}
