/*
 * Serializable brand record holding an id, a name and a menu position. The name serves as both the
 * menu text and the showing tag. Two brands count as the same only by id.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品品牌; index 为在菜单中的位置
 */
public class CommodityBrand implements Serializable {
    private String id;
    private String name;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getShowingTag() {
        return name;
    }

    /**
     * 同一品牌: id 相同
     */
    public boolean isSameWith(CommodityBrand other) {
        // A null id never matches, not even another brand whose id is also null, and a null
        // argument gives false.
        return other != null && id != null && id.equals(other.getId());
    }

    /**
     * 菜单中显示品牌名
     */
    @Override
    public String toString() {
        return name;
    }
}
