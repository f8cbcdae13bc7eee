/*
 * Carries one in or out storage record for the app to submit: the header values and the goods
 * lines. All are set in the constructor and read back only through getters.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.entity;

import java.util.List;

/** An in or out storage record to submit: warehouse, date, number, type, manager, remark and goods lines. */
public class OutStorageOrder {
    private long warehouseId;
    private long storageOn;
    private String serialNum;
    private int type;
    private String managerCode;
    private String remark;
    /**
     * This is the caller's list, not a copy, so any later change the caller makes to it also shows
     * in this order.
     */
    private List<OutStorageItem> commodities;

    /**
     * No argument is checked, so a null goes straight into its field.
     */
    public OutStorageOrder(long warehouseId, long storageOn, String serialNum, int type, String managerCode, String remark,
                           List<OutStorageItem> commodities) {
        this.warehouseId = warehouseId;
        this.storageOn = storageOn;
        this.serialNum = serialNum;
        this.type = type;
        this.managerCode = managerCode;
        this.remark = remark;
        this.commodities = commodities;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public long getStorageOn() {
        return storageOn;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public int getType() {
        return type;
    }

    public String getManagerCode() {
        return managerCode;
    }

    public String getRemark() {
        return remark;
    }

    public List<OutStorageItem> getCommodities() {
        return commodities;
    }
}
