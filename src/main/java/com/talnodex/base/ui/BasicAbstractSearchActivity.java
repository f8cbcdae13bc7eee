/*
 * Holds the search state in fields shared by the listeners: keyword is the word whose results are
 * shown, or null while the history is shown; searchId numbers every request so only the newest
 * result is applied; showingHistory decides what a tap or a scroll means. Every search goes
 * through runSearch, which reads keyword and, through search, pageIndex, so callers set both
 * first. hasMore stays false after a new search until the subclass calls setHasMore, so no next
 * page is loaded before that.
 */
package com.talnodex.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * Search screen with history and paged results: an empty input shows the history (a tap searches
 * that word again; the footer clears it); the search key searches the input from page 1 and
 * saves it to the history; pulling down searches page 1 again; scrolling to the end loads the
 * next page while there is more. {@link #search} runs off the main thread, {@link #onSearchResult}
 * on it. Subclasses clear {@link #isRefreshing} / {@link #isLoadingMore} when a result arrives
 * and call {@link #onRefreshComplete()} / {@link #onLoadMoreComplete()}.
 */
public abstract class BasicAbstractSearchActivity<T> extends UserTrackActivity {

    protected SearchLayout searchLayout;

    /** The page being searched, from 1. */
    protected int pageIndex = 1;
    protected boolean isRefreshing;
    protected boolean isLoadingMore;

    private boolean hasMore;
    private boolean showingHistory;
    private String keyword;
    private int searchId;
    private BaseAdapter resultAdapter;
    private ArrayAdapter<String> historyAdapter;
    private TextView clearHistoryView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate returns false, onCreate stops before the layout is set, so
        // searchLayout and both adapters stay null.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_basic_abstract_search);
        searchLayout = new SearchLayout(this);
        resultAdapter = provideAdapter();
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Inflated against the list for its layout params but not attached, so it can be added and
        // removed later as a footer.
        clearHistoryView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, searchLayout.listView, false);
        clearHistoryView.setText(R.string.basic_search_clear_history);

        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action reported for the Enter key, so a hardware keyboard can
                // start a search too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    startSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchLayout.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the history is shown there is nothing to reload, so only the spinner is
                // stopped.
                if (TextUtils.isEmpty(keyword)) {
                    searchLayout.refreshLayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                isRefreshing = true;
                runSearch();
            }
        });
        searchLayout.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: with 20 rows, first visible 12 and 8
                // visible, 12 + 8 >= 20 loads the next page. onScroll fires repeatedly, so the
                // flags keep one page request at a time until the subclass clears isLoadingMore.
                if (!showingHistory && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && hasMore && !isLoadingMore && !isRefreshing) {
                    // pageIndex is raised before the request because search reads it on the pool
                    // thread.
                    pageIndex++;
                    isLoadingMore = true;
                    runSearch();
                }
            }
        });
        showHistory();
    }

    private void startSearch(String word) {
        if (TextUtils.isEmpty(word)) {
            showHistory();
            return;
        }
        // keyword is set before runSearch, which captures it for the request.
        keyword = word;
        saveHistory(word);
        showingHistory = false;
        // The footer belongs to the history list only and is removed before the result adapter is
        // set.
        searchLayout.listView.removeFooterView(clearHistoryView);
        searchLayout.listView.setAdapter(resultAdapter);
        pageIndex = 1;
        hasMore = false;
        isRefreshing = true;
        searchLayout.refreshLayout.setRefreshing(true);
        runSearch();
    }

    private void runSearch() {
        final String word = keyword;
        // Each request gets a new id; if "a" runs as id 1 and "b" as id 2, the late result of id 1
        // fails the check below and is dropped.
        final int id = ++searchId;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<T> result = search(word);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing screen, a changed keyword or a newer request discards this
                        // result; the flags set for the request stay as they are.
                        if (isFinishing() || !TextUtils.equals(word, keyword) || id != searchId) {
                            return;
                        }
                        // The empty view shows only when page 1 has no results; an empty later
                        // page leaves the rows already shown.
                        searchLayout.emptyView.setVisibility(pageIndex == 1 && result.isEmpty() ? View.VISIBLE : View.GONE);
                        onSearchResult(result);
                    }
                });
            }
        });
    }

    private void showHistory() {
        // Clearing keyword makes a pending result fail the word check and makes pull-to-refresh do
        // nothing.
        keyword = null;
        showingHistory = true;
        searchLayout.emptyView.setVisibility(View.GONE);
        searchLayout.refreshLayout.setRefreshing(false);
        historyAdapter.clear();
        // A null history is treated as empty.
        List<String> history = loadHistory();
        if (history != null) {
            historyAdapter.addAll(history);
        }
        ListView listView = searchLayout.listView;
        // Removed first so it is never added twice; it is added before setAdapter, as ListView
        // before API 19 requires for footers.
        listView.removeFooterView(clearHistoryView);
        if (!historyAdapter.isEmpty()) {
            listView.addFooterView(clearHistoryView);
        }
        listView.setAdapter(historyAdapter);
    }

    /** Whether a page follows the one just shown. */
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Only stops the pull-down spinner; isRefreshing is left to the subclass.
     */
    protected void onRefreshComplete() {
        searchLayout.refreshLayout.setRefreshing(false);
    }

    protected void onLoadMoreComplete() {
    }

    protected abstract BaseAdapter provideAdapter();

    protected abstract List<String> loadHistory();

    /**
     * Called on every search started from the input or a history row, so a repeated word arrives
     * again.
     */
    protected abstract void saveHistory(String word);

    protected abstract void clearHistory();

    /** Page {@link #pageIndex} of the results for the keyword; runs off the main thread. */
    @NonNull
    protected abstract List<T> search(String keyword);

    /**
     * Runs on the main thread, only for the newest request, with the page in pageIndex.
     */
    protected abstract void onSearchResult(List<T> searchResult);

    /**
     * The search bar and the list that shows the history or the results.
     */
    public class SearchLayout {
        private final EditText input;
        private final ListView listView;
        private final TextView emptyView;
        private final SwipeRefreshLayout refreshLayout;
        private AdapterView.OnItemClickListener resultClickListener;

        /**
         * Built after setContentView, since it finds its views in the activity's layout; as an
         * inner class it reads the activity's history state when tapped.
         */
        SearchLayout(BasicAbstractSearchActivity<T> activity) {
            input = (EditText) activity.findViewById(R.id.search_input);
            listView = (ListView) activity.findViewById(R.id.search_list);
            emptyView = (TextView) activity.findViewById(R.id.search_empty);
            refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.search_refresh);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clear footer is matched by identity, since its position lies past the
                    // adapter's rows.
                    if (view == clearHistoryView) {
                        clearHistory();
                        showHistory();
                    } else if (showingHistory) {
                        // The list has no header, so the position indexes the history adapter
                        // directly.
                        String word = historyAdapter.getItem(position);
                        input.setText(word);
                        // Puts the caret after the word put into the input.
                        input.setSelection(input.length());
                        startSearch(word);
                    } else if (resultClickListener != null) {
                        resultClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
        }

        /** Taps on a result row (history rows and the clear footer are handled here). */
        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.resultClickListener = listener;
        }

        public EditText getInput() {
            return input;
        }

        public ListView getListView() {
            return listView;
        }
    }
}
