package com.talnodex.lib.common.utils;

/**
 * Text comparison where null equals only null.
 */
public class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
