package com.talnodex.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a list, which also asks for more when the list is scrolled to its end.
 * A load in progress ends with finishLoadMore; no new load starts before that.
 */
public class RefreshLoadMoreLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && isAtEnd(recyclerView)) {
                startLoadMore();
            }
        }
    };

    /**
     * The end is reached when the list cannot scroll on, or when its last laid-out row ends inside
     * it: empty rows after the last one (IRecyclerView's footer containers, height 0) are never
     * shown, so canScrollVertically stays true at the very end of such a list.
     */
    private static boolean isAtEnd(RecyclerView recyclerView) {
        if (!recyclerView.canScrollVertically(1)) {
            return true;
        }
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        return last != null && last.getBottom() <= recyclerView.getHeight() - recyclerView.getPaddingBottom();
    }

    public RefreshLoadMoreLayout(Context context) {
        super(context);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(scrollListener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    void startLoadMore() {
        if (loadMoreEnabled && !loadingMore && !isRefreshing() && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
