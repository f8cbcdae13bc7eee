package com.talnodex.purchase_sale_stock.order.data.enums;

/**
 * 退单排序: the refund list query's "sort" (newest first by time).
 */
public enum RefundSort {
    TIME("createdOn");

    private final String field;

    RefundSort(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
