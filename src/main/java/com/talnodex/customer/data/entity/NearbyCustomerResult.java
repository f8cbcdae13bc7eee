/*
 * Holds one page of nearby customers, the total matching count and a separate count of customers
 * without a position; getRecordCount returns the same total as getTotal.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 附近客户的一页, 以及没有位置的客户总数
 */
public class NearbyCustomerResult {
    private List<Customer> records;
    private int total;
    private int totalNoPositionNum;

    public List<Customer> getRecords() {
        return records;
    }

    public void setRecords(List<Customer> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalNoPositionNum() {
        return totalNoPositionNum;
    }

    public void setTotalNoPositionNum(int totalNoPositionNum) {
        this.totalNoPositionNum = totalNoPositionNum;
    }

    public int getRecordCount() {
        return total;
    }

    /**
     * 按每页 pageSize 个计的总页数
     */
    public int getTotalPageSize(int pageSize) {
        // Rounds up from total: 41 records at 20 per page give 60/20 = 3; a non-positive pageSize
        // gives 0.
        return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
    }
}
