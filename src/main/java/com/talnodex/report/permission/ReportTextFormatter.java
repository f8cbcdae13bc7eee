/*
 * Builds the styled texts of report cards as spannables. Most public methods forward unchanged to
 * a few builders: styledLabeledText for a label over a value, the four-argument formatCard and
 * highlightValue for one-line texts, formatStyledNumber for a value alone, and formatSpan and
 * buildCompareSpan for comparisons. Each builder appends its pieces to one SpannableStringBuilder
 * through append, which spans only the piece just added, and through appendArrow, which adds a
 * trend arrow as an image. The result is wrapped into a SpannableString. Arrow pictures and dp
 * conversions read the application context, so it must exist when these run.
 */
package com.talnodex.report.permission;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;

/**
 * The texts of the report cards: a value formatted by its type ("number": grouped with at most
 * two decimals, "percent": with a percent sign, anything else as it is) and its unit, in a colour
 * and size, under or beside its label; a trend or comparison code ("1" up, "-1" down, anything
 * else none) adds its arrow. Sizes are in dp, a style of 1 is bold.
 */
public final class ReportTextFormatter {

    /**
     * The grey of labels. It applies only where a label piece is appended with it; the one-line
     * formatCard leaves its label uncoloured.
     */
    private static final int LABEL_COLOR = 0xff999999;

    private ReportTextFormatter() {
    }

    /**
     * The value text of a type: "1234.5" "number" gives "1,234.5", "12" "percent" gives "12%".
     */
    public static String formatValueText(String value, String valueType) {
        // A null value becomes empty text, so neither the later checks nor the plain return hand
        // back null.
        if (value == null) {
            value = "";
        }
        // Whitespace-only text passes isEmpty, then trims to "" and fails BigDecimal, so it comes
        // back unchanged through the catch.
        if ("number".equals(valueType) && !TextUtils.isEmpty(value)) {
            try {
                // A fresh format is made on each call with US symbols, so the grouping comma and
                // the decimal point do not follow the device locale. The default rounding of
                // DecimalFormat (half even) applies: "2.345" gives "2.34" and "1234.567" gives
                // "1,234.57".
                java.text.DecimalFormat format = new java.text.DecimalFormat("#,##0.##",
                        new java.text.DecimalFormatSymbols(java.util.Locale.US));
                // BigDecimal keeps the decimal text exact, so no binary rounding error enters
                // before formatting.
                return format.format(new java.math.BigDecimal(value.trim()));
            } catch (NumberFormatException e) {
                // Text that is not a number, such as "--", is shown as it came, untrimmed.
                return value;
            }
        }
        // A value that already ends in "%" gets no second sign, so "12%" stays "12%".
        if ("percent".equals(valueType) && !TextUtils.isEmpty(value) && !value.endsWith("%")) {
            return value + "%";
        }
        return value;
    }

    // ---- label above value, sized ----

    public static SpannableString formatCard(CharSequence label, String value, String unit, String valueType,
                                             String trend, int color, int valueSize, int labelSize) {
        // Style 0 keeps the value at normal weight.
        return styledLabeledText(label, value, unit, valueType, trend, color, valueSize, labelSize, 0);
    }

    /**
     * This method and the two below forward unchanged to formatCard, so all three give the same
     * text.
     */
    public static SpannableString labeledText(CharSequence label, String value, String unit, String valueType,
                                              String trend, int color, int valueSize, int labelSize) {
        return formatCard(label, value, unit, valueType, trend, color, valueSize, labelSize);
    }

    public static SpannableString buildValueSpan(CharSequence label, String value, String unit, String valueType,
                                                 String trend, int color, int valueSize, int labelSize) {
        return formatCard(label, value, unit, valueType, trend, color, valueSize, labelSize);
    }

    public static SpannableString buildValueText(CharSequence label, String value, String unit, String valueType,
                                                 String trend, int color, int valueSize, int labelSize) {
        return formatCard(label, value, unit, valueType, trend, color, valueSize, labelSize);
    }

