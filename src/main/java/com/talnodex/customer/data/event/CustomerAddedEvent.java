/*
 * Carries the code of the new customer; the no-argument constructor leaves that code null.
 */
package com.talnodex.customer.data.event;

/**
 * 新建了客户(本机或推送通知), 客户列表需要重新加载
 */
public class CustomerAddedEvent {
    private String customerCode;

    public CustomerAddedEvent() {
    }

    public CustomerAddedEvent(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }
}
