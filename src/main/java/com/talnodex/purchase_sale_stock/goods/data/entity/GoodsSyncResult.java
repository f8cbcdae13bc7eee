/*
 * Result of one incremental sync: the models received and the server time to sync from next. Both
 * are kept exactly as passed and cannot be changed afterwards.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import com.talnodex.db.entity.CommodityModelEntity;

import java.util.List;

/**
 * 一次增量同步得到的商品型号, 以及服务端的同步时间(下次从这个时间之后同步)
 */
public class GoodsSyncResult {
    private final List<CommodityModelEntity> models;
    private final long time;

    public GoodsSyncResult(List<CommodityModelEntity> models, long time) {
        this.models = models;
        this.time = time;
    }

    public List<CommodityModelEntity> getModels() {
        return models;
    }

    public long getTime() {
        return time;
    }
}
