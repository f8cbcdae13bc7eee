/*
 * Declares a generic Consumer, a result callback for ScheduleFilter success or int-coded failure,
 * and a Done signal.
 */
package com.talnodex.visit.contract;

import com.talnodex.visit.entity.ScheduleFilter;

public interface ScheduleCallbacks {


    interface Consumer<T> {
        void accept(T value);
    }

    interface ListResultCallback extends Consumer<Done> {
        void onSuccess(ScheduleFilter data);

        void onFailure(int res);


    }

    interface Done {
        void onDone();


    }

}
