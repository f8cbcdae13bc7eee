/*
 * Base activity for the file screens that fixes the setup order and provides shared dialog
 * helpers. onCreate checks isArgumentValid, then runs initData, initViews and bindData, or shows
 * an error toast and finishes. The hardware Back key is routed into onBackPressed so subclasses
 * control leaving. The one- and two-button message dialogs are found and reused through fixed
 * fragment tags, which dismissDialogs also uses.
 */
package com.talnodex.plugin.view.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.api.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:文件显示基类
 */

public abstract class FileBaseActivity extends UserTrackActivity {

    /**
     * These tags are the only link between showTwoButtonDialog and dismissDialogs; both look the
     * fragment up by them.
     */
    private String twoButtonDialogTag = "flag_dialog_message_with_two_button";
    private String oneButtonDialogTag = "flag_dialog_message_with_one_button";

    protected Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Subclasses rely on this order: fields set in initData are read by the views set up in
        // initViews and filled in bindData.
        if (isArgumentValid(savedInstanceState)) {
            initData(savedInstanceState);
            initViews();
            bindData();
        } else {
            ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.chucuole));
            finish();
        }
    }

    /**
     * Returns true by default, so the error toast and finish path runs only when a subclass
     * overrides this.
     */
    public boolean isArgumentValid(Bundle saveInstanceState) {
        return true;
    }


    public void initData(Bundle saveInstanceState) {
    }

    public abstract void initViews();

    public void bindData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed here and sent to onBackPressed, so a subclass override of
        // onBackPressed fully controls the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showTwoButtonDialog(String text, String confirmText1, BaseDialogFragment.ViewClickListener confirmListener1,
                                    String confirmText2, BaseDialogFragment.ViewClickListener confirmListener2) {
        // Reuses a dialog already registered under the tag, for example after the activity is
        // recreated; in that case its text is kept and only the two listeners are replaced.
        MessageWithTwoButtonDialog dialog = (MessageWithTwoButtonDialog) getSupportFragmentManager().findFragmentByTag(twoButtonDialogTag);
        if (dialog == null) {
            dialog = MessageWithTwoButtonDialog.newInstance(text, confirmText1, confirmText2);
        }
        dialog.setFirstButtonListener(confirmListener1);
        dialog.setSecondButtonListener(confirmListener2);
        // Skips show when the fragment is already added, so repeated calls never stack two copies.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), twoButtonDialogTag);
        }
    }

    public void dismissDialogs() {
        // Collects whichever of the two tagged dialogs exist; a missing one is just left out.
        List<BaseDialogFragment> fragmentList = new ArrayList<>();
        MessageWithTwoButtonDialog dialog1 = (MessageWithTwoButtonDialog) getSupportFragmentManager().findFragmentByTag(twoButtonDialogTag);
        MessageWithOneButtonDialog dialog2 = (MessageWithOneButtonDialog) getSupportFragmentManager().findFragmentByTag(oneButtonDialogTag);
        if (dialog1 != null) fragmentList.add(dialog1);
        if (dialog2 != null) fragmentList.add(dialog2);
        for (BaseDialogFragment fragment : fragmentList) {
            fragment.dismissIfAdded();
        }
    }
}
