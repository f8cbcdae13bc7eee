/*
 * Picks one filter's index from a list, then replaces that index's value in a map.
 */
package com.talnodex.commonfilters.handler;

import com.talnodex.commonfilters.entity.FilterItem;

import java.util.List;
import java.util.Map;

public interface FilterHandler {

    /**
     * 查找需处理的筛选项索引
     */
    int findIndex(List<FilterItem> filters);

    /**
     * 替换map中指定索引的值
     */
    void replaceValue(Map map, int index);
}
