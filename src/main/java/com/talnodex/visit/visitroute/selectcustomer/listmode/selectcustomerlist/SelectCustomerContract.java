/*
 * Pairs the picker list's presenter with the View2 it drives. The fragment forwards taps, scrolls
 * and activity results to Presenter, and Presenter pushes sort menus, loading state, customers and
 * the submit outcome back through View2. Presenter is also a FilterCallback, so the filter panel
 * can answer it directly.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist;

import android.content.Intent;
import android.widget.CheckBox;

import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerListener;

import java.util.List;
import java.util.Map;

/**
 * The route customer picker's list (a fragment) and its presenter.
 */
public interface SelectCustomerContract {

    interface Presenter extends FilterCallback {
        void setSelectedIndex(int index);

        void setSelectListener(SelectCustomerListener selectListener);

        void refresh();

        void reloadWithFilter(boolean filterChanged);

        void reloadVisits();

        void chooseArea();

        /**
         * The shown fragment calls this only for RESULT_OK results, passing requestCode and the
         * Intent.
         */
        void onActivityResult(int requestCode, Intent data);

        void applyFilterMap(Map data);

        /** The filter panel's answer is the filter to apply. */
        @Override
        default void onFilter(Map map) {
            // Implementers need to write only applyFilterMap, and the map is handed on unchanged.
            applyFilterMap(map);
        }

        void onCustomerChanged(CustomerAddedEvent event);

        void onCustomerUpdated(CustomerUpdatedEvent event);

        void onRefreshNeeded();

        void markDirty();

        void reloadCurrent();

        /**
         * The fragment asks for the next page only while its loading flag is clear. That flag
         * clears only on finishLoading, finishRefresh or finishLoadMore, so every load should end
         * with one of them.
         */
        void loadMore();

        void submitSelection();

        void toggleSortGroup();

        void selectGroup(int index);

        void selectSortType(int index);

        void cancelSortGroup();

        void hideSortMenu();

        void hideFilterMenu();

        void showFilterMenu();

        /**
         * The fragment passes the tapped row's position here.
         */
        void toggleSelect(long id);

        void onSearchText(String text);

        void showLoading();

        void hideLoading();

        void showEmptyView();

        void onFilterResult(int requestCode, Intent data);

        /**
         * Receives the select-all box before the fragment flips it.
         */
        void toggleAll(CheckBox checkBox);
    }

    interface View2 {
        void setSortItems(List<String> items);

        void setGroupItems(List<String> items);

        void setSortTabSelected(boolean selected);

        void setSortTitle(String title);

        void setSortIndex(int index);

        void setLoadingText(String text);

        void setLoadingVisible(boolean visible);

        void setGroupSelected(int index, boolean selected);

        void showSortList();

        void hideSortList();

        void setMenuVisible(boolean visible);

        void setFilterActive(boolean active);

        void setRefreshPending(boolean pending);

        void setRefreshEnabled(boolean enabled);

        void setLimited(boolean limited);

        /**
         * False stops the fragment from asking for more pages on scroll.
         */
        void setHasMore(boolean hasMore);

        void setRecordCount(int count);

        void updateHeader();

        void showCustomers(List<Customer> customers);

        void showEmptyView();

        void showLoadFailed();

        void showNoPermission();

        void showMessage(String message);

        void finishLoading();

        void finishRefresh();

        void finishLoadMore();

        /**
         * The fragment answers this with reloadWithFilter(true).
         */
        void onFilterConfirmed();

        /**
         * The fragment then sets RESULT_OK on its host and finishes it.
         */
        void onSubmitted();
    }
}
