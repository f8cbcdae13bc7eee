package com.talnodex.widget.recyclerView.decoration;

import com.talnodex.widget.recyclerView.ListDividerDecoration;

/**
 * Full-width line of the given height and colour between rows.
 */
public class DividerLineDecoration extends ListDividerDecoration {

    public DividerLineDecoration(float height, int color) {
        super(null, 0, height, color);
    }
}
