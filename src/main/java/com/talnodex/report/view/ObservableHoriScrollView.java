/*
 * Passes each horizontal scroll change, after the superclass handles it, to one optional listener.
 * The view hands itself to the listener, so one listener can tell which of several views moved.
 * OnScrollChangedListener declares no members of its own and only serves as another name for
 * OnScrollListener.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling, so a report table can keep its header and
 * body columns aligned.
 */
public class ObservableHoriScrollView extends HorizontalScrollView {
    /**
     * Only one listener is kept; setting another replaces it and null stops the reports.
     */
    private OnScrollListener onScrollListener;

    public ObservableHoriScrollView(Context context) {
        super(context);
    }

    public ObservableHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHoriScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnScrollChangedListener extends OnScrollListener {
    }
}
