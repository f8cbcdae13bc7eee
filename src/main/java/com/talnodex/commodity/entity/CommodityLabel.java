package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品标签; showingTag 为编辑时显示的名称
 */
public class CommodityLabel implements Serializable {
    private long id;
    private String name;
    private String showingTag;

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

    public String getShowingTag() {
        return showingTag;
    }

    public void setShowingTag(String showingTag) {
        this.showingTag = showingTag;
    }

}
