package com.talnodex.common.page.data.custom.list;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * A page shorter than pageSize tells DataListPresenter that no further pages exist.
 */
public interface DataLoader {

    /**
     * Load a specific page of data, and the callback MUST execute in async thread,
     * this will be managed by {@link DataListPresenter};
     *
     * @param page     page number begins with {@code 1}
     * @param pageSize page size that never less than 0
     */
    void loadPage(int page, int pageSize, DataCallback<List<DataItem>> callback);

}
