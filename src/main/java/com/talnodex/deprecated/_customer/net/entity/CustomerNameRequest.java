/*
 * Request parameter with a single field, set through its only setter.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 按名称查客户的参数
 */
public class CustomerNameRequest {
    private String customerName;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
