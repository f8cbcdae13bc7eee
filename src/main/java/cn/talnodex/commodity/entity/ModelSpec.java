/*
 * Row of T_H_REF_MODEL_SPEC tying a model to one spec and one spec value by id, with the spec name
 * and value text carried in @Transient fields. convert builds one from the spec info of a network
 * order bean.
 */
package cn.talnodex.commodity.entity;

import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.collie.hqt.core.dao.annotation.Transient;
import cn.talnodex.unit.commodity.CommodityItem;

import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;

import java.io.Serializable;

@Table("T_H_REF_MODEL_SPEC")
public class ModelSpec extends CommodityItem implements Serializable {

    private long specId;
    private long specValId;
    @Transient
    private String specName;
    @Transient
    private String specVal;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getSpecVal() {
        return specVal;
    }

    public void setSpecVal(String specVal) {
        this.specVal = specVal;
    }

    public long getSpecId() {
        return specId;
    }

    public void setSpecId(long specId) {
        this.specId = specId;
    }

    public long getSpecValId() {
        return specValId;
    }

    public void setSpecValId(long specValId) {
        this.specValId = specValId;
    }

    /**
     * Copies field by field: the four own fields directly, the rest through setters. A null bean
     * throws NullPointerException at the first getter.
     */
    public static ModelSpec convert(ModifyOrderEntityFromNet.Commodity.SpecInfoBean detailBean){
        ModelSpec spec = new ModelSpec();
        spec.specId=detailBean.getSpecId();
        spec.specValId=detailBean.getSpecValId();
        spec.specName=detailBean.getSpecName();
        spec.specVal=detailBean.getSpecVal();

        // These setters are not declared in this class, so they come from CommodityItem or its
        // ancestors.
        spec.setCommodityId(detailBean.getCommodityId());
        spec.setModelId(detailBean.getModelId());
        spec.setStatus(detailBean.getStatus());
        spec.setCreatedOn(detailBean.getCreatedOn());
        spec.setId(detailBean.getId());
        spec.setCreatedBy(detailBean.getCreatedBy());
        spec.setLastUpdatedBy(detailBean.getLastUpdatedBy());
        spec.setLastUpdatedOn(detailBean.getLastUpdatedOn());
        return spec;
    }
}
