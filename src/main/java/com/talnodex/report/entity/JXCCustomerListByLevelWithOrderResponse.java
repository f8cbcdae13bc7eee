/*
 * Holds one page of customers for a level: totalCount is the count the server reports, while
 * records holds only the customers of this page.
 */
package com.talnodex.report.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The customers of one level with their order count and amount, one page.
 */
public class JXCCustomerListByLevelWithOrderResponse implements Serializable {
    private int totalCount;
    /**
     * No default is set, so the list stays null unless deserialization fills it.
     */
    private List<CustomerItem> records;

    public int getTotalCount() {
        return totalCount;
    }

    public List<CustomerItem> getRecords() {
        return records;
    }

    public static class CustomerItem implements Serializable {
        private String customerCode;
        private String customerName;
        /**
         * Count and amount are kept as strings, not numbers.
         */
        private String orderCount;
        private String orderAmount;

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public String getOrderAmount() {
            return orderAmount;
        }
    }
}
