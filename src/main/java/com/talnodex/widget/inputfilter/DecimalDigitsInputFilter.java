package com.talnodex.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field to at most the given count of digits after the decimal point (none and no
 * point at all for 0). An edit that would break the rule is dropped.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int digits;

    public DecimalDigitsInputFilter(int digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point < 0) {
            return null;
        }
        if (digits <= 0 || result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > digits) {
            // Rejecting a deletion would keep the old text; only insertions are refused.
            return end > start ? "" : null;
        }
        return null;
    }
}
