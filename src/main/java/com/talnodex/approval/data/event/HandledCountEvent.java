/*
 * Event carrying an Integer count; getCount returns 0 when the payload is null.
 */
package com.talnodex.approval.data.event;

import com.talnodex.base.Event;

public class HandledCountEvent extends Event<Integer> {
    public HandledCountEvent(Integer data) {
        super(data);
    }

    public int getCount() {
        return getData() == null ? 0 : getData();
    }
}
