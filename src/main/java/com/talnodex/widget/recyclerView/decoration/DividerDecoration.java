package com.talnodex.widget.recyclerView.decoration;

import com.talnodex.widget.recyclerView.ListDividerDecoration;

/**
 * Full-width divider of the given height and colour between rows.
 */
public class DividerDecoration extends ListDividerDecoration {

    public DividerDecoration(float height, int color) {
        super(null, 0, height, color);
    }

    /**
     * Left indent of the line in px.
     */
    public DividerDecoration setLeftMargin(int leftMargin) {
        setInset(leftMargin);
        return this;
    }
}
