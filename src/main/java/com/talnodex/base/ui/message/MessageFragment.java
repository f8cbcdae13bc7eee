package com.talnodex.base.ui.message;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A fragment that knows its activity once attached and whether its view is there to be filled.
 */
public class MessageFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /** True while the fragment is added and its view is created. */
    protected boolean isViewActive() {
        return isAdded() && getView() != null;
    }
}
