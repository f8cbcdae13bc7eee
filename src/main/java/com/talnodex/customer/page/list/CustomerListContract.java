/*
 * Contract between the customer list page's view and presenter. The presenter reacts to user
 * actions and lifecycle events. It answers by calling view methods that show rows, counts, loading
 * and error states, server downgrade state, sort menus, filter state, the mask and the toolbar, or
 * that navigate elsewhere.
 */
package com.talnodex.customer.page.list;

import android.content.Intent;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;

import java.util.List;

/**
 * 客户列表页: 排序组(排序列表)、其他分组(最近浏览、附近)、筛选、分页加载
 */
public interface CustomerListContract {

    /**
     * What the presenter may ask the screen to do. Every method is a display or navigation
     * command, and none returns data.
     */
    interface CustomerListView {
        void showCustomers(List<Customer> customers);

        void showRecordCount(int recordCount);

        void setHasMore(boolean hasMore);

        /**
         * finishRefresh ends a pull-to-refresh and finishLoadMore ends a page load, matching the
         * presenter's refresh and loadMore calls.
         */
        void finishRefresh();

        void finishLoadMore();

        void hideLoading();

        void setLoadingText(String text);

        void setRefreshEnabled(boolean enabled);

        void setServerStateRefreshing(boolean refreshing);

        void showError(String message);

        void showErrorView();

        void setDowngrade(boolean downgrade);

        void showDowngradeTip();

        void setSortTypeTexts(List<String> texts);

        void setGroupSortTypeTexts(List<String> texts);

        void setSortText(String text);

        void setSortButtonSelected(boolean selected);

        void setSortItemChecked(int index);

        /**
         * Group items take an index plus a selected flag, while sort items are checked by index
         * alone through setSortItemChecked.
         */
        void setGroupItemSelected(int index, boolean selected);

        void showSortList();

        void hideSortList();

        void setFilterEnabled(boolean enabled);

        void setFilterSelected(boolean selected);

        void setMaskVisible(boolean visible);

        void setToolbarVisible(boolean visible);

        void refreshItemStyle();

        void openSearch();

        void openCustomerDetail(String code);

        void openRecentCustomer(String code);

        void showGuide();
    }

    /**
     * Events the screen forwards to the presenter: lifecycle (loadData, onPageShown), paging,
     * filter results, customer add or update events, search, sort group and item picks, mask and
     * toolbar changes, and row taps.
     */
    interface CustomerListPresenterContract {
        void loadData();

        void onPageShown();

        void postRefreshEvent();

        void refresh();

        void loadMore();

        void refreshServerState();

        void retryAfterDowngrade();

        void onFilterClick();

        /**
         * Receives the result code and data intent from the filter screen that onFilterClick
         * opened.
         */
        void onFilterResult(int resultCode, Intent data);

        void onCustomerAdded(CustomerAddedEvent event);

        void onCustomerUpdated(CustomerUpdatedEvent event);

        void onDataReset();

        void onDataChanged();

        void onSearchClick();

        void onSearchTextChanged(String text);

        void onSortButtonClick();

        void onSortGroupSelected(int itemIndex);

        void onSortItemSelected(int subItemIndex);

        void closeSortList();

        void hideMask();

        void onMaskDismissed();

        void showMask();

        /**
         * The tapped row arrives as a long, as list views supply ids.
         */
        void onItemClick(long position);

        void showToolbar();

        void hideToolbar();

        void showGuide();
    }
}
