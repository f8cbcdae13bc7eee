package com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点记录: one stock-taking of a warehouse, by whom and when, with how many kinds of goods it took
 * out (short) and put in (over).
 */
public class InventoryRecord {
    private long id;
    private String warehouseName;
    private long inventoryOn;
    private String createdBy;
    private int storageOutCommodityKind;
    private int storageInCommodityKind;
    private List<InventoryItem> items;

    public long getId() {
        return id;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public long getInventoryOn() {
        return inventoryOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public int getStorageOutCommodityKind() {
        return storageOutCommodityKind;
    }

    public int getStorageInCommodityKind() {
        return storageInCommodityKind;
    }

    public List<InventoryItem> getItems() {
        return items == null ? new ArrayList<InventoryItem>() : items;
    }
}
