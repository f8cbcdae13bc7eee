/*
 * Contracts between the approval select and search screens and their presenters. Both presenter
 * kinds expose isSelected through SelectionChecker, which the row holder uses for its checkbox,
 * while the views supply a search word or show the chosen filters.
 */
package com.talnodex.approval.selectapproval;

import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.commonfilters.entity.FilterItem;

import java.util.ArrayList;

public interface ApprovalSelectContract {
    interface SelectionChecker {

        boolean isSelected(ApprovalProcess process);
    }

    interface SelectPresenter extends SelectionChecker {

    }

    interface SearchPresenter extends SelectionChecker {

    }

    interface SearchWordProvider {
        String getSearchWord();
    }

    interface FilterView {
        void showFilters(ArrayList<FilterItem> items);

        void onFilterClick();
    }

    interface ApprovalPresenter {
        void onConfirm();

        void onRefresh();

        void onCancel();
    }
}
