/*
 * Region filter data; all behaviour comes from SelectorFilterData, given its index.
 */
package com.talnodex.commonfilters.entity;

/**
 * 地区筛选
 */
public class RegionFilter extends SelectorFilterData {

    public RegionFilter(int index) {
        super(index);
    }
}
