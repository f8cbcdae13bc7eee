/*
 * Holds the values of one stock transfer and only reads them back. It has only getters, so each
 * field keeps the value it was filled with, or 0, false or null if none was set.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.entity;

/**
 * A stock transfer (调拨单) from one warehouse to another, as psi/inventory/transferDetail.do gives
 * it. State 1 waits for the inbound confirmation, 2 is received, 3 is cancelled.
 */
public class WarehouseTransfer {
    private long id;
    private String serialNum;
    /**
     * WarehouseDetailFragment shows a label only for 1 to 3, and an empty text for any other
     * value.
     */
    private int state;
    private String fromWarehouseName;
    private String toWarehouseName;
    private String toWarehouseDeptCode;
    private long outTime;
    /**
     * This is 0 while the transfer has not arrived, and WarehouseDetailFragment adds the inbound
     * time only when the value is above 0.
     */
    private long inTime;
    private String managerCode;
    private String managerName;
    private boolean hasCarriedOver;
    private String remark;

    public long getId() {
        return id;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public int getState() {
        return state;
    }

    public String getFromWarehouseName() {
        return fromWarehouseName;
    }

    public String getToWarehouseName() {
        return toWarehouseName;
    }

    public String getToWarehouseDeptCode() {
        return toWarehouseDeptCode;
    }

    public long getOutTime() {
        return outTime;
    }

    public long getInTime() {
        return inTime;
    }

    public String getManagerCode() {
        return managerCode;
    }

    public String getManagerName() {
        return managerName;
    }

    public boolean isHasCarriedOver() {
        return hasCarriedOver;
    }

    public String getRemark() {
        return remark;
    }
}
