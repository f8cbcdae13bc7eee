package com.talnodex.util;

/**
 * Emptiness of a text: null counts as empty.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
