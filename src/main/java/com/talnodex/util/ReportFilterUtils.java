package com.talnodex.util;

/**
 * Copies of report filters, as {@link FilterUtils} makes them.
 */
public class ReportFilterUtils {

    private ReportFilterUtils() {
    }

    public static <T> T copy(T filter) {
        return FilterUtils.copy(filter);
    }
}
