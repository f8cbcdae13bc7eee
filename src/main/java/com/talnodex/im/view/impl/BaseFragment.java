/*
 * Base class for page fragments. onAttach keeps the context and the activity, onCreateView
 * inflates the layout into rootView, and onViewCreated runs the subclass hooks and the first loads
 * in a fixed order. onResume and onLazyLoad decide the later loads through the four boolean
 * switches. A single loading dialog per fragment is kept in a field between showProgress and
 * dismissProgress, and showToast does nothing before attach.
 */
package com.talnodex.im.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.exreport.widget.LoadingDialog;

/**
 * 页面碎片的基类。加载getLayoutResId（默认同getLayoutId）的布局后依次调用：
 * initData / parseArguments / readArguments（参数）、initView / initViews、initPresenter（其视图已建好）、initListeners，
 * 然后加载数据：isAutoLoadEnabled时调用loadFirstPage（否则在首次对用户可见时调用），再调用requestData（shouldAutoRefresh时每次回到页面也再调用）；
 * loadData在不懒加载时（isLazyLoad或isLazyLoadEnabled为false）立即调用，否则在首次对用户可见时调用。
 */
public abstract class BaseFragment extends BaseBaseFragment {

    protected Context context;
    protected android.app.Activity mActivity;
    protected View rootView;
    protected final UiHandler handler = messageHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses must override getLayoutResId or getLayoutId, because the default 0 is not a
        // layout resource.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // All three argument hooks get the same Bundle, which is null when no arguments were set.
        initData(arguments);
        parseArguments(arguments);
        readArguments(arguments);
        initView(view);
        initViews(view);
        initPresenter();
        initListeners();
        if (isAutoLoadEnabled()) {
            loadFirstPage();
        }
        requestData();
        // This condition is the exact negation of the one in onLazyLoad, so for fixed switch
        // values loadData starts from only one of the two places.
        if (!isLazyLoad() || !isLazyLoadEnabled()) {
            loadData();
        }
    }

    /**
     * This stays false until the first onResume finishes, so the resume that follows view creation
     * does not repeat the requestData call just made in onViewCreated.
     */
    private boolean resumedOnce;

    @Override
    public void onResume() {
        super.onResume();
        if (resumedOnce && shouldAutoRefresh()) {
            requestData();
        }
        resumedOnce = true;
    }

    @Override
    public void onLazyLoad() {
        // With isAutoLoadEnabled true, which is the default, loadFirstPage already ran in
        // onViewCreated and is not repeated here.
        if (!isAutoLoadEnabled()) {
            loadFirstPage();
        }
        if (isLazyLoad() && isLazyLoadEnabled()) {
            loadData();
        }
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    protected void initData(Bundle arguments) {
    }

    protected void parseArguments(Bundle arguments) {
    }

    protected void readArguments(Bundle arguments) {
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initListeners() {
    }

    protected void loadFirstPage() {
    }

    protected void requestData() {
    }

    protected void loadData() {
    }

    public boolean isAutoLoadEnabled() {
        return true;
    }

    public boolean shouldAutoRefresh() {
        return true;
    }

    public boolean isLazyLoad() {
        return true;
    }

    public boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * The dialog is created lazily and set to null on dismiss, so the next showProgress builds a
     * fresh one.
     */
    private Dialog progressDialog;

    /**
     * Shows this screen's cancelable loading dialog, built once and kept until dismissProgress.
     */
    public void showProgress() {
        if (progressDialog == null) {
            // Before onAttach there is no context, so this call shows nothing and reports nothing.
            if (context == null) {
                return;
            }
            progressDialog = LoadingDialog.getInstance(context).createProgressDialog(getString(com.talnodex.mgm.R.string.log_in_show_progress_tips), getString(com.talnodex.mgm.R.string.progress_title));
            // Touching outside cancels the dialog but does not clear the field, so a later
            // showProgress shows the same instance again.
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showToast(String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
