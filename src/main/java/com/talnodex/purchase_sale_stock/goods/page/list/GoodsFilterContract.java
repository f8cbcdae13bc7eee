/*
 * Declares the view-side operations for the goods filter screens as two nested interfaces, with no
 * shared state or implementation. FilterView covers the filter panel as a whole: tree menu, other
 * filters, result count, progress and empty states. FilterListView covers the list of filter
 * items, with visibility, search, multi-select and selection controls.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.menu.tree.TreeContract;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品筛选
 */
public interface GoodsFilterContract {

    /**
     * Every method returns void. The category tree and the other filters are handed in as hosts
     * through setupMenu and bindListView.
     */
    interface FilterView {

        void dismiss();

        /**
         * 设置树形选择列表的数据
         */
        void setupMenu(TreeContract.TreeMenuHost hostToFilterMenu);

        void showCount(int total);

        void restoreFilters(Map params, List<FilterItem> filterItems);

        void selectCategory(int i);

        /**
         * 设置其它筛选项
         */
        void bindListView(DataListContract.View2 filterHost);

        void refresh();

        void showProgress();

        void hideProgress();

        /**
         * 清空筛选项
         */
        void clearSelection();

        void showEmpty();

        void hideEmpty();
    }

    /**
     * Every method returns void. setFilterItems takes an ArrayList of FilterItem, the same type
     * that GoodsFilterBuilder.buildFilterItems returns.
     */
    interface FilterListView {
        void showCategoryIndex(int index);

        void reset();

        void clearSelection();

        void finishPage();

        /**
         * 商品品牌过滤
         */
        void setBrandVisible(boolean visible);

        /**
         * 商品标签过滤
         */
        void setTagVisible(boolean visible);

        /**
         * 商品状态过滤
         */
        void setListStatusVisible(boolean visible);

        /**
         * 是否支持搜索
         */
        void setSearchEnabled(boolean searchEnable);

        /**
         * 是否支持多选
         */
        void setMultiSelect(boolean isMultiSelect);

        /**
         * 设置过滤项
         */
        void setFilterItems(ArrayList<FilterItem> filterItems);

        /**
         * 更新数据
         */
        void notifyDataChanged();

        /**
         * 显示 空数据状态
         */
        void showEmptyView();

        void setSelectedPosition(int selectedPosition);

        void showLoading();

        void hideLoading();

        void onResume();
    }
}
