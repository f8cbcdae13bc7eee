/*
 * Rebuilds the text an edit would produce and refuses the edit when that text parses to a number
 * above maxValue. An empty text, a lone "." or "-", or text that does not parse is let through.
 */
package com.talnodex.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * Refuses an edit that would make the field's number greater than the maximum.
 */
public class MaxValueInputFilter implements InputFilter {
    private final BigDecimal maxValue;

    public MaxValueInputFilter(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text before the edited range, then the inserted part, then the text after the range.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || ".".equals(result) || "-".equals(result)) {
            return null;
        }
        try {
            if (new BigDecimal(result).compareTo(maxValue) > 0) {
                // With a maximum of 100 and the text "99", typing "9" would give 999, so an empty
                // replacement refuses it. A deletion returns null and is kept.
                return end > start ? "" : null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
