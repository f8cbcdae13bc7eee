/*
 * Declares the View2 callbacks that a keyword customer search screen implements. They cover
 * loading state, results with their keyword and count, the more-results flag, failures and
 * messages, ending a refresh or load-more, the search-box clear controls, selection changes and
 * closing; none of it holds logic.
 */
package com.talnodex.customer.page.select_single.search.list;

import com.talnodex.customer.data.entity.CustomerRecord;

import java.util.List;

/**
 * 按关键字搜索并单选客户的页面
 */
public interface SearchListContract {

    interface View2 {
        void onStarted();

        void showLoading();

        void hideLoading();

        void showCustomers(List<CustomerRecord> customers, String keyword);

        void showCustomerCount(int count);

        void setHasMore(boolean hasMore);

        void showLoadFailed();

        void showMessage(String message);

        void finishRefresh();

        void finishLoadMore();

        void showClearButton();

        void hideClearButton();

        void clearSearchInput();

        void onSelectionChanged(int position);

        void closeScreen();
    }
}
