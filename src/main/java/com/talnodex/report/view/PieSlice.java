package com.talnodex.report.view;

/**
 * One slice of a pie: its size (any unit, the slices are shown as shares of their sum) and colour.
 */
public class PieSlice {
    private final float value;
    private final int color;

    public PieSlice(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
