/*
 * LinearLayoutManager whose smooth scrolls use a slower scroller. While a scrolling flag is set,
 * it also asks for extra layout space from E() instead of the default. The overridden a(...) sets
 * the flag, and each onLayoutChildren pass clears it again.
 */
package com.talnodex.commodity.order.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SlowScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Set in a(...) and cleared after layout; getExtraLayoutSpace reads it to choose E() over the
     * superclass value.
     */
    private boolean scrolling;



    public SlowScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public SlowScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A new scroller is created for every call, so each smooth scroll uses the slow speed
     * regardless of earlier scrolls.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SlowSmoothScroller linearSmoothScroller =
                new SlowSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Cleared after super has laid out the children, so the layout pass that just ran still
        // used the extra space.
        scrolling=false;
    }

    @Override
    public void a(RecyclerView view, int dx, int dy) {
        super.a(view, dx, dy);
        scrolling=true;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return scrolling ? E() : super.getExtraLayoutSpace(state);
    }

    private class SlowSmoothScroller extends LinearSmoothScroller {
        SlowSmoothScroller(Context context) {
            super(context);
        }
        // milliseconds per pixel; a larger value scrolls slower
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Equals 40 ms per inch: at 160 dpi that is 0.25 ms per pixel, so 1000 pixels take
            // about 250 ms.
            return 40f / displayMetrics.densityDpi;
        }

    }
}
