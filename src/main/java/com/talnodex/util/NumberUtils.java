/*
 * Converts loosely typed values to numbers, numbers to display text, and collections to and from
 * comma separated text, all through static methods. Each parser follows one path: a Number is
 * narrowed directly, anything else becomes trimmed text and is parsed, and blank or unparsable
 * input gives the caller's default instead of an exception. The toX, valueOrDefault and formatX
 * methods forward to these core methods. Every join overload ends in the two-argument join, which
 * does the concatenation.
 */
package com.talnodex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Lenient number parsing (text that is not a number gives the default, 0 unless given), number
 * display, and joining and splitting of comma separated lists.
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The three-argument join calls this once for each item, null items included.
     */
    public interface Mapper<F, T> {
        T map(F item);
    }

    public interface TextConverter<T> {
        String convert(T item);
    }

    // ---- parsing ----

    private static String text(Object value) {
        // null, "" and text of only whitespace all count as absent, so each parser falls back to
        // its default; " 42 " is trimmed to "42".
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        return s.length() == 0 ? null : s;
    }

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defValue) {
        if (value instanceof Number) {
            // A Number is narrowed, not rounded: 3.9 gives 3, and a Long outside the int range
            // keeps only its low 32 bits.
            return ((Number) value).intValue();
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // Handles decimal or exponent text: "12.7" gives 12 and "1e3" gives 1000. intValue
                // keeps only the low 32 bits, so "3000000000" gives -1294967296 and not the
                // default.
                return new BigDecimal(s).intValue();
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static long parseLong(Object value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(Object value, long defValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // The same fallback as in parseInt, so "12.7" is truncated to 12.
                return new BigDecimal(s).longValue();
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static double parseDouble(Object value) {
        return parseDouble(value, 0d);
    }

    public static double parseDouble(Object value, double defValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        try {
            // Double.parseDouble already accepts exponents, "NaN", "Infinity" and a trailing d or
            // f, so "1.5f" gives 1.5 with no BigDecimal step.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int toInt(Object value) {
        return parseInt(value, 0);
    }

    /**
     * Null when the value is not a whole number.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            // A Number is truncated, not rejected: a Double 12.5 gives 12, while the text "12.5"
            // gives null below, where parseInt would give 12.
            return ((Number) value).intValue();
        }
        String s = text(value);
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long toLong(Object value) {
        return parseLong(value, 0L);
    }

    public static long toLong(Object value, long defValue) {
        return parseLong(value, defValue);
    }

    public static long valueOrDefault(Object value, long defValue) {
        return parseLong(value, defValue);
    }

    public static double toDouble(Object value) {
        return parseDouble(value, 0d);
    }

    public static double toDouble(Object value, double defValue) {
        return parseDouble(value, defValue);
    }

    public static float toFloat(Object value) {
        return (float) parseDouble(value, 0d);
    }

    public static double toNumber(Object value) {
        return parseDouble(value, 0d);
    }

    // ---- display ----

    /**
     * Two decimals, rounded half up; with stripZeros trailing zeros are dropped ("12.50" -> "12.5",
     * "3.00" -> "3"). Null shows as "0".
     */
    public static String format(BigDecimal value, boolean stripZeros) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP gives 2.35 for 2.345 and 2.34 for 2.344; the scale of 2 is set before any
        // stripping.
        BigDecimal scaled = value.setScale(2, RoundingMode.HALF_UP);
        if (stripZeros) {
            scaled = scaled.stripTrailingZeros();
            // Stripping "100.00" gives 1E+2 with scale -2; setting the scale to 0 turns it back
            // into plain 100, so the result is "100".
            if (scaled.scale() < 0) {
                scaled = scaled.setScale(0);
            }
        }
        return scaled.toPlainString();
    }

    public static String format(Number value, boolean stripZeros) {
        // Goes through the number's toString, so a Double 0.1 becomes exactly 0.1 and not its
        // binary expansion; a Double NaN or Infinity has no BigDecimal form and throws
        // NumberFormatException.
        return format(value == null ? null : new BigDecimal(value.toString()), stripZeros);
    }

    public static String formatDecimal(BigDecimal value, boolean stripZeros) {
        return format(value, stripZeros);
    }

    public static String formatQuantity(BigDecimal value, boolean stripZeros) {
        return format(value, stripZeros);
    }

    public static String formatNumber(Number value, boolean stripZeros) {
        return format(value, stripZeros);
    }

    /**
     * A byte count as B, KB, MB or GB with at most one decimal: 1536 -> "1.5KB".
     */
    public static String formatFileSize(long size) {
        // Negative sizes also land here and print unchanged: -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until the value is below 1024 or the last unit, TB, is reached: 1048576 is
        // divided twice to 1.0 and gives "1MB", while 2048 TB stays "2048TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // "0.#" rounds to one decimal, half-even, so 1048575 bytes (1023.999 KB) print as
        // "1024KB"; the decimal separator follows the default locale.
        return new DecimalFormat("0.#").format(value) + units[unit];
    }

    public static String formatFileSize(Object size) {
        // Input that is not a number counts as 0 and gives "0B".
        return formatFileSize(parseLong(size, 0L));
    }

    public static boolean isEqual(Object first, Object second) {
        // Uses equals, so Integer 1 and Long 1 are unequal; two nulls are equal.
        return first == null ? second == null : first.equals(second);
    }

    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    // ---- lists ----

    /**
     * The items joined with ",".
     */
    public static String join(Collection<?> items) {
        return join(items, ",");
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                // The separator goes only between items: [a, b, c] gives "a,b,c". A null or empty
                // collection gives "", and a null item is written as "null".
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        return items == null ? "" : join(Arrays.asList(items), separator);
    }

    public static <T> String join(Collection<T> items, String separator, Mapper<? super T, String> mapper) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                // An empty or null collection gives "" here, while the converter overload gives
                // emptyText.
                texts.add(mapper.map(item));
            }
        }
        return join(texts, separator);
    }

    /**
     * The converted items joined with separator, or emptyText when there are none.
     */
    public static <T> String join(Collection<T> items, String separator, String emptyText,
                                  TextConverter<? super T> converter) {
        if (items == null || items.isEmpty()) {
            return emptyText;
        }
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(converter.convert(item));
        }
        return join(texts, separator);
    }

    /**
     * The comma separated parts of text, trimmed, without empty parts.
     */
    public static List<String> splitToList(String text) {
        List<String> result = new ArrayList<>();
        if (text != null) {
            // Parts are trimmed and blank ones dropped: "a, ,b," gives [a, b]. null gives an empty
            // list, never null.
            for (String part : text.split(",")) {
                String s = part.trim();
                if (s.length() > 0) {
                    result.add(s);
                }
            }
        }
        return result;
    }
}
