/*
 * Sticky event carrying the not-read approval count posted by
 * ApprovalTabPresenter.loadPendingCount; getCount maps a null payload to 0.
 */
package com.talnodex.approval.data.event;

import com.talnodex.base.Event;

public class ApprovalCountEvent extends Event<Integer> {
    public ApprovalCountEvent(Integer data) {
        super(data);
    }

    public int getCount() {
        return getData() == null ? 0 : getData();
    }
}
