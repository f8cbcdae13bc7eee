package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品品牌; index 为在菜单中的位置
 */
public class CommodityBrand implements Serializable {
    private long id;
    private String name;
    private int index;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 菜单中显示品牌名
     */
    @Override
    public String toString() {
        return name;
    }
}
