/*
 * Read-only contract for a card with two text lines on each side, plus its header, tip and type.
 */
package com.talnodex.report.firstpage;

public interface DoubleTextItemModel extends CardItem{
    CharSequence getLeftText1();

    CharSequence getRightText1();

    CharSequence getLeftText2();

    CharSequence getRightText2();

    int getCardType();

    String getWaitingTip();

    int getBackgroundRes();

    String getTitle();
}
