package com.talnodex.report.view;

/**
 * Horizontal reference line of a chart at a value (an average, a target), in a colour.
 */
public class ReferenceLine {
    private final int value;
    private final int color;

    public ReferenceLine(int value, int color) {
        this.value = value;
        this.color = color;
    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
