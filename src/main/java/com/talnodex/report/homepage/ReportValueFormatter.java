package com.talnodex.report.homepage;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.plugin.entity.ReportItem;

/**
 * The figures of a home page report card: an item's value formatted by its value type, in a size
 * given in pixels, with its name under it in a smaller grey text (formatValue, or formatStyledValue
 * with the value in bold), or the value alone (formatSingleValue, whose name the card shows apart).
 */
public final class ReportValueFormatter {

    private static final int NAME_COLOR = 0xff999999;

    private ReportValueFormatter() {
    }

    public static SpannableStringBuilder formatValue(ReportItem item, int valueSize, int nameSize) {
        return build(item, valueSize, nameSize, false);
    }

    public static SpannableStringBuilder formatStyledValue(ReportItem item, int valueSize, int nameSize) {
        return build(item, valueSize, nameSize, true);
    }

    public static SpannableStringBuilder formatSingleValue(ReportItem item, int valueSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendValue(builder, item, valueSize, false);
        return builder;
    }

    private static SpannableStringBuilder build(ReportItem item, int valueSize, int nameSize, boolean bold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendValue(builder, item, valueSize, bold);
        if (item != null && !TextUtils.isEmpty(item.getName())) {
            builder.append("\n");
            int start = builder.length();
            builder.append(item.getName());
            builder.setSpan(new AbsoluteSizeSpan(nameSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static void appendValue(SpannableStringBuilder builder, ReportItem item, int valueSize, boolean bold) {
        String value = item == null ? "" : ReportTextFormatter.formatValueText(item.getValue(), item.getValueType());
        int start = builder.length();
        builder.append(TextUtils.isEmpty(value) ? "-" : value);
        builder.setSpan(new AbsoluteSizeSpan(valueSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
