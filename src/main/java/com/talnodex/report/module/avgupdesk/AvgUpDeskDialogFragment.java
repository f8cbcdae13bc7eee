/*
 * Shows the average up-desk counting rules as a plain alert dialog with a title, the rules text
 * and an OK button that only closes it. newInstance takes no arguments, so the dialog carries no
 * state beyond its string resources.
 */
package com.talnodex.report.module.avgupdesk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.widget._dialogactivity.fragment.BaseDialogFragment;

/**
 * How the average up-desk report counts, shown from the rule icon.
 */
public class AvgUpDeskDialogFragment extends BaseDialogFragment {

    public static AvgUpDeskDialogFragment newInstance() {
        return new AvgUpDeskDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.getString(R.string.pingjunshangguishutongji))
                .setMessage(StringResources.getString(R.string.avg_updesk_rules))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
