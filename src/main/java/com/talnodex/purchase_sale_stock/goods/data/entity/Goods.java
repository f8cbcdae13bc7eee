/*
 * Serializable holder of one goods entry's id, code and name, with a getter and setter for each;
 * all three start null.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.io.Serializable;

/**
 * 商品列表中的一个商品
 */
public class Goods implements Serializable {
    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
