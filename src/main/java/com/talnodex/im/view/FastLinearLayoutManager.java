/*
 * Vertical LinearLayoutManager whose smooth scrolls take no longer than a scroll of 3000 pixels
 * would take, so jumps to far positions finish quickly.
 */
package com.talnodex.im.view;

import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

import com.talnodex.log.Logger;

public class FastLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // A new scroller is made for each request. Its direction comes from this manager's
        // computeScrollVectorForPosition, and its speed per pixel is the default one.
        final LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return FastLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }

                    // caps the distance used for the scroll duration at 3000
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        if(dx > 3000){
                            dx = 3000;
                        }
                        // The clamped distance feeds the default time formula. For example, a 5000
                        // px jump is timed as a 3000 px one, while 800 px is timed unchanged. Each
                        // result is logged.
                        dx = super.calculateTimeForScrolling(dx);
                        Logger.log("FastLinearLayoutManager", "time:"+dx);
                        return dx;
                    }
                };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * LinearLayoutManager(Context) sets a vertical, non-reversed layout; this one passes no
     * context. Being protected, it can be called only from subclasses and this package.
     */
    protected FastLinearLayoutManager() {
        super(null);
    }
}
