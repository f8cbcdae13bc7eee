/*
 * One string id, null when the page leaves it out.
 */
package com.talnodex.plugin.js.entity;

/**
 * 商品品牌id
 */
public class BrandIdParam {
    private String brandId;

    public String getBrandId() {
        return brandId;
    }
}
