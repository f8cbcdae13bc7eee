/*
 * Extends the list filter view by drawing one checkbox after the list's own views and keeping
 * TagFilter's boxChecked flag in step with it. The checkbox listener writes every change straight
 * to the data, so complete() reads the data rather than the widget. clear() resets both, because
 * the widget exists only after generateViews has run.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * TagFilter 的视图：列表选项下加一个复选框
 */
public class TagFilterWrap extends ListFilterView {
    private final TagFilter tagFilter;
    private CheckBox checkBox;

    public TagFilterWrap(Activity context, TagFilter data) {
        super(context, data);
        this.tagFilter = data;
    }

    @Override
    public void generateViews(LinearLayout container) {
        super.generateViews(container);
        checkBox = new CheckBox(mContext);
        checkBox.setText(tagFilter.getBoxTitle());
        checkBox.setChecked(tagFilter.isBoxChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tagFilter.setBoxChecked(isChecked);
            }
        });
        container.addView(checkBox);
    }

    @Override
    public void clear() {
        super.clear();
        tagFilter.setBoxChecked(false);
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
    }

    @Override
    public Map complete() {
        Map map = super.complete();
        // Guards against the parent returning no map, so the checkbox value can still be added to
        // a fresh one.
        if (map == null) {
            map = new HashMap();
        }
        // With no key set, the checkbox state is left out of the result entirely, rather than
        // stored under a null key.
        if (tagFilter.getBoxValueKey() != null) {
            map.put(tagFilter.getBoxValueKey(), tagFilter.isBoxChecked());
        }
        return map;
    }
}
