/*
 * One page of goods: the records on this page and a total count, with no setters or constructor
 * arguments.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.util.List;

/**
 * 商品列表的一页: 本页商品和总数
 */
public class GoodsListResult {
    private List<Goods> records;
    private int total;

    public List<Goods> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
