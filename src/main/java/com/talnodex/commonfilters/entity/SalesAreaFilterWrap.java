/*
 * Shows a titled row of chips, one per choice item, through ChipsHelper. The selected flag lives
 * on the ChoiceFilterData items, so chips only mirror it. Every click or clear updates the items,
 * and then refresh repaints all chips. Chips and items are matched by position.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ChoiceFilterData 的视图：一组选项，单选或多选；与其他项互斥的选项选中时清除其他选项
 */
public class SalesAreaFilterWrap implements FilterView {
    private final Activity mContext;
    private final ChoiceFilterData mFilter;
    /**
     * Chip i shows item i; the list is refilled on each generateViews.
     */
    private final List<TextView> chips = new ArrayList<>();

    public SalesAreaFilterWrap(Activity context, ChoiceFilterData filter) {
        this.mContext = context;
        this.mFilter = filter;
    }

    private List<ChoiceFilterData.ChoiceItem> items() {
        // A null item list acts as empty instead of failing.
        return mFilter.getItems() != null ? mFilter.getItems() : new ArrayList<ChoiceFilterData.ChoiceItem>();
    }

    @Override
    public void generateViews(LinearLayout container) {
        ChipsHelper.addTitle(mContext, container, mFilter.getName());
        List<String> names = new ArrayList<>();
        for (ChoiceFilterData.ChoiceItem item : items()) {
            names.add(item.getName());
        }
        chips.clear();
        chips.addAll(ChipsHelper.addChips(mContext, container, names));
        for (int i = 0; i < chips.size(); i++) {
            // Each listener captures its own item, so it toggles only that item.
            final ChoiceFilterData.ChoiceItem item = items().get(i);
            chips.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
        }
        refresh();
    }

    private void select(ChoiceFilterData.ChoiceItem item) {
        boolean selected = !item.isSelected();
        if (selected) {
            for (ChoiceFilterData.ChoiceItem other : items()) {
                // Others are cleared when selection is single, or when either side is exclusive.
                // In multi mode with A and B normal and C exclusive: selecting A then B leaves
                // both selected, then C clears A and B, then A clears C.
                if (other != item && (!mFilter.isMultipleSelected() || item.isMutexWithOthers() || other.isMutexWithOthers())) {
                    other.setSelected(false);
                }
            }
        }
        // Deselecting changes only the clicked item.
        item.setSelected(selected);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < chips.size(); i++) {
            ChipsHelper.setChecked(chips.get(i), items().get(i).isSelected());
        }
    }

    /**
     * 回到默认选项
     */
    @Override
    public void clear() {
        for (ChoiceFilterData.ChoiceItem item : items()) {
            // Default choices are selected again and all others cleared; several defaults may stay
            // selected together.
            item.setSelected(item.isDefaultChoice());
        }
        refresh();
    }

    /**
     * 键为筛选索引，值为选中的选项
     */
    @Override
    public Map complete() {
        ArrayList<ChoiceFilterData.ChoiceItem> selected = new ArrayList<>();
        for (ChoiceFilterData.ChoiceItem item : items()) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        Map result = new HashMap();
        // The list holds the item objects themselves; an empty list means nothing is selected.
        result.put(mFilter.getIndex(), selected);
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
