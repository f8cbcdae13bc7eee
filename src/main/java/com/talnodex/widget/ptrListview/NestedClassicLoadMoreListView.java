package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Load-more list placed inside a scrolling parent: it scrolls with its parent's nested scrolling.
 */
public class NestedClassicLoadMoreListView extends ClassicLoadMoreListView {

    public NestedClassicLoadMoreListView(Context context) {
        this(context, null);
    }

    public NestedClassicLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NestedClassicLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
