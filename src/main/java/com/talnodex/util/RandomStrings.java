package com.talnodex.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random text and numbers: tags, codes and request codes that must differ from call to call.
 */
public class RandomStrings {

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final Random RANDOM = new SecureRandom();

    private RandomStrings() {
    }

    /**
     * length letters and digits.
     */
    public static String generate(int length) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(out);
    }

    public static String next() {
        return generate(8);
    }

    /**
     * A non-negative int.
     */
    public static int nextInt() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static int randomInt() {
        return nextInt();
    }

    public static int nextRequestCode() {
        return RANDOM.nextInt(0xffff);
    }
}
