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

/**
 * Contract for the multi-unit list page. MultiUnitListPresenter overrides ContractView's event
 * methods. ContractPresenter is the display side that the presenter is built with.
 */
public interface ListContract {

    interface ContractView {

        void showItems(List<ModelMultiUnitWrapper> dataList);

        void showFilterResult(Map filterData, List<FilterItem> items);

        void showDataListView(DataListContract.View view);

        void showEmpty();

        void showError();

        /**
         * position is the row index; status is the new checked state.
         */
        void showItemSelected(int position, boolean status, DataItem dataItem);

        /**
         * unitPosition indexes the model's unit list, the same index as the wrapper's counts.
         */
        void showCountChanged(int position, int unitPosition, BigDecimal count, DataItem dataItem);

        void getView();

        void showSearch();

        void showKeyboard();

        void showSelectedItems(List<ModelMultiUnitWrapper> selectedItems);

        void showSelectedIds(Set<Integer> selectedIds);

        void showDismiss();

        void showExcludedIds(Set<Integer> excludedIds);

        void showSaveSuccess();

        void hasView();

        void showFilter(TreeContract.TreeMenuHost treeMenuHost);
    }

    interface ContractPresenter {

        /**
         * count is the number of selected entries (MultiUnitListPresenter passes
         * selectedWrappers.size()).
         */
        void presentPage(int count);

        /**
         * Redraws the single row at position with dataItem.
         */
        void presentItem(int position, DataItem dataItem);

        void showMessage(String message);

        void showSearchText(String text, boolean enabled);

        void showFilterItems(ArrayList<FilterItem> items);

        void showSelectedKeys(List<String> keys);

        void setLoadingVisible(boolean visible);

        void showPrimaryFilter(boolean visible, String title, Set<Integer> ids);

        void showNames(List<String> names);

        void setEmptyVisible(boolean visible);

        void showSecondaryFilter(boolean visible, String title, Set<Integer> ids);

        void addItems(List<ModelMultiUnitWrapper> items);

        void setLoadMoreEnabled(boolean enabled);

        void setItems(List<ModelMultiUnitWrapper> items);

        void setRefreshEnabled(boolean enabled);

        void refresh();

        void returnItems(List<ModelMultiUnitWrapper> items);

        void loadMore();

        void showProgress();

        void hideProgress();

        void closePage();

        void showEmptyView();

        void showNoMoreData();

        void resetFilter();

        void clearSearch();
    }
}
