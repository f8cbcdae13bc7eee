/*
 * Value row of T_H_COMMODITY_SPEC_VAL that belongs to a spec through specId. It also records its
 * commodity, and values sort by id.
 */
package cn.talnodex.commodity.entity;

import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.unit.commodity.BaseKeyEntity;

@Table("T_H_COMMODITY_SPEC_VAL")
public class SpecValue extends BaseKeyEntity implements Comparable<SpecValue> {

    private long specId;
    private String val;
    private long commodityId;

    public long getSpecId() {
        return specId;
    }

    public void setSpecId(long specId) {
        this.specId = specId;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    /**
     * Ascending by id.
     */
    @Override
    public int compareTo(SpecValue another) {
        // Long.compare gives the sign without overflow; ids 3 and 7 give a negative result, so 3
        // sorts first.
        return Long.compare(getId(), another.getId());
    }
}
