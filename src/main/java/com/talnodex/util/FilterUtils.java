package com.talnodex.util;

import com.google.gson.Gson;

/**
 * Copies of filters, so that changing a copy leaves the original as it was.
 */
public class FilterUtils {

    private FilterUtils() {
    }

    /**
     * A deep copy (through JSON) of filter; null stays null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T filter) {
        if (filter == null) {
            return null;
        }
        Gson gson = new Gson();
        return (T) gson.fromJson(gson.toJson(filter), filter.getClass());
    }
}
