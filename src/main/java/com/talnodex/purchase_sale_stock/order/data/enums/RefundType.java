package com.talnodex.purchase_sale_stock.order.data.enums;

/**
 * 退单类型: the refund list query's "type".
 */
public enum RefundType {
    ALL("0");

    private final String code;

    RefundType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
