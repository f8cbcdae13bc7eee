package com.talnodex.common.page.data.select;

import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * The items the user confirmed in a selection page.
 */
public interface SelectCallback {

    void onSelected(List<DataItem> list);
}
