package com.talnodex.purchase_sale_stock.warehouse_manage.entity;

/** One goods line of an in or out storage record: model, amount in a unit and its rate to the base unit. */
public class OutStorageItem {
    private long modelId;
    private String num;
    private String exchangeRate;
    private long unitId;
    private String remark;

    public OutStorageItem(long modelId, String num, String exchangeRate, long unitId, String remark) {
        this.modelId = modelId;
        this.num = num;
        this.exchangeRate = exchangeRate;
        this.unitId = unitId;
        this.remark = remark;
    }

    public long getModelId() {
        return modelId;
    }

    public String getNum() {
        return num;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getRemark() {
        return remark;
    }
}
