package com.talnodex.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.talnodex.lib.common.view.BaseDialogFragment;

import permission.hecom.com.permissionlibrary.R;

/**
 * Shown when a permission is always denied: tells the user to grant it in the system settings.
 * The positive button opens the settings through the request; the negative button runs its
 * listener.
 */
public class PermissionDenyDialog extends DialogFragment {

    private Activity activity;
    private PermissionRequest request;
    @StringRes
    private int negativeText = R.string.permission_cancel;
    private BaseDialogFragment.ViewClickListener negativeListener;

    /**
     * For the framework's re-creation; such a dialog has no request, so its positive button only closes it.
     */
    public PermissionDenyDialog() {
    }

    public PermissionDenyDialog(Activity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public PermissionDenyDialog setNegativeButton(@StringRes int text, BaseDialogFragment.ViewClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // An AppCompat alert theme of its own: the host (PermissionHelpActivity) has a plain
        // translucent platform theme, on which an AppCompat dialog cannot be built.
        return new AlertDialog.Builder(activity != null ? activity : getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.permission_deny_title)
                .setMessage(R.string.permission_deny_message)
                .setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (request != null) {
                            request.execute();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick(null);
                        }
                    }
                })
                .create();
    }
}
