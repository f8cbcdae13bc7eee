/*
 * Installs one scroll listener on the base ListView in its constructor, and it forwards every
 * scroll event to the listeners added through addScrollListener, in the order they were added.
 * onMeasure forces the height given to setHeight as an exact size, so the list takes that height
 * whatever its parent offers.
 */
package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView of a fixed height (setHeight) inside a scrolling page, whose scroll can be followed by
 * several listeners at once.
 */
public class MyNestedListView extends ListView {
    /**
     * Duplicates are allowed, and a listener added twice is called twice per event.
     */
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int fixedHeight;

    public MyNestedListView(Context context) {
        this(context, null);
    }

    public MyNestedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyNestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Iterating over a copy lets a listener add another one during a callback without
                // a ConcurrentModificationException; the new one receives events from the next one
                // on.
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void addScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setHeight(int height) {
        this.fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or less keeps the parent's spec; setHeight(600) measures the list at exactly 600
        // pixels.
        if (fixedHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
