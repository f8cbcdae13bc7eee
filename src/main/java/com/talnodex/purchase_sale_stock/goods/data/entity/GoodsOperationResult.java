/*
 * Serializable result of a goods operation pairing an entity with an info message, which the
 * category screen shows as a toast and returns as an Intent extra.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.io.Serializable;

public class GoodsOperationResult implements Serializable {
    private GoodsOperationEntity entity;

    public GoodsOperationEntity getEntity() {
        return entity;
    }

    public void setEntity(GoodsOperationEntity entity) {
        this.entity = entity;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private String info;
}
