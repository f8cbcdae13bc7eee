package com.talnodex.common.page.data.custom.list;

import android.support.annotation.LayoutRes;

import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * For lists with several kinds of rows: the view type of each row and the layout of each type.
 */
public interface ItemTypeResolver {

    int getItemViewType(List<DataItem> items, int position);

    @LayoutRes
    int getLayoutRes(int viewType);
}
