/*
 * Sort order codes, sent as "1" for time and "2" for amount.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

/**
 * 功能描述：排序方式
 */

public enum  SortType {
    TIME("1"),
    MONEY("2"),
    ;

    private final String code;
    SortType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