    public static SpannableString styledLabeledText(CharSequence label, String value, String unit, String valueType,
                                                    String trend, int color, int valueSize, int labelSize, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Without a label no newline is added, so the value starts the first line.
        if (!TextUtils.isEmpty(label)) {
            // A label size of 0 adds no size span, so the label then takes the view's text size.
            append(builder, label, LABEL_COLOR, labelSize, 0);
            builder.append("\n");
        }
        // The value gets the caller's colour and size, and bold when style is 1.
        append(builder, formatValueText(value, valueType), color, valueSize, style);
        if (!TextUtils.isEmpty(unit)) {
            // The unit sits directly after the value, in the value's colour but at the label's
            // size.
            append(builder, unit, color, labelSize, 0);
        }
        // dp(labelSize) gives pixels; with labelSize 0 that is 0, and appendArrow then falls back
        // to 10 dp. At density 2, a label size of 12 gives a 24 px arrow.
        appendArrow(builder, trend, dp(labelSize));
        return new SpannableString(builder);
    }

    // ---- label and value on one line ----

    public static SpannableString formatCard(CharSequence label, String value, String valueType, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Here the label gets no colour or size span and is followed by one space; a null label
        // leaves only that space before the value.
        builder.append(label == null ? "" : label).append(" ");
        // Size 0 and style 0: the value is only coloured, at the view's size.
        append(builder, formatValueText(value, valueType), color, 0, 0);
        return new SpannableString(builder);
    }

    public static SpannableString formatLabeledNumber(CharSequence label, String value, String valueType, int color) {
        // This method and the three below forward unchanged to the one-line formatCard.
        return formatCard(label, value, valueType, color);
    }

    public static SpannableString labeledNumberText(CharSequence label, String value, String valueType, int color) {
        return formatCard(label, value, valueType, color);
    }

    public static SpannableString formatLabeledValue(CharSequence label, String value, String valueType, int color) {
        return formatCard(label, value, valueType, color);
    }

    public static SpannableString highlightNumber(CharSequence label, String value, String valueType, int color) {
        return formatCard(label, value, valueType, color);
    }

    /**
     * The label, then the value in its colour and size.
     */
    public static SpannableString highlightValue(CharSequence label, String value, int color, int valueSize, int labelSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Unlike in the one-line formatCard, the label here is grey and sized; a labelSize of 0
        // leaves its size to the view.
        append(builder, label == null ? "" : label, LABEL_COLOR, labelSize, 0);
        builder.append(" ");
        // The value is put in as given, without formatValueText.
        append(builder, value == null ? "" : value, color, valueSize, 0);
        return new SpannableString(builder);
    }

    /**
     * The label, then a rate in its colour; a positive rate gets a plus sign, a number a percent.
     */
    public static SpannableString rateText(String label, String rate, int color, int size) {
        // A missing rate shows as "-".
        String text = rate == null ? "-" : rate;
        try {
            // parseDouble decides whether the rate is a number. "5" becomes "+5%", "-3.2" becomes
            // "-3.2%", and "0" becomes "0%" because only d > 0 gets a plus. "5%" fails to parse
            // and stays as it is.
            double d = Double.parseDouble(text);
            text = (d > 0 ? "+" : "") + text + "%";
        } catch (NumberFormatException e) {
            // "-" and other marks stay as they are
        }
        // The label size is 0, so only the rate is sized.
        return highlightValue(label, text, color, size, 0);
    }

    // ---- value alone ----

    public static SpannableString formatCard(String value, String valueType, String unit, int size) {
        // A colour of 0 adds no colour span, so the value and unit keep the view's colour.
        return styledNumberText(value, valueType, unit, size, 0, 0);
    }

    public static SpannableString formatNumber(String value, String valueType, String unit, int size) {
        // This method and the three below forward unchanged to formatCard.
        return formatCard(value, valueType, unit, size);
    }

    public static SpannableString numberText(String value, String valueType, String unit, int size) {
        return formatCard(value, valueType, unit, size);
    }

    public static SpannableString formatValue(String value, String valueType, String unit, int size) {
        return formatCard(value, valueType, unit, size);
    }

    public static SpannableString formatAmount(String value, String valueType, String unit, int size) {
        return formatCard(value, valueType, unit, size);
    }

    public static SpannableString formatCard(String value, String valueType, String unit, int size, int color) {
        return styledNumberText(value, valueType, unit, size, color, 0);
    }

    /**
     * This method and the three below forward unchanged to the coloured formatCard.
     */
    public static SpannableString formatColoredNumber(String value, String valueType, String unit, int size, int color) {
        return formatCard(value, valueType, unit, size, color);
    }

    public static SpannableString coloredNumberText(String value, String valueType, String unit, int size, int color) {
        return formatCard(value, valueType, unit, size, color);
    }

    public static SpannableString formatColoredAmount(String value, String valueType, String unit, int size, int color) {
        return formatCard(value, valueType, unit, size, color);
    }

