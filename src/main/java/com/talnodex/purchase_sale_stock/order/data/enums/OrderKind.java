/*
 * Order type code for the server: "1" for an order, "2" for a refund.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

public enum OrderKind {
    ORDER("1"),  // 订单
    REFOUND("2"), // 退单
    ;
    private final String code;

    OrderKind(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
