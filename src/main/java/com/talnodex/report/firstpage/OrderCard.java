package com.talnodex.report.firstpage;

/**
 * The report page's sales ranking card of departments or employees: a LineChartItem whose chart is
 * the ranking's bars with their average line.
 */
public class OrderCard extends LineChartItem {
}
