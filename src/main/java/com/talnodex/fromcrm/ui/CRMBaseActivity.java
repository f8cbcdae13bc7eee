/*
 * Base activity that gives CRM screens a reusable loading dialog and toast-based error messages.
 */
package com.talnodex.fromcrm.ui;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.lib.common.view.LoadingView;
import com.talnodex.lib.common.view.MessageView;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

public class CRMBaseActivity extends UserTrackActivity implements MessageView, LoadingView {

    protected DialogFragment loadingDialog;

    @Override
    public void showLoading() {
        // The dialog is created once. Later calls show the same instance again only when it is not
        // already added, so repeated calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogShower.showLoading(this.getSupportFragmentManager(), null);
        } else if (!loadingDialog.isAdded()) {
            loadingDialog.show(this.getSupportFragmentManager(), "CustomDialogFragment");
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // Allowing state loss lets this run after the activity has saved its state without
            // throwing.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
