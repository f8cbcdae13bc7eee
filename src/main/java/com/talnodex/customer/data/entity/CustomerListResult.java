/*
 * One page of search results: customerRecords holds this page's entries and total holds the count
 * across all pages, which reads 0 when it is absent.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 一页客户搜索结果
 */
public class CustomerListResult {
    private List<CustomerRecord> customerRecords;
    private int total;

    public List<CustomerRecord> getCustomerRecords() {
        return customerRecords;
    }

    public void setCustomerRecords(List<CustomerRecord> customerRecords) {
        this.customerRecords = customerRecords;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
