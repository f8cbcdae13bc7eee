/*
 * Defines the two sides of a paged list screen. View2 takes display commands: loading, refresh and
 * load-more state, data, empty, error and toast. Presenter answers the view's pull-to-refresh and
 * load-more gestures.
 */
package com.talnodex.common.page.data.custom.list;

import android.support.annotation.NonNull;

import com.talnodex.common.page.data.DataItem;

import java.util.List;

public interface DataListContract {

    interface View2 {

        void setPresenter(@NonNull Presenter presenter);

        void showLoading();

        void hideLoading();

        void setRefreshing(boolean refreshing);

        void setLoadMoreEnabled(boolean enabled);

        void stopRefresh();

        void stopLoadMore();

        void showData(List<DataItem> data);

        void showEmpty();

        void showError(int errorCode, String errorMessage);

        void showToast(String message);

    }

    interface Presenter {

        void refresh();

        void loadMore();

    }
}
