package com.talnodex.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.ToastUtils;

/**
 * Base screen: on creation reads its data, then builds its views (setting the content view), then
 * sets its listeners.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initViews();
        initListeners();
    }

    public void initData(Bundle savedInstanceState) {
    }

    public abstract void initViews();

    public void initListeners() {
    }

    /**
     * Shows the screen's loading dialog while a submission runs; hideLoading closes it.
     */
    public void onSubmitSuccess() {
        LoadingDialog.getInstance(this).show("");
    }

    public void hideLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }
}
