package com.talnodex.common.page.data.select.search;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * The items matching a search word.
 */
public interface SearchDataSource {

    void search(String keyword, DataCallback<List<DataItem>> callback);
}
