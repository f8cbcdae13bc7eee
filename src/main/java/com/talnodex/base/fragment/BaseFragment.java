/*
 * Base fragment that adds a loading dialog, shown and hidden through the child fragment manager,
 * and finishes its host activity on request; the host must be a FragmentActivity.
 */
package com.talnodex.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.lib.common.view.LoadingView;
import com.talnodex.lib.common.view.MessageView;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

public abstract class BaseFragment extends BaseBaseFragment implements MessageView, LoadingView {

    protected FragmentActivity activity3;
    protected DialogFragment dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        this.activity3 = (FragmentActivity) activity;
    }

    @Override
    public void hideLoading() {
        if (dialog != null) {
            // Allowing state loss lets the dialog be hidden even after the host has saved its
            // state.
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        activity3.finish();
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showLoading() {
        if (dialog == null) {
            dialog = DialogShower.showLoading(getChildFragmentManager(), null);
        } else {
            // Flushing pending transactions makes isAdded reflect a show or dismiss that is still
            // queued, so the same dialog is not added twice.
            getChildFragmentManager().executePendingTransactions();
            if (!dialog.isAdded()) {
                dialog.show(getChildFragmentManager(), "CustomDialogFragment");
            }
        }
    }

}
