package com.talnodex.report.presenter;

import com.talnodex.report.ReportView;

/**
 * Presenter of a report table: the report's code and name from the screen's arguments. The table
 * screens that load their own data (the order tables) keep it as is; a report that loads by its
 * code overrides {@link #loadData()}.
 */
public class ReportPresenter<T, V extends ReportView<T>> extends BasePresenter<V> {
    protected String reportCode;
    protected String reportName;

    public ReportPresenter(V view) {
        super(view);
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void loadData() {
    }

    /**
     * The table's view is gone: later answers are dropped.
     */
    public void release() {
        detach();
    }
}
