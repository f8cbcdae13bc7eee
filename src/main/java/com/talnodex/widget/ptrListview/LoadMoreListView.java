package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * List that asks for the next page when scrolled to its end. A footer shows the state: more to
 * load, loading, or no more. Loading starts only while there is more (setHasMore) and no load is
 * running; it ends with finishLoadMore (or one of its other names), setHasMore, or a page that
 * arrives (the adapter's data changes).
 */
public class LoadMoreListView extends ListView {
    private final TextView footerView;
    private LoadMoreListener loadMoreListener;
    private OnScrollListener userScrollListener;
    private boolean hasMore = true;
    private boolean loading;
    private boolean pullLoadEnable = true;
    private ListAdapter observedAdapter;
    private final DataSetObserver pageObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            finishLoadMore();
        }
    };

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResources().getColor(R.color.widget_text_gray));
        footerView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.widget_ptr_header_height));
        addFooterView(footerView, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // the footer counts too: only a list with rows of its own asks for its next page
                if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(pageObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(pageObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    /**
     * Starts loading the next page when allowed; returns whether it started.
     */
    public boolean startLoadMore() {
        if (!pullLoadEnable || !hasMore || loading || loadMoreListener == null) {
            return false;
        }
        loading = true;
        updateFooter();
        loadMoreListener.onLoadMoreStart();
        loadMoreListener.onLoadMore();
        return true;
    }

    public void setOnMoreRefreshListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        finishLoadMore();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnable = pullLoadEnable;
        updateFooter();
    }

    public void showNoMore() {
        setHasMore(false);
    }

    public void finishLoadMore() {
        boolean wasLoading = loading;
        loading = false;
        updateFooter();
        if (wasLoading && loadMoreListener != null) {
            loadMoreListener.onLoadMoreEnd();
        }
    }

    public void onLoadMoreComplete() {
        finishLoadMore();
    }

    public void loadMoreComplete() {
        finishLoadMore();
    }

    /**
     * Back to the first-page state: nothing loading, more to come.
     */
    public void initLoadMore() {
        loading = false;
        hasMore = true;
        updateFooter();
    }

    private void updateFooter() {
        if (!pullLoadEnable) {
            footerView.setVisibility(GONE);
            return;
        }
        footerView.setVisibility(VISIBLE);
        footerView.setText(loading ? R.string.zhengzaijiazai : hasMore ? R.string.shanglajiazaigengduo : R.string.meiyougengduole);
    }

    /**
     * Next-page callbacks: onLoadMore (also called onMoreRefresh) asks for the page; the others
     * tell when loading starts and ends.
     */
    public interface LoadMoreListener {
        default void onLoadMore() {
            onMoreRefresh();
        }

        default void onMoreRefresh() {
        }

        default void onLoadMoreStart() {
            onMoreRefreshStart();
        }

        default void onMoreRefreshStart() {
        }

        default void onLoadMoreEnd() {
            onLoadMoreFinished();
        }

        default void onLoadMoreFinished() {
            onMoreRefreshComplete();
        }

        default void onMoreRefreshComplete() {
        }

        default void onLoadMoreCancel() {
            onLoadMoreCancelled();
        }

        default void onLoadMoreCancelled() {
        }

        default void onRefresh() {
        }

        default void onReset() {
        }
    }
}
