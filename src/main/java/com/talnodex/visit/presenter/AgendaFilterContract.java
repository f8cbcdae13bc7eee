package com.talnodex.visit.presenter;

import com.talnodex.visit.activity.SubAgendaFiltersActivity.AgendaFilter;

import java.util.List;

/**
 * What SubAgendaFiltersEditActivity asks of the presenter that keeps the agenda filters of one use
 * (PARAM_USEDIN): the schedule's filters (visit.http.AgendaFilterPresenter) or the customer's.
 */
public interface AgendaFilterContract {

    interface AgendaFilterView {
        /**
         * The stored filters of the use, in their order; an empty list when none are stored.
         */
        List<AgendaFilter> loadFilters(int usedIn);

        /**
         * Stores the edited filters (names, default, range) in place of the old ones.
         */
        void saveFilters(List<AgendaFilter> filters);
    }
}
