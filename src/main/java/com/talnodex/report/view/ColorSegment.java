package com.talnodex.report.view;

/**
 * A line across a chart at a value (an average), in a colour, with an optional text.
 */
public class ColorSegment extends ChartSegment {
    private final String text;

    public ColorSegment(int value, int color) {
        this(value, color, null);
    }

    public ColorSegment(int value, int color, String text) {
        super(value, color);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
