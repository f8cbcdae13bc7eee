package com.talnodex.util;

import android.util.Base64;

/**
 * The transport encoding of command-message content: Base64 text.
 */
public class StringCodec {

    private StringCodec() {
    }

    /**
     * The bytes of Base64 text; null when the text is not Base64.
     */
    public static byte[] decode(String content) {
        if (content == null) {
            return null;
        }
        try {
            return Base64.decode(content, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
