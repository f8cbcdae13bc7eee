package com.talnodex.schedule.report.view;

/**
 * What ReportAuthPresenter shows of a schedule type's report template rules.
 */
public interface ReportAuthView {
    void showLoading();

    /**
     * @param hasFactors   the report has factors, or the user has no authority to set any
     * @param allowOther   other templates may be used
     * @param pluginOther  other templates may be used and plugins are on
     */
    void showAuthState(boolean hasFactors, boolean allowOther, boolean pluginOther);
}
