package com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity;

/** One goods model of a stock-taking: the stock on the books, the stock counted, and its unit. */
public class InventoryItem {
    private long modelId;
    private String commodityName;
    private String bookNum;
    private String realNum;
    private String unitName;

    public long getModelId() {
        return modelId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getBookNum() {
        return bookNum;
    }

    public String getRealNum() {
        return realNum;
    }

    public String getUnitName() {
        return unitName;
    }
}
