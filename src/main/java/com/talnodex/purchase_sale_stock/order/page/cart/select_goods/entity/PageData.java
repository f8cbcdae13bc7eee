/*
 * Holds one page of server results: the records list and the total count, both set and read
 * through plain accessors; records is null until set.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import java.util.List;

/**
 * 服务端分页结果: 本页记录和总数
 */
public class PageData<T> {
    private List<T> records;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
