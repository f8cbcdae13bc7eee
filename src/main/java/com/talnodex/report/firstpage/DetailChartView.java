package com.talnodex.report.firstpage;

/**
 * The report page's trajectory card (ChartDataView): today's employees online and their trajectories.
 */
public class DetailChartView extends LineChartItem {
}
