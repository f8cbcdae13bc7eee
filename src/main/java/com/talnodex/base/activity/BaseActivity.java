package com.talnodex.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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
}
