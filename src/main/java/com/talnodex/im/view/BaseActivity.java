/*
 * Base screen for the IM views, with a fixed startup order, view lookup helpers, a single progress
 * dialog and three reusable message dialogs. onCreate runs checkArguments first. If it fails, the
 * user sees an error toast and the activity closes without building its UI; otherwise initData,
 * initLayout and initView run in that order. Each message dialog is a fragment found by a fixed
 * tag, so repeated calls reuse the one already attached instead of stacking copies.
 * dismissAllDialogs closes them by looking up those same tags.
 */
package com.talnodex.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.api.R;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.dialog.DialogArgsBuilder;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.im.view.dialog.TitleMessageTwoButtonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends UserTrackActivity {

    protected Context context;
    protected final UiHandler uiHelper = new UiHandler(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is stored rather than the activity, so holding this field does
        // not keep the screen alive.
        context = getApplicationContext();

        // initData runs before initLayout, so subclasses can read the bundle before any view
        // exists.
        if (checkArguments(savedInstanceState)) {
            initData(savedInstanceState);
            initLayout();
            initView();
        } else {
            ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.chucuole));
            finish();
        }
    }

    /**
     * Subclasses override this to reject bad input; the default accepts everything.
     */
    public boolean checkArguments(final Bundle savedInstanceState) {
        return true;
    }

    public void initData(final Bundle savedInstanceState) {

    }

    public abstract void initLayout();

    public void initView() {

    }

    /**
     * Null or empty text shows nothing.
     */
    public void showToast2(final String toast) {
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The return type is inferred at the call site, so a wrong target type fails with a
     * ClassCastException there rather than here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getView(final int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getViewById(final View root, final int id) {
        return (T) root.findViewById(id);
    }

    public void back(final View v) {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示滚轮
     */
    public void showProgress() {
        showProgressDialog(true);
    }

    private Dialog progressDialog;

    /**
     * The dialog is built only when none exists, so isCancelable takes effect only on the call
     * that creates it. Touching outside always cancels it.
     */
    public void showProgressDialog(boolean isCancelable) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.getInstance(this).createProgressDialog(getResources().getString(com.talnodex.mgm.R.string.log_in_show_progress_tips), getResources().getString(com.talnodex.mgm.R.string.progress_title));
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(isCancelable);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            // Clearing the field makes the next showProgressDialog build a fresh dialog with its
            // own cancelable flag.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 展示对话框
     */
    public Dialog createMessageDialog(String title, String msg) {
        // The title is not used; only msg reaches the dialog. When this activity is embedded in a
        // parent activity, the dialog is tied to the parent.
        return LoadingDialog.getInstance(getParent() != null ? getParent() : this).createMessageDialog(msg);
    }

    public void dismissDialog() {
        LoadingDialog.getInstance(getParent() != null ? getParent() : this).dismiss();
    }

    public void showTitleMessageTwoButtonDialog(String title, String message, String leftButtonText, BaseDialogFragment.ViewClickListener leftListener, String rightButtonText, BaseDialogFragment.ViewClickListener rightListener) {
        // An attached fragment with this tag is reused and keeps its original text, but it gets
        // the new listeners on every call. It is shown only if it is not already added.
        TitleMessageTwoButtonDialog frag = (TitleMessageTwoButtonDialog) getSupportFragmentManager().findFragmentByTag("flag_dialog_title_message_with_two_button");
        frag = null == frag ? (TitleMessageTwoButtonDialog) TitleMessageTwoButtonDialog.createFragment(TitleMessageTwoButtonDialog.class, new DialogArgsBuilder()
                .setTitle(title)
                .setMessage(message)
                .setLeftContent(leftButtonText)
                .setRightContent(rightButtonText)
                .buildArguments())
                :
                frag;
        frag.setLeftListener(leftListener);
        frag.setRightListener(rightListener);

        if (frag != null && !frag.isAdded()) {
            frag.show(getSupportFragmentManager(), "flag_dialog_title_message_with_two_button");
        }
    }


    public void showMessageTwoButtonDialog(String title, String message, BaseDialogFragment.ViewClickListener leftListener, String rightButtonText, BaseDialogFragment.ViewClickListener rightListener) {
        MessageWithTwoButtonDialog frag = (MessageWithTwoButtonDialog) getSupportFragmentManager().findFragmentByTag("flag_dialog_message_with_two_button");
        // The left button gets no text here; only its listener is set.
        frag = null == frag ? MessageWithTwoButtonDialog.createDialog(title, message, rightButtonText) : frag;
        frag.setLeftListener(leftListener);
        frag.setRightListener(rightListener);

        if (frag != null && !frag.isAdded()) {
            frag.show(getSupportFragmentManager(), "flag_dialog_message_with_two_button");
        }
    }

    public void showMessageOneButtonDialog(String title, String message, boolean cancelable, BaseDialogFragment.ViewClickListener rightButtonListener) {
        MessageWithOneButtonDialog frag = (MessageWithOneButtonDialog) getSupportFragmentManager().findFragmentByTag("flag_dialog_message_with_one_button");
        // cancelable applies only when a new fragment is made; a reused one keeps its earlier
        // setting.
        frag = null == frag ? MessageWithOneButtonDialog.newInstance(title, message, cancelable) : frag;
        frag.setButtonListener(rightButtonListener);
        if (!frag.isAdded()) {
            frag.show(getSupportFragmentManager(), "flag_dialog_message_with_one_button");
        }
    }

    /**
     * Only fragments currently found under the three dialog tags are closed. The progress dialog
     * and LoadingDialog are left alone.
     */
    public void dismissAllDialogs() {
        List<BaseDialogFragment> list_frag = new ArrayList<>();
        MessageWithTwoButtonDialog frag_message_two_button = (MessageWithTwoButtonDialog) getSupportFragmentManager().findFragmentByTag("flag_dialog_message_with_two_button");
        MessageWithOneButtonDialog frag_message_one_button = (MessageWithOneButtonDialog) getSupportFragmentManager().findFragmentByTag("flag_dialog_message_with_one_button");
        TitleMessageTwoButtonDialog frag_title_message_two_button = (TitleMessageTwoButtonDialog) getSupportFragmentManager().findFragmentByTag("flag_dialog_title_message_with_two_button");
        if (frag_message_two_button != null)
            list_frag.add(frag_message_two_button);
        if (frag_message_one_button != null)
            list_frag.add(frag_message_one_button);
        if (frag_title_message_two_button != null)
            list_frag.add(frag_title_message_two_button);
        for (BaseDialogFragment frag : list_frag) {
            frag.dismissIfAdded();
        }

    }
}
