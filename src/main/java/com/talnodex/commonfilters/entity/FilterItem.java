package com.talnodex.commonfilters.entity;

/**
 * 通用筛选中一个筛选条件的数据；由 FilterViewCreator 生成对应的 FilterView
 */
public interface FilterItem {
    /**
     * 没有可选内容时不显示
     */
    boolean isEmpty();

    /**
     * 在筛选结果 Map 中的键
     */
    int getIndex();
}
