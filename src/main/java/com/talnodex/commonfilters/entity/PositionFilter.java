/*
 * Selector filter data for departments, keyed by the given index.
 */
package com.talnodex.commonfilters.entity;

/**
 * 部门选择筛选
 */
public class PositionFilter extends SelectorFilterData {

    public PositionFilter(int index) {
        super(index);
    }
}
