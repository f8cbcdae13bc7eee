/*
 * Spec row of T_H_COMMODITY_SPEC that belongs to a commodity. Its values load as SpecValue rows
 * joined on SPEC_ID, and specs sort by id.
 */
package cn.talnodex.commodity.entity;

import cn.talnodex.collie.hqt.core.dao.annotation.OneToMany;
import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.biz.model.base.BaseEntity;

import java.util.List;

@Table("T_H_COMMODITY_SPEC")
public class CommoditySpec extends BaseEntity implements Comparable<CommoditySpec> {
    private long commodityId;
    private String name;
    @OneToMany(targetEntity = SpecValue.class, joinColumn = "SPEC_ID")
    private List<SpecValue> valList;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SpecValue> getValList() {
        return valList;
    }

    public void setValList(List<SpecValue> valList) {
        this.valList = valList;
    }

    /**
     * Ascending by id.
     */
    @Override
    public int compareTo(CommoditySpec another) {
        // Long.compare avoids the overflow that subtracting two long ids and casting the result to
        // int could produce; equal ids give 0.
        return Long.compare(getId(), another.getId());
    }
}
