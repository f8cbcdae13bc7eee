/*
 * Holds one page of commodity models from a paged query: `records` carries that page's models and
 * `total` a count stored alongside them, both set and read through plain accessors.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 一页商品型号
 */
public class ModelPage {
    private List<CommodityModel> records;
    private int total;

    public List<CommodityModel> getRecords() {
        return records;
    }

    public void setRecords(List<CommodityModel> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
