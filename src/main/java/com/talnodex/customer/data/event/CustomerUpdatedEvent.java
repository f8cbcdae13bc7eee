/*
 * An immutable pair of an EventType, telling which kind of change happened, and the affected
 * customer's code; both are fixed at construction.
 */
package com.talnodex.customer.data.event;

import com.talnodex.base.Event.EventType;

/**
 * 客户被修改(资料、跟进人)或删除
 */
public class CustomerUpdatedEvent {
    private final EventType type;
    private final String customerCode;

    public CustomerUpdatedEvent(EventType type, String customerCode) {
        this.type = type;
        this.customerCode = customerCode;
    }

    public EventType getType() {
        return type;
    }

    public String getCustomerCode() {
        return customerCode;
    }
}
