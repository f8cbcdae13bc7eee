/*
 * Groups the small interfaces the approval tab screens use. ListRefresher adds nothing to
 * ListLoader and is what ApprovalListPresenter implements. TitleProvider is how that presenter
 * reads the search keyword from ApprovalSearchActivity. FilterListView extends HasMoreChecker and
 * FilterView extends ListStatus, so implementers must also provide hasMore, or load and canLoad.
 */
package com.talnodex.approval.tab;

import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ApprovalTabContract {
    interface ItemActionListener {
        void select(int pos);

        void reset();
    }

    interface FilterListView extends HasMoreChecker {
        void refresh();

        void setPresenter(DataListContract.View2 listPage);

        void showFilters(Map map, List<FilterItem> filterItems);

        void setLoading(boolean isLoading);

        void canLoad();
    }

    interface HasMoreChecker {
        boolean hasMore();
    }

    interface ListLoader {
        void load();

        void setListener(DataListContract.View2 listener);
    }

    interface Releasable {
        void release();
    }

    interface FilterView extends ListStatus {
        void setFilterItems(ArrayList<FilterItem> filterItems);

        void stopLoadMore();
    }

    interface ListStatus {
        void load();

        boolean canLoad();
    }

    interface ListRefresher extends ListLoader {
    }

    interface TitleProvider {
        String getKeyword();
    }
}
