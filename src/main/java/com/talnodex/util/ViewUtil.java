package com.talnodex.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Child views of a list row, looked up once and kept in the row's tag under tagKey.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    @SuppressWarnings("unchecked")
    public static View getView(int tagKey, View row, int childId) {
        SparseArray<View> views = (SparseArray<View>) row.getTag(tagKey);
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(tagKey, views);
        }
        View child = views.get(childId);
        if (child == null) {
            child = row.findViewById(childId);
            views.put(childId, child);
        }
        return child;
    }
}
