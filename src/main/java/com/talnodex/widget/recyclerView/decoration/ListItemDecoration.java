package com.talnodex.widget.recyclerView.decoration;

import com.talnodex.widget.recyclerView.ListDividerDecoration;

/**
 * The standard 1 px light divider between list rows.
 */
public class ListItemDecoration extends ListDividerDecoration {

    public ListItemDecoration() {
        super(null);
    }
}
