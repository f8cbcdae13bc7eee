package com.talnodex.userdefined;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;

/**
 * Page template: the layout from {@link #getLayoutId()} is set and {@link #initViews()} runs
 * in onCreate; subclasses call {@link #initData()} and {@link #setupTitleBar()} where they need
 * them.
 */
public abstract class BaseActivity extends UserTrackActivity {

    protected Context context;
    protected Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();
        if (!shouldContinueCreate()) {
            return;
        }
        // 0 means the page sets its content itself.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void initData() {
    }

    public void setupTitleBar() {
    }

    /** Leaves the page, as the back key does. */
    public void goBack() {
        finish();
    }

    /**
     * Shows the page's progress dialog, replacing one already shown; the hide and dismiss
     * variants below all close it.
     */
    protected void showProgress(String title, String message) {
        LoadingDialog.getInstance(this).show(title, message);
    }

    protected void showLoading(String title, String message) {
        showProgress(title, message);
    }

    protected void hideProgress() {
        LoadingDialog.getInstance(this).dismiss();
    }

    protected void hideLoading() {
        hideProgress();
    }

    protected void dismissProgress() {
        hideProgress();
    }
}
