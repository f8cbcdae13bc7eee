package com.talnodex.report;

/**
 * A report screen or table as its presenter drives it: the loaded data, the loading state, a
 * message and a failed request.
 *
 * @param <T> the report's data
 */
public interface ReportView<T> {

    void onDataLoaded(T data);

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void onRequestFailed();

    void showError();
}
