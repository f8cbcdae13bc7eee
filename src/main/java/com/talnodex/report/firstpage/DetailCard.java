package com.talnodex.report.firstpage;

/**
 * The report page's fence card (DetailCardData): today's employees inside and outside their fences.
 */
public class DetailCard extends LineChartItem {
}
