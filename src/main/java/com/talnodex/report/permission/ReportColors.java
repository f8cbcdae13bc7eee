package com.talnodex.report.permission;

/**
 * Colours of the slices of the report pie charts, in the order the slices are drawn.
 */
public final class ReportColors {
    public static final int[] colors = {
            0xFF1E88E5, 0xFFFB8C00, 0xFF43A047, 0xFFE53935, 0xFF8E24AA,
            0xFF00ACC1, 0xFFFDD835, 0xFF6D4C41, 0xFF546E7A, 0xFFD81B60
    };

    private ReportColors() {
    }
}
