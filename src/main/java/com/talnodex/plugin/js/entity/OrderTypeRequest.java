/*
 * Gson fills type, orderId and customerCode; the two checks compare type with fixed constants.
 */
package com.talnodex.plugin.js.entity;

/**
 * 订单页面请求：type为order（订单）或returnOrder（退货单）
 */
public class OrderTypeRequest {
    private static final String TYPE_ORDER = "order";
    private static final String TYPE_RETURN_ORDER = "returnOrder";

    private String type;
    private String orderId;
    private String customerCode;

    /**
     * Calling equals on the constant keeps a null type false for both checks, so a request can be
     * neither an order nor a return order.
     */
    public boolean isTypeOrder() {
        return TYPE_ORDER.equals(type);
    }

    public boolean isTypeReturnOrder() {
        return TYPE_RETURN_ORDER.equals(type);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerCode() {
        return customerCode;
    }
}
