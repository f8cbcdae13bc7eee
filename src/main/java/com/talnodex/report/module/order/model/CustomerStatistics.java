/*
 * Holds one page of customer rows plus the page count. records starts as an empty list, so
 * getRecords returns an empty list until something sets it.
 */
package com.talnodex.report.module.order.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the customers of an order statistics cell (order/recordList.do): each customer's
 * order and return amounts and counts, and the customer's department.
 */
public class CustomerStatistics {
    private int pageCount;
    private List<CustomerRecord> records = new ArrayList<>();

    public int getPageCount() {
        return pageCount;
    }

    public List<CustomerRecord> getRecords() {
        return records;
    }

    /**
     * One customer's row. Amounts are doubles and counts are longs, and totalAmount is a field of
     * its own rather than computed here from the order and return amounts.
     */
    public static class CustomerRecord {
        private String customerCode;
        private String customerName;
        private double orderAmount;
        private double returnAmount;
        private double totalAmount;
        private long orderNum;
        private long returnNum;
        private String deptName;

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public double getReturnAmount() {
            return returnAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public long getOrderNum() {
            return orderNum;
        }

        public long getReturnNum() {
            return returnNum;
        }

        public String getDeptName() {
            return deptName;
        }
    }
}
