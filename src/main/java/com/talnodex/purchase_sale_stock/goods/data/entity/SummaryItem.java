package com.talnodex.purchase_sale_stock.goods.data.entity;

/**
 * 分组汇总行: a section title and its detail text (count, amount).
 */
public interface SummaryItem {

    String getTitle();

    String getDetail();
}
