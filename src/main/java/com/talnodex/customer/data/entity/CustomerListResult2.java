package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 不分页的客户列表(最近浏览的客户)
 */
public class CustomerListResult2 {
    private List<Customer> records;

    public List<Customer> getRecords() {
        return records;
    }
}
