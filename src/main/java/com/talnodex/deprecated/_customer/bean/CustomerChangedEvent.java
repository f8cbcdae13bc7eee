/*
 * Immutable event saying which customer map data changed: district statistics or customer points.
 */
package com.talnodex.deprecated._customer.bean;

/**
 * 客户地图数据有变化: type 1 为区域统计, 2 为客户点
 */
public class CustomerChangedEvent {
    private final int type;

    public CustomerChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
