/*
 * Renders a StatusFilter as a row of chips and turns their clicks into checked flags on the
 * filter's items. generateViews builds the chips with the "all" chip first and then one chip per
 * item in item order, and wires their click listeners. refresh repaints every chip from the items'
 * flags, and complete reads the same flags to build the result. Chip i is matched to item i purely
 * by position, so the item list must not be replaced or reordered between generateViews and later
 * clicks.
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
 * StatusFilter 的视图："全部"和各状态选项；选"全部"时清除其他选项，都未选时即"全部"
 */
public class StatusFilterWrap implements FilterView {
    private final Activity mContext;
    private final StatusFilter mFilter;
    private TextView allChip;
    /**
     * Parallel to mFilter.getItems(): chips.get(i) shows item i, and refresh and the click
     * listeners both rely on that index match.
     */
    private final List<TextView> chips = new ArrayList<>();

    public StatusFilterWrap(Activity context, StatusFilter filter) {
        this.mContext = context;
        this.mFilter = filter;
    }

    @Override
    public void generateViews(LinearLayout container) {
        if (mFilter.isEmpty()) {
            return;
        }
        ChipsHelper.addTitle(mContext, container, mFilter.getTitle());
        List<String> names = new ArrayList<>();
        names.add(mFilter.getAllName());
        for (StatusFilter.Item item : mFilter.getItems()) {
            names.add(item.getName());
        }
        // names has one more entry than there are items, so views.get(0) is the "all" chip and
        // subList(1, size) yields exactly one chip per item.
        List<TextView> views = ChipsHelper.addChips(mContext, container, names);
        allChip = views.get(0);
        // Cleared first so that calling generateViews again does not keep chips from an earlier
        // build next to the new ones.
        chips.clear();
        chips.addAll(views.subList(1, views.size()));
        allChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        for (int i = 0; i < chips.size(); i++) {
            final StatusFilter.Item item = mFilter.getItems().get(i);
            chips.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !item.isChecked();
                    // In single-select mode, checking an item first unchecks every item;
                    // unchecking needs no such step. Example: A is checked and the user clicks B,
                    // so A is cleared and B is set. Clicking B again unchecks it, nothing is left
                    // checked, and refresh then marks the "all" chip.
                    if (checked && !mFilter.isMultipleSelected()) {
                        for (StatusFilter.Item other : mFilter.getItems()) {
                            other.setChecked(false);
                        }
                    }
                    item.setChecked(checked);
                    refresh();
                }
            });
        }
        refresh();
    }

    private void refresh() {
        // any becomes true as soon as one item is checked. The "all" chip is shown checked only if
        // any is still false after the loop.
        boolean any = false;
        for (int i = 0; i < chips.size(); i++) {
            boolean checked = mFilter.getItems().get(i).isChecked();
            ChipsHelper.setChecked(chips.get(i), checked);
            any |= checked;
        }
        // allChip stays null until generateViews has run on a non-empty filter, so clear() called
        // before that only resets the item flags.
        if (allChip != null) {
            ChipsHelper.setChecked(allChip, !any);
        }
    }

    @Override
    public void clear() {
        for (StatusFilter.Item item : mFilter.getItems()) {
            item.setChecked(false);
        }
        refresh();
    }

    /**
     * 键为筛选索引，值为选中状态的代码；未选时为空列表
     */
    @Override
    public Map complete() {
        // Codes follow item order. For example, items A, B and C with A and C checked give [codeA,
        // codeC].
        ArrayList<String> codes = new ArrayList<>();
        for (StatusFilter.Item item : mFilter.getItems()) {
            if (item.isChecked()) {
                codes.add(item.getCode());
            }
        }
        Map result = new HashMap();
        // The key is the int index autoboxed to an Integer, so readers must look it up with an int
        // or Integer, as parseFilterResult does.
        result.put(mFilter.getIndex(), codes);
        return result;
    }

    /**
     * Reads back the list that complete() stored under the given index. A null map, a missing key
     * or a non-list value all give an empty list; null entries are skipped, and any other entry is
     * turned into text with toString.
     */
    public static List<String> parseFilterResult(Map result, int index) {
        List<String> codes = new ArrayList<>();
        Object value = result == null ? null : result.get(index);
        if (value instanceof List) {
            for (Object code : (List) value) {
                if (code != null) {
                    codes.add(code.toString());
                }
            }
        }
        return codes;
    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        return true;
    }
}
