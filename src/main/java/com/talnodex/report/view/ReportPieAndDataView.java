/*
 * Lays out a fixed-height pie chart above a vertical list of rows. The constructor builds both
 * children once, and the two setters then fill them separately. The pie and the list match only if
 * the caller passes slices and items in the same order. setPieDate turns the slices into pie
 * entries, and setListDate rebuilds every row on each call.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie over a list of its items: each row a colour mark, the label, the value and the share.
 */
public class ReportPieAndDataView extends LinearLayout {
    private final PieView pieView;
    private final LinearLayout listView;

    public ReportPieAndDataView(Context context) {
        this(context, null);
    }

    public ReportPieAndDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pieView = new PieView(context, null);
        // The pie's height is 160 dp converted to pixels, so at density 2.0 it is 320 px; the int
        // cast drops any fraction.
        int size = (int) (160 * context.getResources().getDisplayMetrics().density);
        addView(pieView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        listView = new LinearLayout(context);
        listView.setOrientation(VERTICAL);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPieDate(List<PieSlice> slices) {
        List<PieEntry> entries = new ArrayList<>();
        for (PieSlice slice : slices) {
            // Each slice becomes an entry with an empty label, so text appears only in the list
            // rows; the value and colour come straight from the slice.
            entries.add(new PieEntry("", slice.getValue(), slice.getColor()));
        }
        // Empty input clears the pie instead of passing an empty entry list to setMainDate.
        if (entries.isEmpty()) {
            pieView.clear();
        } else {
            pieView.setMainDate(entries);
        }
    }

    public void setListDate(List<ListItem> items) {
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        listView.removeAllViews();
        for (ListItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            TextView mark = new TextView(getContext());
            mark.setText("\u25A0");
            mark.setTextColor(item.color);
            row.addView(mark, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Label, value and rate each get width 0 and weight 1, so after the colour mark takes
            // its wrapped width, the three cells share the rest of the row equally.
            for (String text : new String[]{item.label, item.value, item.rate}) {
                TextView cell = new TextView(getContext());
                cell.setText(text);
                row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            listView.addView(row);
        }
    }

    /**
     * Holds one row's texts, already formatted by the caller, and the colour of its mark;
     * setListDate reads the package-private fields directly.
     */
    public static class ListItem {
        final int color;
        final String label;
        final String value;
        final String rate;

        public ListItem(int color, String label, String value, String rate) {
            this.color = color;
            this.label = label;
            this.value = value;
            this.rate = rate;
        }
    }
}
