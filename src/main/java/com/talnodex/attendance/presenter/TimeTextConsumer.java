/*
 * Adapts the view to an RxJava Consumer that passes each emitted time string to showTime; the cast
 * means only String items may be emitted into it.
 */
package com.talnodex.attendance.presenter;

import io.reactivex.functions.Consumer;

final class TimeTextConsumer implements Consumer {
    private final AttendanceLocationPresenter.AttendanceLocationView view;

    private TimeTextConsumer(AttendanceLocationPresenter.AttendanceLocationView view) {
        this.view = view;
    }

    static Consumer create(AttendanceLocationPresenter.AttendanceLocationView view) {
        return new TimeTextConsumer(view);
    }

    @Override
    public void accept(Object o) {
        view.showTime((String) o);
    }
}
