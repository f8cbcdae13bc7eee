package com.talnodex.common.page.data.menu.tree;

import com.talnodex.common.page.data.DataItem;

/**
 * The text of the entry that chooses the whole current node (e.g. "all goods of X"). Formatters
 * override format or formatLabel.
 */
public interface TreeItemLabelFormatter {

    default CharSequence format(DataItem item) {
        return formatLabel(item);
    }

    default CharSequence formatLabel(DataItem item) {
        return item.getName();
    }
}
