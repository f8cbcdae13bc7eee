/*
 * Shows a horizontal row of centred texts of equal width, rebuilt from the given list on each
 * setContent call.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of equal cells, one text each (a summary figure with its comparison).
 */
public class RowView extends LinearLayout {

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Earlier cells are removed first. Each cell has width 0 and weight 1, so three texts get a
     * third of the row each, and an empty list leaves the row empty.
     */
    public void setContent(List<CharSequence> cells) {
        removeAllViews();
        for (CharSequence cell : cells) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(cell);
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
