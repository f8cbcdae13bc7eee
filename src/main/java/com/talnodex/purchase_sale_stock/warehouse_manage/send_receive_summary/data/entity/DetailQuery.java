package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

/**
 * The in/out records of one model in one warehouse within a time range.
 */
public class DetailQuery {
    private long modelId;
    private long warehouseId;
    private long startTime;
    private long entTime;

    public long getModelId() {
        return modelId;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEntTime() {
        return entTime;
    }
}
