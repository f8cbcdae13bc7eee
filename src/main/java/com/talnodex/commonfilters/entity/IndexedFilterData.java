/*
 * Filter data whose result key can be assigned after construction.
 */
package com.talnodex.commonfilters.entity;

/**
 * 可以设置结果索引的筛选数据
 */
public interface IndexedFilterData extends FilterItem {
    void setIndex(int index);
}
