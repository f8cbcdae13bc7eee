package com.talnodex.report.view;

/**
 * One part of a summary bar: its length in percent and its colour.
 */
public class ChartSegment {
    private final int percent;
    private final int color;

    public ChartSegment(int percent, int color) {
        this.percent = percent;
        this.color = color;
    }

    public int getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }
}
