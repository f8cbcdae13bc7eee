package com.talnodex.visit.contract;

import com.talnodex.visit.entity.ScheduleFilter;

/**
 * Groups the route-screen callback types.
 */
public interface RouteCallbacks {

    interface Consumer<T> {
        void setPresenter(T value);
    }

    /**
     * Besides the success and failure paths, implementations also get setPresenter(Done) through
     * Consumer.
     */
    interface RouteResultCallback extends Consumer<Done> {
        void showSchedule(ScheduleFilter filter);

        void showError(int code);

    }

    interface Done {
        void loadData();
    }
}
