/*
 * Adds nothing to LoadMoreListView: the constructors pass straight through, and the one- and
 * two-argument forms reach the parent's full constructor with the platform list view style, which
 * builds the text footer.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Load-more list with the classic text footer.
 */
public class ClassicLoadMoreListView extends LoadMoreListView {

    public ClassicLoadMoreListView(Context context) {
        super(context);
    }

    public ClassicLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassicLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
