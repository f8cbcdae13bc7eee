package com.talnodex.desktop_widget.approval.remote;

import android.content.Context;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local source of the widget's approvals. The widget keeps no local copy, so it has none to give.
 */
public class ApprovalCacheSource implements ApprovalListSource {
    private final Context context;

    public ApprovalCacheSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadApprovals(Map<String, ?> condition, DataCallback<List<ApprovalItem>> callback) {
        callback.onSuccess(new ArrayList<ApprovalItem>());
    }
}
