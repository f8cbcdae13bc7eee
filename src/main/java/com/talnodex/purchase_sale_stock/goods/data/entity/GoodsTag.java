/*
 * Holds a tag's code and name, fixed at construction; the long constructor stores the id as
 * decimal text, so id 7 and code "7" give the same fields.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.io.Serializable;

/**
 * 商品标签: code 为标签 id 的文本
 */
public class GoodsTag implements Serializable {
    private String code;
    private String name;

    public GoodsTag(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public GoodsTag(long id, String name) {
        this(String.valueOf(id), name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
