package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that survives the "inconsistency detected" crash of a list whose data
 * changed without a matching notify: that layout pass is dropped and the next one draws the list.
 */
public class IgnoreExceptionLinearLayoutManager extends LinearLayoutManager {

    public IgnoreExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
