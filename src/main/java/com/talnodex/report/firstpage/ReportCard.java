package com.talnodex.report.firstpage;

import com.talnodex.report.view.ChartData;

/**
 * Data of a share card (JxcDetailCard): the largest and smallest share and the chart of all shares.
 */
public interface ReportCard extends CardItem {
    CharSequence getMaxText();

    CharSequence getMinText();

    int getStyle();

    String getSubtitle();

    int getBackgroundRes();

    String getTitle();

    /** Null while there is no data. */
    ChartData getPieChart();

    int getChartType();
}
