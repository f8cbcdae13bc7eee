package com.talnodex.common.page.data.menu.tree;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * Loads the children of a node of a tree menu.
 */
public interface TreeDataSource {

    void loadChildren(String parentCode, DataCallback<List<DataItem>> callback);
}
