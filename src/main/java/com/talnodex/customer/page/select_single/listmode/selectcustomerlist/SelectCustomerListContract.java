/*
 * Declares the presenter–view pair for a customer list screen that the user can sort, filter,
 * search and page through, and from which one customer is selected. ContractView holds only
 * display commands: loading and refresh indicators, empty, error and server-updating states, sort
 * and filter labels, an index-letter bar and a quick-top button. ContractPresenter receives
 * lifecycle calls, taps, keyword changes, results of sort and filter screens delivered as result
 * code plus Intent, and customer added or updated events. The selection outcome leaves through the
 * CustomerSelectListener given to setSelectCallback. Neither interface fixes a call order.
 */
package com.talnodex.customer.page.select_single.listmode.selectcustomerlist;

import android.content.Intent;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.customer.page.select_single.CustomerSelectListener;

import java.util.List;

public interface SelectCustomerListContract {
    /**
     * Each input the screen can produce gets its own method here, so a view implementation
     * forwards events and keeps no list logic of its own.
     */
    public interface ContractPresenter {
        void start();

        void setSortType(int sortType);

        /**
         * Takes the raw result code and Intent of the sort screen unchanged, so reading the chosen
         * sort from the Intent is left to the presenter.
         */
        void handleSortResult(int resultCode, Intent data);

        void selectCustomerById(long customerId);

        void onCustomerAdded(CustomerAddedEvent event);

        void onCustomerUpdated(CustomerUpdatedEvent event);

        void setSelectCallback(CustomerSelectListener customerSelectListener);

        void setKeyword(String keyword);

        void setSearchEnabled(boolean enabled);

        void refresh();

        void onItemClicked(int position);

        void handleFilterResult(int resultCode, Intent data);

        void search(String keyword);

        void loadMore();

        void onBackClicked();

        void onSortClicked();

        void onFilterClicked();

        void onQuickTopClicked();

        void onResume();

        void onDestroy();

        void onSortMenuDismissed();

        void onFilterMenuDismissed();

        void reload();

        void clearKeyword();

        void onSearchClicked();

        void onEmptyViewClicked();
    }

    /**
     * Every method only changes what is displayed and returns nothing, so the view gives no data
     * back to the presenter through this interface.
     */
    public interface ContractView {
        void setTitleRes(int titleRes);

        void setMenuItemChecked(int position, boolean checked);

        void showToast(String message);

        void showSortItems(List<String> items);

        void setLoadMoreEnabled(boolean enabled);

        void scrollToPosition(int position);

        void setSortText(String text);

        void showIndexLetters(List<String> letters);

        void setRefreshEnabled(boolean enabled);

        void setFilterText(String text);

        void showCustomers(List<Customer> customers);

        void setIndexBarVisible(boolean visible);

        void showLoading();

        void setSortArrowUp(boolean up);

        void hideLoading();

        void setFilterHighlighted(boolean highlighted);

        void setEmptyText(String text);

        void finishRefreshing();

        void setQuickTopVisible(boolean visible);

        void finishLoadMore();

        void setEmptyViewVisible(boolean visible);

        void showNetworkError();

        void setServerUpdating(boolean updating);

        void showNoResult();

        void hideSortMenu();

        void closeScreen();

        void refreshList();
    }
}
