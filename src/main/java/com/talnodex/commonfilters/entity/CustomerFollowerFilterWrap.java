/*
 * Adds at most a one-pixel, full-width line to the panel and contributes nothing else.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * CustomerFollowerFilter 的视图：没有内容和结果
 */
public class CustomerFollowerFilterWrap implements FilterView {
    private final Activity mContext;
    private final CustomerFollowerFilter mFilter;

    public CustomerFollowerFilterWrap(Activity context, CustomerFollowerFilter filter) {
        this.mContext = context;
        this.mFilter = filter;
    }

    @Override
    public void generateViews(LinearLayout container) {
        // The line is added only when the filter asks for it; otherwise the panel gets nothing
        // from this view.
        if (mFilter.isShowBottomLine()) {
            View line = new View(mContext);
            line.setBackgroundColor(Color.rgb(229, 229, 229));
            container.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public Map complete() {
        // Returns null rather than a map, unlike DataFilterView, which returns an empty one.
        return null;
    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        return true;
    }
}
