package com.talnodex.purchase_sale_stock.order.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页订单及其分组汇总 (by status or by day, as the query's summaryType asks).
 */
public class OrderPage {
    private List<Order> records;
    private List<OrderSummary> summary;

    public List<Order> getRecords() {
        return records == null ? new ArrayList<Order>() : records;
    }

    public List<OrderSummary> getSummary() {
        return summary == null ? new ArrayList<OrderSummary>() : summary;
    }
}
