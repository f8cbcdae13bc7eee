/*
 * Concatenates texts into one SpannableStringBuilder so each keeps its spans, with the separator
 * between neighbours.
 */
package com.talnodex.util;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * Joins texts, keeping their styles (spans).
 */
public class SpanTextUtils {

    private SpanTextUtils() {
    }

    public static CharSequence join(List<? extends CharSequence> texts, CharSequence separator) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            // The separator goes only between items: [x, y] with ", " gives "x, y", and an empty
            // list gives empty text.
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(texts.get(i));
        }
        return sb;
    }
}
