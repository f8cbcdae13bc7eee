/*
 * Holds the customers of one page, the pinned customers and the total count; getTotalPageSize
 * derives the number of pages from that total.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 一页客户列表: 本页客户、置顶客户(只在第一页)以及符合条件的客户总数
 */
public class CustomerPageResult {
    private List<Customer> records;
    private List<Customer> topList;
    private int recordCount;

    public List<Customer> getRecords() {
        return records;
    }

    public void setRecords(List<Customer> records) {
        this.records = records;
    }

    public List<Customer> getTopList() {
        return topList;
    }

    public int getRecordCount() {
        return recordCount;
    }

    /**
     * 按每页 pageSize 个计的总页数, 例如 41 个客户每页 20 个为 3 页
     */
    public int getTotalPageSize(int pageSize) {
        // The pageSize check avoids division by zero; 0 records give 0 pages.
        return pageSize <= 0 ? 0 : (recordCount + pageSize - 1) / pageSize;
    }
}
