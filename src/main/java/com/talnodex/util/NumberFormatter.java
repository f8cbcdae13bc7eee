/*
 * Formats BigDecimal values as text through one rule, the five-argument format, which every other
 * format-style method forwards to with fixed defaults. Formatting always uses US symbols, so the
 * decimal point is '.' and the group separator ',' whatever the device locale. The class also
 * divides, computes percentages, converts loose values to numbers with 0 on failure, and spreads
 * chart colours.
 */
package com.talnodex.util;

import android.graphics.Color;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Display of amounts, prices and quantities. A value is rounded half up to at most maxScale
 * decimals; with stripZeros the trailing zeros are dropped down to minScale decimals, else all
 * maxScale decimals are shown; with grouping thousands are separated by ",". Null shows as 0.
 * Examples: (12.5, 0, 2, false, false) -> "12.50"; (12.5, 0, 2, false, true) -> "12.5";
 * (1234.5, 0, 2, true, true) -> "1,234.5".
 */
public class NumberFormatter {

    /**
     * One shared constant 100; the four names after it refer to the same object.
     */
    public static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final BigDecimal PERCENT_BASE = HUNDRED;
    public static final BigDecimal PERCENT_FACTOR = HUNDRED;
    public static final BigDecimal PERCENT_RATIO = HUNDRED;
    public static final BigDecimal RATE_BASE = HUNDRED;

    /**
     * formatWithSign puts this sign directly before the number, with no space.
     */
    private static final String CURRENCY_SIGN = "¥";

    private NumberFormatter() {
    }

    // ---- the one formatting rule ----

