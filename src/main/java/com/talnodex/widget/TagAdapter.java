package com.talnodex.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout from a list of items.
 */
public abstract class TagAdapter<T> {
    private List<T> datas;
    /** The layout showing these tags, set by TagFlowLayout.setAdapter. */
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Replaces the items; the layout showing them makes its tags again.
     */
    public void setData(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
        if (layout != null) {
            layout.setAdapter(this);
        }
    }

    public abstract View createTag(FlowLayout parent, int position, T t);
}
