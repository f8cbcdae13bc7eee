/*
 * Builds filter-panel views in code: a title text, and chips laid out three per row, each taking
 * an equal share of the row width. addChips returns the chips in the order of the names so a
 * caller can bind each one, and setChecked switches a chip's background and text color between its
 * two states.
 */
package com.talnodex.commonfilters.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.commonfilters.launcher.ViewMetricsUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选面板中标题和一组选项（每行三个）的显示
 */
class ChipsHelper {
    private static final int PER_LINE = 3;

    static TextView addTitle(Context context, LinearLayout container, String title) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.rgb(51, 51, 51));
        titleView.setTextSize(15);
        int padding = ViewMetricsUtils.dip2px(context, 15);
        titleView.setPadding(padding, padding, padding, 0);
        container.addView(titleView);
        return titleView;
    }

    /**
     * 返回每个选项的视图，顺序与 names 相同
     */
    static List<TextView> addChips(Context context, LinearLayout container, List<String> names) {
        List<TextView> chips = new ArrayList<>();
        int margin = ViewMetricsUtils.dip2px(context, 8);
        LinearLayout row = null;
        for (int i = 0; i < names.size(); i++) {
            // Every third name starts a new horizontal row, so names 0 to 2 go in the first row
            // and 3 to 5 in the second.
            if (i % PER_LINE == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(ViewMetricsUtils.dip2px(context, 15), margin, ViewMetricsUtils.dip2px(context, 15), 0);
                container.addView(row);
            }
            TextView chip = new TextView(context);
            chip.setText(names.get(i));
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewMetricsUtils.dip2px(context, 36), 1);
            // The third chip of a row gets no right margin, so a full row ends at its padding.
            params.rightMargin = (i % PER_LINE == PER_LINE - 1) ? 0 : margin;
            row.addView(chip, params);
            chips.add(chip);
        }
        if (row != null) {
            // Pads a short last row with blank views of equal weight so its chips keep a third of
            // the width; with 5 names 5 % 3 = 2 and one blank is added, and with 6 names the loop
            // does not run.
            for (int i = names.size() % PER_LINE; i > 0 && i < PER_LINE; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
        return chips;
    }

    static void setChecked(TextView chip, boolean checked) {
        chip.setBackgroundResource(checked ? R.drawable.text_corner_bg_selected : R.drawable.text_corner_bg);
        chip.setTextColor(checked ? Color.rgb(225, 81, 81) : Color.rgb(51, 51, 51));
    }
}
