package com.talnodex.visit.contract;

import com.talnodex.visit.entity.ScheduleFilter;

/**
 * Groups the route-screen callback types.
 */
public interface RouteCallbacks {

    interface Consumer<T> {
        void accept(T value);
    }

    /**
     * Besides the success and failure paths, implementations also get accept(Done) through
     * Consumer.
     */
    interface RouteResultCallback extends Consumer<Done> {
        void onSuccess(ScheduleFilter filter);

        void onFailure(int code);

    }

    interface Done {
        void onDone();
    }
}
