/*
 * Holds one commodity model row from incremental sync. It exposes only getters over its fields,
 * and the model points back to its commodity through commodityId while also carrying the commodity
 * name.
 */
package com.talnodex.db.entity;

/**
 * 增量同步得到的商品型号(规格)。status 为 "1" 时表示该型号已删除。
 */
public class CommodityModelEntity {
    private String modelId;
    private String commodityId;
    private String code;
    private String name;
    private String commodityName;
    private String unit;
    /**
     * Price is kept as the text received, so any arithmetic on it needs parsing first.
     */
    private String price;
    /**
     * Compare with "1" using equals, since the value is text and may be null.
     */
    private String status;
    private long updateTime;

    public String getModelId() {
        return modelId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
