package com.talnodex.report.permission;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number texts of the reports. Values show with thousands separators and at most two decimals
 * (12,345.6); amounts always with two decimals (12,345.60); formatDecimal gives two decimals
 * without separators (12345.60). Rounding is half up.
 */
public final class DecimalFormatter {

    private DecimalFormatter() {
    }

    private static DecimalFormat pattern(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    public static String format(double value) {
        return pattern("#,##0.##").format(value);
    }

    public static String format(BigDecimal value) {
        return value == null ? format(0.0D) : pattern("#,##0.##").format(value);
    }

    public static String formatValue(double value) {
        return format(value);
    }

    public static String formatNumber(BigDecimal value) {
        return format(value);
    }

    public static String formatAmount(double value) {
        return pattern("#,##0.00").format(value);
    }

    public static String formatAmount(BigDecimal value) {
        return value == null ? formatAmount(0.0D) : pattern("#,##0.00").format(value);
    }

    public static String formatDecimal(double value) {
        return pattern("0.00").format(value);
    }
}
