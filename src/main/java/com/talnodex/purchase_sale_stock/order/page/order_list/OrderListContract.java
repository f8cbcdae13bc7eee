/*
 * Groups the view callbacks for the order list: OrderFilterView covers the filter side (opening,
 * showing and resetting filter items, search text, batch mode, sort choice, progress, errors and
 * closing the page), and OrderListView covers the list itself (orders, empty, loading and error
 * states, checked rows, row removal, tab position, sorting and applying a filter result).
 * CommodityProvider supplies order settings and is the only interface here that carries code.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderSortField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface OrderListContract {

    interface OrderFilterView {

        void openFilterPage();

        void showFilterItems(ArrayList<FilterItem> filterList);

        void setSelectedIndexes(Set<Integer> indexes);

        void setSearchKeyword(String text);

        void setSelectedText(String s, boolean b);

        void setBatchMode(boolean b);

        void showOrderType(OrderSortField orderSortField);

        void dismissFilter();

        void showMessage(String msg);

        void setRefreshing(boolean b);

        void showTabAt(int pos);

        void loadData();

        void showNetworkError();

        void showProgress();

        void finishPage();

        void resetFilter();
    }

    interface OrderListView {

        void setCheckedItems(Set<Integer> checked);

        void showEmptyView();

        void removeItemAt(int position);

        void showLoading();

        void hideLoading();

        void showLoadError();

        void finishRefresh();

        void showFilterPanel();

        void showOrders(List<Order> orders);

        void applyFilter(Map filterResult, List<FilterItem> filterItems);

        void setSelectedPosition(int mCurrentTab);

        void refreshList();

        void setSortOption(DataListContract.View2 sortOption);
    }

    interface CommodityProvider {

        /**
         * Returns OrderSettings, not a brand list; implementing this one method also answers
         * getOrderSettings through the default below.
         */
        OrderSettings getCommodityBrands();

        /** The row holders read the same settings under this name. */
        default OrderSettings getOrderSettings() {
            return getCommodityBrands();
        }
    }
}
