/*
 * Pairs a price setting row's view type with the object that row edits. Both are fixed at
 * construction, and several fixed rows carry a null `raw`.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 价格设置列表的一行. itemType: 1001 标准价格体系标题, 1002 图表表头, 1003 级别价格,
 * 1004 客户定价标题, 1005 客户表格表头, 1006 客户价格, 1007 新增客户; raw 为该行编辑的数据
 */
public class PriceLevel implements MultiItemEntity {
    private final int itemType;
    private final Object raw;

    public PriceLevel(int itemType, Object raw) {
        this.itemType = itemType;
        this.raw = raw;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getRaw() {
        return raw;
    }
}
