package com.talnodex.visit.view;

/**
 * View of {@link com.talnodex.visit.presenter.ScheduleTimeShiftPresenter}: a loader while the new
 * time is posted, and the answer when the server has moved the schedule.
 */
public interface ScheduleTimeShiftView {
    void showLoading();

    void hideLoading();

    void onTimeChanged();
}
