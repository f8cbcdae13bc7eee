package com.talnodex.report.firstpage;

/**
 * The report page's ranking card (customers by order amount, goods sales): a LineChartItem whose chart
 * is the ranking's bars.
 */
public class RankCard extends LineChartItem {

    /**
     * The card's report type comes from its data; the page passes the subscription's type.
     */
    public RankCard(String type) {
    }
}
