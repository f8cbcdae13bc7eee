/*
 * Carries only an index and a flag for drawing a dividing line, which defaults to on; isEmpty is
 * always false, so the item is never skipped as empty.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 占位条件：占用一个结果索引，面板上只显示分隔线（showBottomLine 为 true 时）
 */
public class CustomerFollowerFilter implements FilterItem, Serializable {
    private final int index;
    private boolean showBottomLine = true;

    public CustomerFollowerFilter(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
