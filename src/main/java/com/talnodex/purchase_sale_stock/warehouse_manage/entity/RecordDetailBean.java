package com.talnodex.purchase_sale_stock.warehouse_manage.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.math.BigDecimal;

/**
 * One in or out storage record of a warehouse: a record row in the lists and the record the detail
 * screen shows. Type 1 is an in-storage record, any other type an out-storage one.
 */
public class RecordDetailBean {
    private long id;
    private String serialNum;
    private int type;
    private long warehouseId;
    private String warehouseName;
    private String commodityName;
    private BigDecimal num = BigDecimal.ZERO;
    private String unitName;
    private long storageOn;
    private String managerName;
    private String remark;

    public long getId() {
        return id;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public int getType() {
        return type;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public BigDecimal getNum() {
        return num;
    }

    public String getUnitName() {
        return unitName;
    }

    public long getStorageOn() {
        return storageOn;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getRemark() {
        return remark;
    }

    public String getTypeName(int type) {
        return StringResources.getString(1 == type ? R.string.ruku : R.string.chuku);
    }
}