    public static String format(BigDecimal value, int minScale, int maxScale, boolean grouping, boolean stripZeros) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // Rounding happens once here, and a negative maxScale is treated as 0: 2.345 with maxScale
        // 2 becomes 2.35, and 7 becomes 7.00.
        BigDecimal scaled = value.setScale(Math.max(0, maxScale), RoundingMode.HALF_UP);
        int digits = scaled.scale();
        if (stripZeros) {
            BigDecimal stripped = scaled.stripTrailingZeros();
            // Shown decimals are the stripped scale, raised to at least minScale and capped at
            // maxScale: 12.50 strips to 12.5 and shows one decimal, while 1200 strips to 1.2E+3
            // with scale -2, which the Math.max clamps to 0.
            digits = Math.max(Math.max(0, minScale), Math.max(0, stripped.scale()));
            digits = Math.min(digits, scaled.scale());
        }
        // "#,##0" groups thousands and keeps at least one integer digit, so 0.5 shows as "0.5",
        // not ".5".
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        // digits is never below the stripped scale, so only zeros lie beyond the pattern's
        // decimals and this rounding mode cannot change the shown value.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(scaled);
    }

    public static String format(BigDecimal value, int scale, boolean grouping, boolean stripZeros) {
        return format(value, 0, scale, grouping, stripZeros);
    }

    public static String format(BigDecimal value, int scale, boolean grouping) {
        return format(value, 0, scale, grouping, false);
    }

    public static String format(BigDecimal value, int scale) {
        return format(value, 0, scale, false, false);
    }

    // ---- other names of the same rule ----

    public static String formatNumber(BigDecimal value, int minScale, int maxScale, boolean grouping, boolean stripZeros) {
        return format(value, minScale, maxScale, grouping, stripZeros);
    }

    public static String formatCount(BigDecimal value, int minScale, int maxScale, boolean grouping, boolean stripZeros) {
        return format(value, minScale, maxScale, grouping, stripZeros);
    }

    public static String formatWithDigits(BigDecimal value, int minScale, int maxScale, boolean grouping, boolean stripZeros) {
        return format(value, minScale, maxScale, grouping, stripZeros);
    }

    public static String formatWithScaleRange(BigDecimal value, int minScale, int maxScale, boolean grouping, boolean stripZeros) {
        return format(value, minScale, maxScale, grouping, stripZeros);
    }

    public static String formatDecimal(BigDecimal value, int minScale, int maxScale, boolean grouping, boolean stripZeros) {
        return format(value, minScale, maxScale, grouping, stripZeros);
    }

    public static String formatDecimal(BigDecimal value, int scale, boolean grouping, boolean stripZeros) {
        return format(value, scale, grouping, stripZeros);
    }

    public static String formatDecimal(BigDecimal value, int scale, boolean grouping) {
        return format(value, scale, grouping);
    }

    public static String formatDecimal(BigDecimal value, int scale) {
        return format(value, scale);
    }

    public static String formatFixed(BigDecimal value, int scale, boolean grouping, boolean stripZeros) {
        return format(value, scale, grouping, stripZeros);
    }

    public static String formatScale(BigDecimal value, int scale, boolean grouping, boolean stripZeros) {
        return format(value, scale, grouping, stripZeros);
    }

    public static String formatWithScale(BigDecimal value, int scale, boolean grouping) {
        return format(value, scale, grouping);
    }

    public static String formatDouble(double value, int scale, boolean grouping) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 is formatted as 0.1
        // and not as its long binary expansion.
        return format(BigDecimal.valueOf(value), scale, grouping);
    }

    /**
     * An amount of money: grouped, with all scale decimals.
     */
    public static String formatMoney(BigDecimal value, int scale) {
        // With scale 2, 1234.5 gives "1,234.50".
        return format(value, 0, scale, true, false);
    }

    /**
     * A price with two decimals.
     */
    public static String formatPrice(BigDecimal value, boolean grouping, boolean stripZeros) {
        // 9.999 with stripZeros rounds to 10.00 and shows "10"; without stripZeros it shows
        // "10.00".
        return format(value, 0, 2, grouping, stripZeros);
    }

    /**
     * The currency sign followed by the formatted value.
     */
    public static String formatWithSign(BigDecimal value, int scale, boolean grouping, boolean stripZeros) {
        return CURRENCY_SIGN + format(value, scale, grouping, stripZeros);
    }

    // ---- numbers ----

    /**
     * a / b with at most two decimals, as text; "0" when b is 0.
     */
    public static String divide(Number a, Number b) {
        // A null on either side or a zero divisor gives "0" before any BigDecimal is built.
        if (b == null || b.doubleValue() == 0 || a == null) {
            return "0";
        }
        // Both sides are built from their text, so a Double 0.1 stays exactly 0.1. toPlainString
        // avoids exponent form: 100 / 1 is 100.00, stripped to 1E+2, and printed as "100"; 10 / 4
        // gives "2.5".
        return new BigDecimal(a.toString()).divide(new BigDecimal(b.toString()), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * value as a whole percentage of max (truncated); 0 when max is 0.
     */
    public static int percentOf(float value, float max) {
        // Truncates toward zero and does not clamp: 2 of 3 gives 66, and a value above max gives
        // more than 100.
        return max == 0 ? 0 : (int) (value * 100 / max);
    }

    public static BigDecimal round(double value, int scale) {
        // The double is taken through its decimal text before rounding; a negative scale rounds to
        // tens, hundreds and so on.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
    }

    public static float toFloat(Object value) {
        return (float) NumberUtils.parseDouble(value, 0d);
    }

    public static float parseFloat(Object value) {
        return toFloat(value);
    }

    public static int toInt(Object value) {
        // toInt, parseLong and toFloat all pass 0 to NumberUtils as the default value.
        return NumberUtils.parseInt(value, 0);
    }

    public static long parseLong(Object value) {
        return NumberUtils.parseLong(value, 0L);
    }

    /**
     * The number in text, 0 when it is not one.
     */
    public static BigDecimal parseDecimal(String text) {
        return toBigDecimal(text);
    }

    public static BigDecimal toBigDecimal(Object value) {
        // A BigDecimal comes back as the same object; anything else goes through its trimmed text,
        // so " 12.5 " reads as 12.5, while "" or "abc" gives ZERO.
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * count colours spread evenly round the colour wheel, for the slices of a chart.
     */
    public static int[] generateColors(int count) {
        // A negative count gives an empty array. Hues step by 360 / count, so 4 colours get hues
        // 0, 90, 180 and 270 and never wrap back to the first; saturation 0.6 and value 0.9 are
        // the same for all.
        int[] colors = new int[Math.max(0, count)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / colors.length, 0.6f, 0.9f});
        }
        return colors;
    }
}
