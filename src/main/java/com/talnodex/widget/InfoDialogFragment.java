/*
 * Builds a single-confirm dialog with only the message set. In onCreate it writes the default
 * button text into the arguments when none is there, so the text survives recreation and a text
 * already given is kept.
 */
package com.talnodex.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talnodex.widget.dialogfragment.DialogSingleConfirmFragment;

/**
 * Shows one message with a "知道了" button that closes it.
 */
public class InfoDialogFragment extends DialogSingleConfirmFragment {

    public static DialogFragment newInstance(String message) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.setArguments(buildArgs(null, message, null));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("param_btn_text") == null) {
            getArguments().putString("param_btn_text", getString(com.talnodex.lib.widgets.R.string.zhidaole));
        }
    }
}
