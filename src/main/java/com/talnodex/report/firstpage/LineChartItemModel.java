/*
 * Read-only contract for a line-chart card: two left texts, a right number and text, header, tip
 * and type.
 */
package com.talnodex.report.firstpage;

public interface LineChartItemModel extends CardItem{
    CharSequence getLeftText1();

    CharSequence getLeftText2();

    CharSequence getRightNumber();

    CharSequence getRightText();

    int getCardType();

    String getWaitingTip();

    int getBackgroundRes();

    String getTitle();
}
