/*
 * Callbacks for one list item becoming selected or deselected, one item per call.
 */
package com.talnodex.treesift.listener;

import com.talnodex.widget.popMenu.entity.MenuItem;

/**
 * 列表中一项被选中或取消选中
 */
public interface SelectionListener {
    void onItemAdded(MenuItem item);

    void onItemRemoved(MenuItem item);
}
