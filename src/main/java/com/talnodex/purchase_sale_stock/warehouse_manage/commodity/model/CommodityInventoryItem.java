package com.talnodex.purchase_sale_stock.warehouse_manage.commodity.model;

import com.talnodex.purchase_sale_stock.warehouse_manage.entity.CommoditySpec;

import java.util.List;

/**
 * The stock of one goods model (in one warehouse, or in the warehouses asked), as the commodity
 * stock list shows it: the amounts as numbers and as the texts shown (number and unit), the limits,
 * and the column the list is sorted by.
 */
public class CommodityInventoryItem {
    private long modelId;
    private String modelCode;
    private String commodityName;
    private String warehouseName;
    private List<CommoditySpec> spec;
    private String storageAmount;
    private String storageAmountShow;
    private String preOrderAmountShow;
    private String availableAmountShow;
    private String transmitAmountShow;
    private String upperLimit;
    private String upperLimitShow;
    private String lowerLimit;
    private String lowerLimitShow;
    private String orderColmn;

    public long getModelId() {
        return modelId;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public List<CommoditySpec> getSpec() {
        return spec;
    }

    public String getStorageAmount() {
        return storageAmount;
    }

    public String getStorageAmountShow() {
        return storageAmountShow;
    }

    public String getPreOrderAmountShow() {
        return preOrderAmountShow;
    }

    public String getAvailableAmountShow() {
        return availableAmountShow;
    }

    public String getTransmitAmountShow() {
        return transmitAmountShow;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public String getUpperLimitShow() {
        return upperLimitShow;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public String getLowerLimitShow() {
        return lowerLimitShow;
    }

    /**
     * The field the list is sorted by (storageAmount, availableAmount, preOrderAmount, ...): its
     * column is shown in bold.
     */
    public String getOrderColmn() {
        return orderColmn;
    }

    public void setOrderColmn(String orderColmn) {
        this.orderColmn = orderColmn;
    }
}
