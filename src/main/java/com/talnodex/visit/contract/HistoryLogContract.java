/*
 * Pairs a history-log view with the presenter that feeds it. The presenter handles refresh, first
 * load, paging and teardown. The view is told when to show logs, loading, refreshing, emptiness
 * and errors, and whether more pages exist.
 */
package com.talnodex.visit.contract;

import com.talnodex.customer.data.entity.HistoryLog;

import java.util.List;

public interface HistoryLogContract {
    interface HistoryLogPresenter {
        void onRefresh();

        void loadMore();

        void loadLogs();

        void onDestroy();
    }

    /**
     * setHasMore and setLoadingMore report paging state to the view. showLogs and showHistory take
     * the same HistoryLog list type.
     */
    interface HistoryLogView {
        void showMessage(String loadFailed);

        void setRefreshing(boolean isRefreshing);

        void showLoading();

        void setLoadingMore(boolean loadingMore);

        void showEmpty();

        void hideEmpty();

        void showLogs(List<HistoryLog> logs);

        void showHistory(List<HistoryLog> logs);

        void setHasMore(boolean hasMore);

        void showError(String message);

        void setPullEnabled(boolean enabled);

        void hideRefreshing();

        void hideLoadMore();
    }

    /**
     * What a history screen asks of {@link com.talnodex.visit.presenter.VisitHistoryPresenter}.
     */
    interface Presenter {
        void onStart();

        void loadFirstPage();

        void refresh();

        void loadMore();
    }
}
