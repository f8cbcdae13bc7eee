/*
 * Holds one label and value for a details list. The label and value are fixed at construction,
 * while extra and type are set together through setExtraAndType. Type starts as NORMAL, so
 * isWarehouseOutInfo and isExpressNo both return false until that call.
 */
package com.talnodex.commodity.entity;

/**
 * 详情里的一行: 名称和值; 出库编号和可查询的物流单号另带 extra (出库单 id, 或 "物流公司,单号") 以便点击
 */
public class DetailItem {

    public enum DetailItemType {
        NORMAL, WAREHOUSE_OUT_INFO, QUERYABLE_EXPRESS_NO
    }

    private final String key;
    /**
     * A CharSequence, so styled text fits too.
     */
    private final CharSequence value;
    private String extra;
    private DetailItemType type = DetailItemType.NORMAL;

    public DetailItem(String key, CharSequence value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getValue() {
        return value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtraAndType(String extra, DetailItemType type) {
        this.extra = extra;
        this.type = type;
    }

    public boolean isWarehouseOutInfo() {
        return type == DetailItemType.WAREHOUSE_OUT_INFO;
    }

    public boolean isExpressNo() {
        return type == DetailItemType.QUERYABLE_EXPRESS_NO;
    }
}
