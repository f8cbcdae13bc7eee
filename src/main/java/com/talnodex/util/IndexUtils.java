package com.talnodex.util;

/**
 * Index checks.
 */
public class IndexUtils {

    private IndexUtils() {
    }

    /**
     * Throws when index is not within 0 (inclusive) and size (exclusive).
     */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
    }
}
