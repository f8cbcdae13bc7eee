/*
 * Holds an index and one Serializable value; isEmpty is true exactly when that value is null, and
 * DataFilterView then leaves it out of the result.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 不在面板上显示、只把固定数据带入筛选结果的条件
 */
public class DataFilterItem implements FilterItem, Serializable {
    private int index;
    private Serializable data;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return data == null;
    }
}
