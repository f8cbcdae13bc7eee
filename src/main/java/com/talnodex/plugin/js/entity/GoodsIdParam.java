/*
 * One string id, null when the page leaves it out.
 */
package com.talnodex.plugin.js.entity;

/**
 * 商品id
 */
public class GoodsIdParam {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }
}
