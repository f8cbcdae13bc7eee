package cn.talnodex.unit.commodity;

import cn.talnodex.commodity.entity.CommodityEntity;

public class CommodityItem extends CommodityEntity {

    /**
     * Both ids are primitive longs, so an unset id reads as 0.
     */
    private long commodityId;
    private long modelId;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }
}
