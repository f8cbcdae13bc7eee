package com.talnodex.util;

/**
 * Keeps the sort order chosen on a customer selection page, as {@link CustomerSortTypeStore} does.
 */
public class CheckUtil {

    private CheckUtil() {
    }

    public static void check(Object sortType) {
        CustomerSortTypeStore.save(sortType);
    }
}
