package com.talnodex.report.view;

/**
 * One slice of a PieView: its key, its value and its colour.
 */
public class PieEntry {
    private final String key;
    private final float value;
    private final int color;

    public PieEntry(String key, float value, int color) {
        this.key = key;
        this.value = value;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
