/*
 * Request fields of the customer order report, held through plain getters and setters; being
 * Serializable, it can travel inside an intent.
 */
package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * Request of the customer order report: the customer level (or one customer) and the time range.
 */
public class CustomerOrderDetailParams implements Serializable {
    private String customerLevel;
    /**
     * Optional single customer; this class sets no rule between it and customerLevel.
     */
    private String customerCode;
    /**
     * Times are held as strings, and no format is checked here.
     */
    private String startTime;
    private String endTime;
    /**
     * The paging fields are 0 until set.
     */
    private int pageNum;
    private int pageSize;

    public String getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
