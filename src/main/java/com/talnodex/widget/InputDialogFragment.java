/*
 * Inflates the dialog layout, sets the title and wires both buttons to close the dialog; confirm
 * then passes the typed text to the callback. Subclasses change the fallback title through
 * getDefaultTitle and share the argument layout through buildArgs.
 */
package com.talnodex.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Asks for a text (a reason) under a title; confirm closes it and hands the text to the callback,
 * cancel only closes it.
 */
public class InputDialogFragment extends DialogFragment {
    /**
     * Kept only in this field, not in the arguments, so a recreated dialog has no callback and
     * confirm then only closes it.
     */
    private InputCallback callback;

    public static InputDialogFragment newInstance(String title) {
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setArguments(buildArgs(title));
        return fragment;
    }

    /**
     * Package-visible so subclasses in this package build the same "param_title" bundle.
     */
    static Bundle buildArgs(String title) {
        Bundle args = new Bundle();
        args.putString("param_title", title);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Null here leaves the title line empty when no title was given.
     */
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_password_input_dialog, container, false);
        String title = getArguments() != null ? getArguments().getString("param_title") : null;
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title == null || title.isEmpty() ? getDefaultTitle() : title);
        final EditText input = (EditText) view.findViewById(R.id.et_dialog_input);
        // Plain text input, replacing whatever input type the layout sets.
        input.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        view.findViewById(R.id.btn_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; the text is passed untrimmed and may be empty.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onRejectReasonInput(input.getText().toString());
                }
            }
        });
        return view;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public interface InputCallback {
        void onRejectReasonInput(String inputText);
    }
}
