package com.talnodex.desktop_widget.approval.remote;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalItem;

import java.util.List;
import java.util.Map;

/**
 * Where the widget gets the approvals waiting for the user.
 */
public interface ApprovalListSource {

    void loadApprovals(Map<String, ?> condition, DataCallback<List<ApprovalItem>> callback);
}
