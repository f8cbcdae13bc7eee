package com.talnodex.common.page.data.menu.tree;

import com.talnodex.common.page.data.DataItem;

/**
 * An item of a tree menu was chosen.
 */
public interface TreeItemClickListener {

    void onItemClick(DataItem item);
}
