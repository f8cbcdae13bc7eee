package cn.talnodex.commodity.entity;

import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.biz.model.base.BaseEntity;

/**
 * Maps T_H_COMMODITY_TAG: the base id and the tag name. CommodityEntity keeps its tag list transient.
 */
@Table("T_H_COMMODITY_TAG")
public class CommodityTag extends BaseEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
