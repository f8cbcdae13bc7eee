/*
 * Holds a brand's code and name, fixed at construction; the long constructor stores the id as
 * decimal text, so 42 becomes "42".
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.io.Serializable;

/**
 * 商品品牌: code 为品牌 id 的文本
 */
public class GoodsBrand implements Serializable {
    private String code;
    private String name;

    public GoodsBrand(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public GoodsBrand(long id, String name) {
        this(String.valueOf(id), name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
