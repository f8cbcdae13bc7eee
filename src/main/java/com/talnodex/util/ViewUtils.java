package com.talnodex.util;

import android.text.TextUtils;

/**
 * Argument checks of the customer and visit pages, and keeping the chosen customer sort order.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static String requireNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("empty value");
        }
        return value;
    }

    /**
     * Remembers sortType as the customer list's chosen sort order.
     */
    public static void trackSortType(Object sortType) {
        CustomerSortTypeStore.save(sortType);
    }
}
