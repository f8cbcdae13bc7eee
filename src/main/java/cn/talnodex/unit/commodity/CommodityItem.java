/*
 * CommodityEntity subclass that adds numeric commodity and model ids, an integer status, and
 * creator and updater names with their timestamps as long values. Each field is exposed through a
 * plain getter and setter with no checks or derived values. Because the fields are primitives,
 * unset ids, status and timestamps read as 0 rather than null, while the name fields stay null
 * until set.
 */
package cn.talnodex.unit.commodity;

import cn.talnodex.commodity.entity.CommodityEntity;

public class CommodityItem extends CommodityEntity {

    private long commodityId;
    private long modelId;
    private int status;
    private String createdBy;
    /**
     * Timestamps are stored as plain long numbers; they are not converted or validated when set.
     */
    private long createdOn;
    private String lastUpdatedBy;
    private long lastUpdatedOn;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public long getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(long lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }
}
