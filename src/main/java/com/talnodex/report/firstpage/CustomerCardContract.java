package com.talnodex.report.firstpage;

import com.talnodex.report.view.ChartLegend;

import java.util.List;

/**
 * Data of a summary card (BaseCard): a title and status line, two left texts, a number with its label,
 * and a trend chart of labelled points. The visit summary (FirstPageSummary) names the same parts in its
 * own words; the card's names fall back on them.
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
        return null;
    }

    default String getVisitLabel() {
        return null;
    }

    default CharSequence getAvgVisitText() {
        return null;
    }

    default CharSequence getYesterdayVisitText() {
        return null;
    }

    default CharSequence getLastVisitText() {
        return null;
    }

    default CharSequence getYesterdayLabel() {
        return null;
    }

    default List<CustomerCardItem> getVisitItems() {
        return null;
    }

    default int getColumnCount() {
        return 1;
    }

    default int getAccentColor() {
        return 0;
    }

    default boolean showBars() {
        return false;
    }

    default ChartLegend createFormatter() {
        return null;
    }
}