    /**
     * The value in size and colour (0 keeps the view's own colour), then its unit.
     */
    public static SpannableString styledNumberText(String value, String valueType, String unit, int size, int color, int style) {
        // The value and the unit share one size here.
        return formatStyledNumber(value, valueType, unit, size, size, color, style);
    }

    public static SpannableString formatStyledNumber(String value, String valueType, String unit, int valueSize,
                                                     int unitSize, int color, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The value goes through formatValueText; a null value gives empty text and therefore no
        // spans.
        append(builder, formatValueText(value, valueType), color, valueSize, style);
        if (!TextUtils.isEmpty(unit)) {
            // The unit takes unitSize and the value's colour and is never bold.
            append(builder, unit, color, unitSize, 0);
        }
        return new SpannableString(builder);
    }

    // ---- comparisons ----

    /**
     * prefix, then text in colour, then the arrow of iconCode at iconSize pixels; the arrow stands
     * before the text when iconPosition is 1.
     */
    public static SpannableString formatSpan(String prefix, String text, String iconCode, int iconPosition,
                                             int color, int iconSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The prefix is appended without any span.
        builder.append(prefix == null ? "" : prefix);
        // With iconPosition 1 the arrow comes first and the text follows it; any other value puts
        // the arrow after the text. There is no arrow at all unless iconCode is "1" or "-1".
        if (iconPosition == 1) {
            appendArrow(builder, iconCode, iconSize);
        }
        // The text is coloured only and keeps the view's size.
        append(builder, text == null ? "" : text, color, 0, 0);
        if (iconPosition != 1) {
            appendArrow(builder, iconCode, iconSize);
        }
        return new SpannableString(builder);
    }

    public static SpannableString buildColoredText(String prefix, String text, String iconCode, int iconPosition,
                                                   int color, int iconSize) {
        return formatSpan(prefix, text, iconCode, iconPosition, color, iconSize);
    }

    /**
     * The comparison label in its colour, then the compared percent in the colour of the result,
     * with the arrow of the result code ("1" up, "-1" down).
     */
    public static SpannableString buildCompareSpan(String label, String percent, String compared, int labelColor,
                                                   int valueColor, int statType) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Both the label and the percent keep the view's size; only their colours differ.
        append(builder, label == null ? "" : label, labelColor, 0, 0);
        append(builder, percent == null ? "" : percent, valueColor, 0, 0);
        // The arrow here is always 10 dp, whatever the text size.
        appendArrow(builder, compared, dp(10));
        return new SpannableString(builder);
    }

    private static void append(SpannableStringBuilder builder, CharSequence text, int color, int sizeDp, int style) {
        // start and end bound only the piece added now, so its spans never reach earlier pieces.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // An empty piece adds no spans.
        if (start == end) {
            return;
        }
        // A colour of 0 means keeping the view's colour, so a fully transparent colour cannot be
        // asked for through this method.
        if (color != 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second argument true makes AbsoluteSizeSpan read sizeDp as density-independent
        // pixels rather than raw pixels.
        if (sizeDp > 0) {
            builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only style 1 is read; any other value gives normal weight.
        if (style == 1) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendArrow(SpannableStringBuilder builder, String code, int sizePx) {
        int res;
        // Only the exact codes "1" and "-1" draw an arrow; "0", null or "+1" add nothing, not even
        // a space.
        if ("1".equals(code)) {
            res = R.drawable.figures_up;
        } else if ("-1".equals(code)) {
            res = R.drawable.figures_down;
        } else {
            return;
        }
        // The drawable is loaded from the application context on every call.
        Drawable drawable = ContextCompat.getDrawable(SOSApplication.getAppContext(), res);
        if (drawable == null) {
            return;
        }
        // A non-positive size falls back to 10 dp.
        int size = sizePx > 0 ? sizePx : dp(10);
        // The bounds are square, so the arrow is drawn at size by size pixels whatever the
        // drawable's own proportions.
        drawable.setBounds(0, 0, size, size);
        int start = builder.length();
        // ImageSpan needs a character to replace. The appended space carries the picture, so the
        // arrow sits straight after the text before it, with no gap.
        builder.append(" ");
        builder.setSpan(new ImageSpan(drawable), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int dp(int dp) {
        float density = SOSApplication.getAppContext().getResources().getDisplayMetrics().density;
        // The result is rounded to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving
        // 28 px; at density 1.5 it gives 15.
        return (int) (dp * density + 0.5f);
    }
}
