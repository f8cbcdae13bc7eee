/*
 * Callback that receives the SortItem the user picked.
 */
package com.talnodex.fromcrm.sort;

/**
 * 选中了某个排序方式
 */
public interface SortListener {
    void onSortSelected(SortItem item);
}
