package com.talnodex.common.page.data.select.bar;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import java.util.List;
import java.util.Set;

/**
 * The items of given codes, for the bar of selected items.
 */
public interface SelectBarDataSource {

    void loadByCodes(Set<String> codes, DataCallback<List<DataItem>> callback);

    DataItem getItemByCode(String code);
}
