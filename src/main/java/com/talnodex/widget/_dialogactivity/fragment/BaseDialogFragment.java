package com.talnodex.widget._dialogactivity.fragment;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.talnodex.widget._dialogactivity.SiftResultListener;

/**
 * Base of the dialogs opened from report screens. When it closes it tells the host activity, if
 * that listens for selection results.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SiftResultListener) {
            ((SiftResultListener) getActivity()).onDialogDismiss();
        }
    }
}
