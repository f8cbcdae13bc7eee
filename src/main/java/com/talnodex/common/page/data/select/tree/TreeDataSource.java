package com.talnodex.common.page.data.select.tree;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * The levels of a selection tree: the children of a node, and the parent of an item (null at the
 * top).
 */
public interface TreeDataSource {

    void loadTopLevel(String parentCode, DataCallback<List<DataItem>> callback);

    DataItem findParent(DataItem item);
}
