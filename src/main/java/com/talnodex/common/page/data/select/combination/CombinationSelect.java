package com.talnodex.common.page.data.select.combination;

import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * Selection by browsing a tree and by searching, with a bar of what is chosen.
 */
public interface CombinationSelect {

    /**
     * The state of a selection page, shown by a {@link DataSelectFragment}.
     */
    interface CombinationSelector {

        void attachTo(DataSelectFragment fragment);

        /**
         * The rows shown now: the current level, or the search results while searching.
         */
        List<DataItem> getRows();

        List<DataItem> getSelected();

        boolean isSelected(DataItem item);

        boolean canGoBack();

        void goBack();

        void onRowClick(DataItem item);

        void search(String keyword);

        void confirm();
    }
}
