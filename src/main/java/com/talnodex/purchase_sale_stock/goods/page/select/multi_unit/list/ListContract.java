/*
 * Declares the two sides of the multi-unit goods selection list. ContractView gathers the actions
 * a list page triggers: tab and filter clicks, row checkbox and quantity changes, and bulk changes
 * to the selected wrappers. ContractPresenter gathers what is driven back onto the screen, such as
 * page and row redraws, loading state, keywords and filters. MultiUnitListPresenter overrides
 * methods with ContractView's signatures and is constructed with a ContractPresenter, on which it
 * calls presentPage and presentItem.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.menu.tree.TreeContract;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ListContract {

    interface ContractView {

        void attachListView(DataListContract.View2 view2);

        void attachTreeMenu(TreeContract.TreeMenuHost tree);

        void start();

        void onCategoryTabClick();

        void onBrandTabClick();

        void onTagTabClick();

        void addSelectedItems();

        void removeSelectedItems();

        void updateSelectedItems();

        void onBrandsSelected(Set<Integer> indexes);

        void onTagsSelected(Set<Integer> indexes);

        /**
         * position is the row index; selected is the new checked state.
         */
        void onItemSelectChanged(int position, boolean selected, DataItem item);

        /**
         * unitIndex indexes the model's unit list, the same index as the wrapper's counts.
         */
        void onItemCountChanged(int position, int unitIndex, BigDecimal count, DataItem item);

        void setSelectedWrappers(List<ModelMultiUnitWrapper> wrappers);

        /**
         * In MultiUnitListPresenter, each incoming wrapper's counts are added unit by unit to the
         * stored wrapper with the same model id.
         */
        void mergeSelectedWrappers(List<ModelMultiUnitWrapper> newWrappers);

        void openFilter();

        void onFilterResult(Map params, List<FilterItem> items);
    }

    interface ContractPresenter {

        /**
         * count is the number of selected entries.
         */
        void presentPage(int count);

        /**
         * Redraws one row; MultiUnitListPresenter uses it both for the changed row and for the
         * previously chosen row it has just unchecked.
         */
        void presentItem(int position, DataItem dataItem);

        void loadMore();

        void searchWithFlag(String flag, boolean oneLevel);

        void refresh();

        void clearSelection();

        void confirm();

        void showBrandWindow();

        void showTagWindow();

        void closeBrandWindow();

        void reset();

        void cancel();

        void setLoading(boolean loading);

        void search(String result);

        void setKeywords(List<String> keywords);

        void setRefreshing(boolean refreshing);

        void removeKeywords(List<String> keywords);

        void addItems(List<ModelMultiUnitWrapper> wrappers);

        void removeItems(List<ModelMultiUnitWrapper> wrappers);

        void updateItems(List<ModelMultiUnitWrapper> wrappers);

        void selectAll(boolean isAll, String title, Set<Integer> selected);

        void deselectAll(boolean isAll, String title, Set<Integer> selected);

        void applyFilters(ArrayList<FilterItem> filterItems);

        void setEditable(boolean status);

        void setMultiSelect(boolean multiSelect);
    }
}
