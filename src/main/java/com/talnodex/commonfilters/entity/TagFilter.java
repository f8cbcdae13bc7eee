/*
 * Plain data holder that adds three checkbox fields to ListFilterData. TagFilterWrap reads the
 * title and the initial state when drawing, writes the state back on each toggle, and uses the key
 * in complete().
 */
package com.talnodex.commonfilters.entity;

/**
 * 带一个复选框的列表筛选，复选框的状态以 boxValueKey 为键放入结果
 */
public class TagFilter extends ListFilterData {
    private boolean boxChecked;
    private String boxTitle;
    private String boxValueKey;

    public boolean isBoxChecked() {
        return boxChecked;
    }

    public void setBoxChecked(boolean boxChecked) {
        this.boxChecked = boxChecked;
    }

    public String getBoxTitle() {
        return boxTitle;
    }

    public void setBoxTitle(String boxTitle) {
        this.boxTitle = boxTitle;
    }

    public String getBoxValueKey() {
        return boxValueKey;
    }

    public void setBoxValueKey(String boxValueKey) {
        this.boxValueKey = boxValueKey;
    }
}
