/*
 * Two reads for the filter panel: the groups to list, and the items already chosen.
 */
package com.talnodex.sifting.fragment;

import com.talnodex.sifting.entity.SiftGroup;
import com.talnodex.sifting.entity.SiftItem;

import java.util.List;

/**
 * 筛选面板的数据：左侧各组及其选项，以及打开面板时已选的筛选项
 */
public interface SiftDataSource {

    /**
     * 在工作线程上调用
     */
    List<SiftGroup> loadGroups();

    List<SiftItem> getSelectedItems();
}
