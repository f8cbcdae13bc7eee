package com.talnodex.report.homepage;

import java.io.Serializable;

/**
 * The home page report card ({@link HomePageReportFragment}) and its presenter.
 */
public interface HomePageContract {

    interface HomePageView {
        /**
         * The card's report: a ReportConfig, or a PluginReport for a plugin card.
         */
        void showData(Serializable data);

        void hideProgress();
    }
}
