package com.talnodex.purchase_sale_stock.order.data.entity;

import java.io.Serializable;

/**
 * One customer with its number of orders and of refunds in a period (a row of order/recordList.do).
 */
public class OrderItem implements CustomerOrderInfo, Serializable {
    private String customerCode;
    private String customerName;
    private long orderNum;
    private long returnNum;

    public String getCustomerCode() {
        return customerCode;
    }

    @Override
    public String getCustomerName() {
        return customerName;
    }

    @Override
    public String getOrderCount(boolean isRefund) {
        return String.valueOf(isRefund ? returnNum : orderNum);
    }
}
