package com.talnodex.attendance.presenter;

import io.reactivex.c.e;

final class TimeTextConsumer implements e {
    private final AttendanceLocationPresenter.AttendanceLocationView view;

    private TimeTextConsumer(AttendanceLocationPresenter.AttendanceLocationView view) {
        this.view = view;
    }

    static e create(AttendanceLocationPresenter.AttendanceLocationView view) {
        return new TimeTextConsumer(view);
    }

    @Override
    public void a(Object o) {
        view.showTime((String) o);
    }
}
