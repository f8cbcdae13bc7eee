package com.talnodex.plugin.js.entity;

/**
 * 商品品牌id
 */
public class BrandIdParam {
    private long brandId;

    public long getBrandId() {
        return brandId;
    }
}
