/*
 * Defines the two sides of the search picker. View2 holds the callbacks the presenter invokes on
 * the screen. Presenter holds what the screen and its row holders call to load, search, select,
 * count and confirm.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;

import java.math.BigDecimal;
import java.util.List;

public interface SearchMultiUnitContract {

    // 由 presenter 调用
    interface View2 {

        void onSelectionConfirmed(List<ModelMultiUnitWrapper> warppers);

        void onPreviewConfirmed(List<ModelMultiUnitWrapper> warppers);

        void showSelectedCount(int selectedCount);

        /**
         * Asks the screen to redraw the row at an absolute list position.
         */
        void notifyItemChanged(int position, DataItem item);

    }

    interface Presenter {

        void bindListView(DataListContract.View2 view);

        void refreshSelectionCount();

        void setKeyword(String keyword);

        void confirmSelection();

        void previewSelection();

        void onItemSelected(int position, boolean selected, DataItem item);

        /**
         * numberOfUnit is the unit index whose count changed, and countByBigUnit is the new count
         * for that unit.
         */
        void onCountChanged(int position, int numberOfUnit, BigDecimal countByBigUnit, DataItem item);

        /**
         * Replaces the current selection with the given list, then reloads the rows.
         */
        void setSelectedItems(List<ModelMultiUnitWrapper> warppers);

    }

}
