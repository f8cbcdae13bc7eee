/*
 * Keeps the last confirmed range and checked items in two static lists guarded by the class lock.
 * put replaces both in one call, so a reader never sees lists from different puts. The getters
 * return new lists, so changing them leaves the cache as it is.
 */
package com.talnodex.treesift.datapicker.cache;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页最近一次确认的结果: 选中的范围(部门和人员, 照原样) 以及范围内的全部人员; 调用方读取后 clear.
 */
public class SelectionCache {
    private static final List<MenuItem> rangeItems = new ArrayList<>();
    private static final List<MenuItem> checkedItems = new ArrayList<>();

    private SelectionCache() {
    }

    public static synchronized void put(List<MenuItem> range, List<MenuItem> checked) {
        rangeItems.clear();
        rangeItems.addAll(range);
        checkedItems.clear();
        checkedItems.addAll(checked);
    }

    public static synchronized List<MenuItem> getRangeItems() {
        return new ArrayList<>(rangeItems);
    }

    public static synchronized List<MenuItem> getCheckedItems() {
        return new ArrayList<>(checkedItems);
    }

    public static synchronized void clear() {
        rangeItems.clear();
        checkedItems.clear();
    }
}
