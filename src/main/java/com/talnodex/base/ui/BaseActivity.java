/*
 * Lets subclass screens show a toast from plain text or from a string resource id, each passing
 * this activity to ToastUtils as the context.
 */
package com.talnodex.base.ui;

import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.talnodex.lib.common.utils.ToastUtils;

/**
 * Base screen with short toasts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void showToast(CharSequence text) {
        ToastUtils.show(this, text);
    }

    public void showToastRes(@StringRes int resId) {
        ToastUtils.show(this, resId);
    }
}
