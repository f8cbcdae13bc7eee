package com.talnodex.report.firstpage;

/**
 * The data a first-page report card binds.
 */
public interface CardItem {

    /**
     * True while the server rests the report, so the card shows its maintenance text.
     */
    default boolean isUnderMaintenance() {
        return false;
    }
}
