/*
 * One page of overdue entries, each carrying a customer code and name, with getters only.
 */
package com.talnodex.customer.page.detail.relatedwork.entity;

import java.util.List;

/**
 * 客户逾期明细的一页
 */
public class OverdueListResult {
    /**
     * Null when never set, so callers must guard before iterating.
     */
    private List<OverdueItem> list;

    public List<OverdueItem> getList() {
        return list;
    }

    /**
     * 一条逾期的订单
     */
    public static class OverdueItem {
        private String customerCode;
        private String customerName;

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }
    }
}
