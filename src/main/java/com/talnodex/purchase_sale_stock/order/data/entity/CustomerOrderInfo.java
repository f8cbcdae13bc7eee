/*
 * Exposes a customer's name and an order count, chosen by a refund flag and returned as text.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

public interface CustomerOrderInfo {

    String getCustomerName();

    String getOrderCount(boolean isRefund);

}
