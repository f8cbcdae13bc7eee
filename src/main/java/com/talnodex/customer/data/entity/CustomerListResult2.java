/*
 * Holds a customer list and its record count, both exposed through getters only.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 不分页的客户列表(最近浏览的客户)
 */
public class CustomerListResult2 {
    private List<Customer> records;
    private int recordCount;

    public List<Customer> getRecords() {
        return records;
    }

    public int getRecordCount() {
        return recordCount;
    }

    /**
     * 按每页 pageSize 个计的总页数
     */
    public int getTotalPageSize(int pageSize) {
        // Rounds up: 40 records at 20 per page give 59/20 = 2; a non-positive pageSize returns 0
        // instead of dividing by zero.
        return pageSize <= 0 ? 0 : (recordCount + pageSize - 1) / pageSize;
    }
}
