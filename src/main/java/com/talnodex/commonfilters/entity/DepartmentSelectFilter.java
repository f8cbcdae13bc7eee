/*
 * Holds the settings of one range filter: index, name, code, type, a minimum and a maximum kept as
 * text, and a selected flag, with plain getters and setters.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 数值范围筛选（自定义数值字段），由 NumberRangeFilterView 显示
 */
public class DepartmentSelectFilter implements FilterItem, Serializable {
    private int index;
    private String name;
    private String code;
    private String type;
    /**
     * Both bounds are plain strings; nothing here parses them or checks their order, so an empty
     * or missing bound is kept as given.
     */
    private String minValue;
    private String maxValue;
    private boolean selected;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so this filter is never treated as empty, even with both bounds unset.
        return false;
    }
}
