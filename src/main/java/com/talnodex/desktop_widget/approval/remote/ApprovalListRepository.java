/*
 * Loads the approval list for the desktop widget by passing each request to the remote source, and
 * only when the device reports a network connection. `create()` builds the remote and cache
 * sources around the application context and hands them to the private constructor. When there is
 * no network, `loadApprovals` returns at once and calls neither callback method.
 */
package com.talnodex.desktop_widget.approval.remote;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalItem;
import com.talnodex.lib.common.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

/**
 * 待单据
 */

public class ApprovalListRepository implements ApprovalListSource {
    private final ApprovalListSource remoteSource;
    private final ApprovalListSource cacheSource;

    /**
     * Both sources get the application context, so they keep no reference to a shorter-lived
     * component's context.
     */
    public static ApprovalListRepository create() {
        Context appContext = SOSApplication.getAppContext().getApplicationContext();
        ApprovalRemoteSource approvalRemoteSource = new ApprovalRemoteSource(appContext);
        ApprovalCacheSource approvalCacheSource = new ApprovalCacheSource(appContext);
        return new ApprovalListRepository(approvalRemoteSource, approvalCacheSource);
    }

    private ApprovalListRepository(ApprovalListSource remoteSource, ApprovalListSource cacheSource) {
        this.remoteSource = remoteSource;
        this.cacheSource = cacheSource;
    }

    @Override
    public void loadApprovals(Map<String, ?> condition, final DataCallback<List<ApprovalItem>> callback) {
        // When this is false, neither `onSuccess` nor `onFailure` is ever called, so a caller must
        // not wait on the callback to learn that loading ended.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext());
        if (networkAvailable) {
            // The caller's callback is passed straight through, so the remote source's success and
            // failure results reach the caller unchanged.
            ApprovalListRepository.this.remoteSource.loadApprovals(condition, callback);
        } else {   //不触发任何事件，桌面小控件保持之前的状态
        }
    }
}
