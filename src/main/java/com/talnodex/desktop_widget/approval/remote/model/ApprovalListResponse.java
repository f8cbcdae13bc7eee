package com.talnodex.desktop_widget.approval.remote.model;

import java.util.List;

/**
 * A page of approvals waiting for the user.
 */
public class ApprovalListResponse {
    private List<ApprovalItem> items;

    public List<ApprovalItem> getItems() {
        return items;
    }

    public void setItems(List<ApprovalItem> items) {
        this.items = items;
    }
}
