package com.talnodex.sercurity.util.codec;

import android.util.Base64;

/**
 * Text form of key and cipher bytes: Base64 without line breaks.
 */
public class CryptoCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks in the text are ignored.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
