package com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity;

/**
 * The stock-taking record filter sent as userStr: a period, a warehouse (left out for all) and a page.
 */
public class InventoryQuery {
    private long startTime;
    private long endTime;
    private Long warehouseId;
    private int pageNum;
    private int pageSize;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
