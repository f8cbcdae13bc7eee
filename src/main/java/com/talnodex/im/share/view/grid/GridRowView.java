/*
 * Builds one page of a grid as nested LinearLayouts: a vertical page holding horizontal rows of
 * COLUMNS items each. Subclasses supply each item's view. Every item carries its model under
 * R.id.data, so the shared click listener can read it back with getTag(R.id.data).
 */
package com.talnodex.im.share.view.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnodex.mgm.R;

import java.util.List;

/**
 * 格子面板的一页：其各项按每行COLUMNS个排开，每项的视图以R.id.data带着它的数据，点击交给listener
 */
public abstract class GridRowView<T> {
    public static final int COLUMNS = 4;

    private final List<T> models;

    public GridRowView(List<T> models) {
        this.models = models;
    }

    protected abstract View createItemView(Context context, T model);

    public View createView(Context context, View.OnClickListener listener) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < models.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View item = createItemView(context, models.get(i));
            item.setTag(R.id.data, models.get(i));
            item.setOnClickListener(listener);
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 末行不满时以空位补齐，各项等宽
        for (int i = models.size(); i % COLUMNS != 0; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }
        return page;
    }
}
