package com.talnodex.usercenter.util;

/**
 * Turns a recognised verify-code text into what the code box takes: the letters and digits only,
 * without spaces or other marks.
 */
public class StringTransformer {

    public String transform(String source) {
        if (source == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
