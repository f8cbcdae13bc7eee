package com.talnodex.purchase_sale_stock.order.data.enums;

/**
 * 功能描述：订单查询的时间类型
 */
public enum OrderType {
    /**
     * Server code "customize": the query window is the start and end time sent beside it.
     */
    CUSTOMER("customize"),
    ;

    private final String code;

    OrderType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
