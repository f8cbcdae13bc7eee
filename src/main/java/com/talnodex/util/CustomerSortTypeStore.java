package com.talnodex.util;

import com.google.gson.Gson;

/**
 * Keeps the sort order the user last chose for the customer list.
 */
public class CustomerSortTypeStore {

    static final String KEY = "customer_sort_type";

    private CustomerSortTypeStore() {
    }

    public static void save(Object sortType) {
        PreferenceHelper.putString(KEY, sortType == null ? null : new Gson().toJson(sortType));
    }
}
