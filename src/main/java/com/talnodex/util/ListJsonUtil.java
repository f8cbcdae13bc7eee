/*
 * Turns collections into org.json arrays for request parameters. Each element is either put as it
 * is or first mapped, together with its position, through a ListItemConverter; a null collection
 * gives an empty array. convertList is another name for the converting form.
 */
package com.talnodex.util;

import org.json.JSONArray;

import java.util.Collection;

/**
 * Lists as JSON arrays for request parameters; a null list gives an empty array.
 */
public class ListJsonUtil {

    private ListJsonUtil() {
    }

    public interface ListItemConverter<F, T> {
        T convert(int index, F item);
    }

    public static JSONArray toJsonArray(Collection<?> items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (Object item : items) {
                array.put(item);
            }
        }
        return array;
    }

    public static <F, T> JSONArray toJsonArray(Collection<F> items, ListItemConverter<? super F, T> converter) {
        JSONArray array = new JSONArray();
        if (items != null) {
            int i = 0;
            for (F item : items) {
                // The index counts from 0 in the collection's iteration order, so with an
                // unordered collection it follows whatever order that iteration yields.
                array.put(converter.convert(i++, item));
            }
        }
        return array;
    }

    public static <F, T> JSONArray convertList(Collection<F> items, ListItemConverter<? super F, T> converter) {
        return toJsonArray(items, converter);
    }
}
