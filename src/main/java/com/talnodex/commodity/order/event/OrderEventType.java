package com.talnodex.commodity.order.event;

/**
 * Posted on the EventBus when an order changes: the detail and the lists reload on
 * ORDER_DETAIL_REFRESH, the delivery tab on ORDER_RECEIVE_OUT_DELIVER, and the out-warehouse
 * screen closes on ORDER_CLOSE_OUT_HOUSE_ACTIVITY.
 */
public enum OrderEventType {
    ORDER_DETAIL_REFRESH,
    ORDER_RECEIVE_OUT_DELIVER,
    ORDER_CLOSE_OUT_HOUSE_ACTIVITY
}
