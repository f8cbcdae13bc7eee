/*
 * Holds a page of commodity records together with a warehouse config. Both are read and written
 * through plain accessors that do no checks, so either value may be null.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity;

import cn.talnodex.commodity.entity.CommodityEntity;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

import java.util.List;

public class CommodityPageResult {
    private List<CommodityEntity> records;
    private WarehouseConfig warehouseConfig;

    public List<CommodityEntity> getRecords() {
        return records;
    }

    public void setRecords(List<CommodityEntity> records) {
        this.records = records;
    }

    public WarehouseConfig getWarehouseConfig() {
        return warehouseConfig;
    }

    public void setWarehouseConfig(WarehouseConfig warehouseConfig) {
        this.warehouseConfig = warehouseConfig;
    }
}
