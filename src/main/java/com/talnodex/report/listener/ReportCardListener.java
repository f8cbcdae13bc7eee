package com.talnodex.report.listener;

/**
 * What the report page hears from its loading tasks: a report (or one card's report, type
 * "refresh_single_report") refreshed or failed, and a card's selection changed.
 */
public interface ReportCardListener {

    void onReportRefreshed(boolean success, String type);

    void onSelectionChanged(String tag, int index);
}
