package com.talnodex.report.firstpage;

import com.talnodex.report.view.ChartLegend;

import java.util.List;

/**
 * Data of a summary card (BaseCard): a title and status line, two left texts, a number with its label,
 * and a trend chart of labelled points. The visit summary (FirstPageSummary) and the order trend
 * (OrderTrendCard) name the same parts in their own words; the card's names fall back on the visit
 * summary's, and those on the order trend's.
 */
public interface CustomerCardContract extends CardItem {

    /** One point of the card's chart. */
    class CustomerCardItem {
        public String label;
        public float value;
        public String valueText;
        public float barLength;
    }

    default String getTitle() {
        return getVisitLabel();
    }

    default String getSubtitle() {
        return getDateText();
    }

    default CharSequence getLeftText1() {
        return getAvgVisitText();
    }

    default CharSequence getLeftText2() {
        return getYesterdayVisitText();
    }

    default CharSequence getRightNumber() {
        return getLastVisitText();
    }

    default CharSequence getRightText() {
        return getYesterdayLabel();
    }

    default List<CustomerCardItem> getItems() {
        return getVisitItems();
    }

    default int getColor() {
        return getAccentColor();
    }

    default ChartLegend getLegendFormatter() {
        return createFormatter();
    }

    default boolean isTrendVisible() {
        return showBars();
    }

    /** "1" up, "0" flat, "-1" down; null shows no trend. */
    default String getTrend() {
        return null;
    }

    int getBackgroundRes();

    /** The report screen the card opens; -1 leaves it to the card. */
    default int getCardType() {
        return -1;
    }

    // the visit summary's names

    default String getVisitTotal() {
        return null;
    }

    default String getDateText() {
        return getDataTitle();
    }

    default String getVisitLabel() {
        return getTrendTitle();
    }

    default CharSequence getAvgVisitText() {
        return getLeftCardText();
    }

    default CharSequence getYesterdayVisitText() {
        return getRightCardText();
    }

    default CharSequence getLastVisitText() {
        return getMidCardText();
    }

    default CharSequence getYesterdayLabel() {
        return getMidCompareText();
    }

    default List<CustomerCardItem> getVisitItems() {
        return getEntries();
    }

    default int getColumnCount() {
        return 1;
    }

    default int getAccentColor() {
        return getChartColor();
    }

    default boolean showBars() {
        return isChartVisible();
    }

    default ChartLegend createFormatter() {
        return getValueFormatter();
    }

    // the order trend's names

    default String getChartKey() {
        return null;
    }

    default String getDataTitle() {
        return null;
    }

    default String getTrendTitle() {
        return null;
    }

    default CharSequence getLeftCardText() {
        return null;
    }

    default CharSequence getRightCardText() {
        return null;
    }

    default CharSequence getMidCardText() {
        return null;
    }

    default CharSequence getMidCompareText() {
        return null;
    }

    /** Points drawn as bars of barLength, labelled with valueText. */
    default List<CustomerCardItem> getEntries() {
        return null;
    }

    default int getBarWidth() {
        return 0;
    }

    default int getChartColor() {
        return 0;
    }

    default boolean isChartVisible() {
        return false;
    }

    default ChartLegend getValueFormatter() {
        return null;
    }
}
