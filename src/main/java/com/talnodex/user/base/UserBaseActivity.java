/*
 * Base activity for the login and registration screens. On create it stores the application
 * context and itself, pushes itself onto ActivityStack, runs the subclass hooks initialize() and
 * then bindData(), and finally checks the launch intent for a kick-out request. A new intent
 * repeats the kick-out check and bindData(), but not initialize(). The dialog, toast and loading
 * helpers can be called by subclasses; the dialog helpers post their work to the UI thread. The
 * single loading dialog is created lazily, reused, and dismissed when the activity is destroyed.
 */
package com.talnodex.user.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.api.R;
import com.talnodex.config.AppConfig2;
import com.talnodex.log.Logger;
import com.talnodex.user.util.ActivityStack;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.user.util.UserDialogs;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.CommonDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.MessageDialogBuilder;

/**
 * 用户登陆及注册相关activity基类
 *
 */
public abstract class UserBaseActivity extends UserTrackActivity {

    /**
     * Holds the application context rather than the activity, so it outlives this screen and suits
     * uses that must not keep the activity alive.
     */
    protected Context context;
    /**
     * Alias of this, used by the helpers and by the anonymous Runnables and listeners, where this
     * would mean the inner object.
     */
    protected Activity activity;
    /**
     * Null until showLoading first runs; after that the same instance is shown and hidden again.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        activity = this;
        ActivityStack.push(this);

        // initialize() runs once and before bindData(), so bindData() can rely on whatever
        // initialize() has set up.
        initialize();
        bindData();

        // The kick-out check runs last, after the subclass has finished setting up the screen.
        handleKickOutIntent();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is torn down, so it is not left
        // attached to a destroyed window.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the original launch intent, and
        // handleKickOutIntent would read the old extras.
        setIntent(intent);
        handleKickOutIntent();
        // Only bindData() is repeated for the new intent; initialize() stays a once-per-creation
        // step.
        bindData();
    }

    protected void handleKickOutIntent() {
        Intent intent = getIntent();
        // A missing "operation" extra reads as 0.
        int operation = intent.getIntExtra("operation", 0);
        Logger.info("Test", "login start operation: " + operation);
        if (operation == AppConfig2.OPERATION_KICK_OUT) {
            // The message may be null when the extra is absent; it is passed as is to LogoutUtil
            // and the logger.
            String message = intent.getStringExtra("message");
            Logger.info("Test", "to kick out: " + message);
            LogoutUtil.kickOutUser(this, message);
            Logger.info("user_logout", message);
            Logger.flush();
        }
    }

    /**
     * 以dialog形式显示一个消息
     *
     * @param message
     */
    public void showAlertMessage(final String message) {
        // Callable from any thread. The alive check runs inside the Runnable because the activity
        // can finish between posting and running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    new MessageDialogBuilder(activity).setMessage(message).setPositiveButton(R.string.queding).show();
                }
            }
        });
    }

    /**
     * 显示两个选项的dialog
     *
     * @param title    标题
     * @param message  正文
     * @param leftText 取消按钮的文字
     * @param listener 按钮点击的监听
     */
    public void showTwoButtonDialog(final String title, final String message, final String leftText,
                                    final UserDialogs.TwoButtonListener listener) {
        // leftText only sets the cancel label; the confirm label stays as CommonDialog sets it.
        // With a null listener, the clicks do nothing beyond CommonDialog's own handling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    new CommonDialog(activity)
                            .setTitle(title)
                            .setMessage(message)
                            .setCancelText(leftText)
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null)
                                        listener.onCancel();
                                }
                            })
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null)
                                        listener.onConfirm();
                                }
                            })
                            .show();
                }
            }
        });
    }

    public void showSingleButtonDialog(String title, String message, String buttonText, @Nullable final UserDialogs.SingleButtonListener listener) {
        // Delegates to UserDialogs, which posts to the UI thread itself and skips the dialog when
        // the activity is finishing, instead of using isActivityAlive().
        UserDialogs.showSingleButtonDialog(activity, title, message, buttonText, listener);
    }

    /**
     * 以toast形式显示一个消息
     *
     * @param message
     */
    protected void showToast(String message) {
        ToastUtils.show(activity, message);
    }

    /**
     * 以toast形式显示一个消息
     *
     * @param id
     */
    protected void showToastResource(@StringRes int id) {
        ToastUtils.show(activity, id);
    }


    /**
     * 显示dialog形式的等待框
     */
    protected void showLoading() {
        // Does nothing on a dead activity. The isShowing check keeps repeated calls from showing
        // the same dialog twice.
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (!loadingDialog.isShowing()) loadingDialog.show();
        }
    }

    /**
     * 取消dialog形式的等待框
     */
    protected void dismissLoading() {
        // Does nothing if showLoading never created the dialog or it is already hidden, so
        // onDestroy can call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 各子类应该实现的功能
     */
    // 只在 onCreate 中调用一次
    protected abstract void initialize();

    // 在 onCreate 及每次 onNewIntent 中调用
    protected abstract void bindData();

}
