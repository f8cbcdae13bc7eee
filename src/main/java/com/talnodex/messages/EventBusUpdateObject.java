/*
 * Immutable event carrying only an int type, fixed at construction.
 */
package com.talnodex.messages;

/**
 * 数据更新事件
 */
public class EventBusUpdateObject {
    private final int type;

    public EventBusUpdateObject(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
