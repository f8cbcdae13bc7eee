package com.talnodex.userdefined;

import android.content.Context;
import android.os.Bundle;

import com.talnodex.activity.UserTrackActivity;

/**
 * Page template: the layout from {@link #getLayoutId()} is set and {@link #initViews()} runs
 * in onCreate; subclasses call {@link #initData()} and {@link #setupTitleBar()} where they need
 * them.
 */
public abstract class BaseActivity extends UserTrackActivity {

    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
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
}
