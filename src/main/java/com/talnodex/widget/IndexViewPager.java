/*
 * Gates both touch entry points of the pager on one flag that starts false, so swiping stays off
 * until setScanScroll(true). Returning false leaves touches to the pages' own views, while
 * changing pages from code is not affected.
 */
package com.talnodex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of a tab page; swiping between pages works only when enabled by setScanScroll.
 */
public class IndexViewPager extends ViewPager {
    private boolean scanScroll;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
