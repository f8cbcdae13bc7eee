/*
 * A DialogFragment offering four operations on one typed number, each wired by bindButton to its
 * TYPE_ constant. A tap turns the text into a BigDecimal through resolveNumber; when that yields a
 * number the dialog closes and the listener gets the type and the number, otherwise the dialog
 * stays open. The cancel button only closes, without calling the listener.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;

import java.math.BigDecimal;

/**
 * Asks for a number and what to do with it: add it, subtract it, replace the value with it, or
 * clear the value. The input takes at most the given count of decimals.
 */
public class DialogChangeNumberFragment extends DialogFragment {
    /**
     * The values passed as type to onChangeNumber; the listener applies them, and this class never
     * computes a result.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_SUBTRACT = 1;
    public static final int TYPE_REPLACE = 2;
    public static final int TYPE_CLEAR = 3;

    private ChangeNumberListener changeNumberListener;
    /**
     * Kept as a field because the button listeners read its text at tap time.
     */
    private EditText etNumber;

    public static DialogChangeNumberFragment newInstance(String title, int scale) {
        DialogChangeNumberFragment fragment = new DialogChangeNumberFragment();
        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putInt("param_scale", scale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_number, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // 0 when absent, which also gives an integer-only keyboard below.
        int scale = args.getInt("param_scale");
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("param_title"));
        etNumber = (EditText) view.findViewById(R.id.et_number);
        etNumber.setInputType(scale > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        // Replaces the default filters with just the decimals filter for this scale.
        etNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(scale)});
        bindButton(view, R.id.btn_add, TYPE_ADD);
        bindButton(view, R.id.btn_subtract, TYPE_SUBTRACT);
        bindButton(view, R.id.btn_replace, TYPE_REPLACE);
        bindButton(view, R.id.btn_clear, TYPE_CLEAR);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private void bindButton(View root, int id, final int type) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the latest edit counts.
                BigDecimal number = resolveNumber(type, etNumber.getText().toString());
                // Without a number only clearing can go on; the dialog stays open.
                if (number == null) {
                    return;
                }
                dismissAllowingStateLoss();
                if (changeNumberListener != null) {
                    changeNumberListener.onChangeNumber(type, number);
                }
            }
        });
    }

    /**
     * The number an operation passes on: zero for clearing, else the typed number, or null when
     * the input is empty or not a number.
     */
    static BigDecimal resolveNumber(int type, String input) {
        if (type == TYPE_CLEAR) {
            // Clearing ignores the input, so even empty or invalid text yields zero.
            return BigDecimal.ZERO;
        }
        // Blank input, such as "" or "  ", gives null for the other three operations.
        if (input == null || input.trim().isEmpty()) {
            return null;
        }
        try {
            // Trimming lets " 12.5 " parse as 12.5; BigDecimal also accepts forms like "1e3",
            // giving 1E+3.
            return new BigDecimal(input.trim());
        } catch (NumberFormatException e) {
            // Text such as "." or "-" does not parse and gives null.
            return null;
        }
    }

    /**
     * Set directly on the instance; it is not kept in the arguments.
     */
    public void setChangeNumberListener(ChangeNumberListener changeNumberListener) {
        this.changeNumberListener = changeNumberListener;
    }

    public interface ChangeNumberListener {
        /**
         * @param type 0 add, 1 subtract, 2 replace, 3 clear
         */
        void onChangeNumber(int type, BigDecimal result);
    }
}
