/*
 * Count event posted by ApprovalTabPresenter.loadHandledCount; getCount turns a null payload into
 * 0.
 */
package com.talnodex.approval.data.event;

import com.talnodex.base.Event;

public class PendingCountEvent extends Event<Integer> {

    public PendingCountEvent(Integer data) {
        super(data);
    }

    public int getCount() {
        return getData() == null ? 0 : getData();
    }
}
