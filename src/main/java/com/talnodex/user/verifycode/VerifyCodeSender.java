/*
 * Drives a verification-code button through three states: disabled while the SMS request is
 * pending, counting down after it succeeds, and reset on failure or when the countdown ends. The
 * request's callbacks switch to the activity's UI thread before touching the button, and at most
 * one CountDownTimer is held in timer at a time.
 */
package com.talnodex.user.verifycode;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talnodex.base.callback.Refreshable;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.user.data.userdata.UserFieldUpdater;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.data.userdata.VerifyCodeType;
import com.talnodex.user.util.ViewHelper;

/**
 * 注册、登录页的“获取验证码”按钮：发送短信验证码，发送成功后按钮倒计时 60 秒，结束后可重新获取
 */
public class VerifyCodeSender {
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private final Activity activity;
    private final TextView button;
    private final VerifyCodeScene scene;
    private CountDownTimer timer;

    public VerifyCodeSender(Activity activity, TextView button, VerifyCodeScene scene) {
        this.activity = activity;
        this.button = button;
        this.scene = scene;
    }

    public void send(String phoneNumber) {
        // Disabled before the request so repeated taps cannot send another code while this one is
        // pending.
        button.setEnabled(false);
        new UserFieldUpdater().sendVerifyCode(phoneNumber, scene, VerifyCodeType.SMS, null, null, new Refreshable() {
            @Override
            public void refresh() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewHelper.resetVerifyCodeButton(button);
                        ToastUtils.show(activity, message);
                    }
                });
            }
        });
    }

    private void startCountdown() {
        // Stopping any running timer first keeps two countdowns from writing to the same button.
        cancel();
        // The full 60 seconds is shown before the timer starts.
        ViewHelper.setCountdownState(button, COUNTDOWN_MILLIS / 1000);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59.
                ViewHelper.setCountdownState(button, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                ViewHelper.resetVerifyCodeButton(button);
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown without resetting the button, which keeps its last countdown state; does
     * nothing when no timer is running.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
