/*
 * Adds no views and has nothing to clear or save; complete is its only effect.
 */
package com.talnodex.commonfilters.entity;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * DataFilterItem 的视图：不添加界面，完成时把数据放入结果
 */
public class DataFilterView implements FilterView {
    private final DataFilterItem mItem;

    /**
     * The context is not kept.
     */
    public DataFilterView(Context context, DataFilterItem item) {
        this.mItem = item;
    }

    @Override
    public void generateViews(LinearLayout container) {
    }

    @Override
    public void clear() {
    }

    @Override
    public Map complete() {
        Map result = new HashMap();
        // A null value gives an empty map, not a null entry.
        if (!mItem.isEmpty()) {
            result.put(mItem.getIndex(), mItem.getData());
        }
        return result;
    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        return true;
    }
}
