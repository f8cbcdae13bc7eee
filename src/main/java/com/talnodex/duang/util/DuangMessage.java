/*
 * Immutable pair of an event type and a duang, posted through EventBus; data may be null, as in
 * the count-changed event.
 */
package com.talnodex.duang.util;

import com.talnodex.db.entity.Duang;

/**
 * 必达变化的事件(EventBus): type 说明是发送、确认还是新成员等, data 为该必达
 */
public class DuangMessage {
    private final int type;
    private final Duang data;

    public DuangMessage(int type, Duang data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Duang getData() {
        return data;
    }
}
