/*
 * Event wrapping an Integer status, with no accessor beyond what Event provides.
 */
package com.talnodex.approval.data.event;

import com.talnodex.base.Event;

public class ApprovalStatusEvent extends Event<Integer> {
    public ApprovalStatusEvent(Integer data) {
        super(data);
    }
}
