package com.talnodex.purchase_sale_stock.order.data.repository;

/**
 * 订单查询的排序方向; its name is what the list query sends as "sortRule".
 */
public class OrderQuery {

    public enum SortDirection {
        ASC,
        DESC
    }
}
