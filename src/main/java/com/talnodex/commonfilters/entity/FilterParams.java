/*
 * Serializable bundle for opening the filter panel: the filter items to show, the vertical scroll
 * offset to restore, and a caller type string. The items must themselves be serializable for the
 * whole bundle to serialize.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 启动筛选面板的参数：筛选数据、上次的滚动位置和调用方类型
 */
public class FilterParams implements Serializable {
    private List<FilterItem> data;
    private float scrollY;
    private String type;

    public List<FilterItem> getData() {
        return data;
    }

    public void setData(List<FilterItem> data) {
        this.data = data;
    }

    public float getScrollY() {
        return scrollY;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
