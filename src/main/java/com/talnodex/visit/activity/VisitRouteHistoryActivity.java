/*
 * Lists the change history of one visit route, loaded by VisitHistoryPresenter. The presenter
 * pushes lists through showHistory and showLogs, which replace the adapter's data. It also sets
 * the hasMore and loadingMore flags, and those flags decide when the scroll listener asks for the
 * next page. Progress starts with showLoading, and either showHistory or showError hides it.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.contract.HistoryLogContract;
import com.talnodex.visit.presenter.VisitHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The change history of a visit route (extra "route_id", route/history.do), 50 rows a page, the
 * next page when the list is scrolled to its end.
 */
public class VisitRouteHistoryActivity extends BaseActivity implements HistoryLogContract.HistoryLogView {

    private static final String EXTRA_ROUTE_ID = "route_id";

    private final List<HistoryLog> logs = new ArrayList<>();
    private ArrayAdapter<HistoryLog> adapter;
    private VisitHistoryPresenter presenter;
    /**
     * Stays false until the presenter calls setHasMore, so no next page is asked for before the
     * first one arrives.
     */
    private boolean hasMore;
    private boolean loadingMore;

    public static void start(Context context, String routeId) {
        context.startActivity(new Intent(context, VisitRouteHistoryActivity.class).putExtra(EXTRA_ROUTE_ID, routeId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_route_history;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.lishijilu);
        findViewById(R.id.top_left_text).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<HistoryLog>(this, R.layout.item_visit_route, R.id.tv_name, logs) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                HistoryLog log = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(log.getName() + " " + log.getTitle());
                ((TextView) row.findViewById(R.id.tv_desc)).setText(log.getTimestamp() + "  " + log.getContent());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: with 50 rows, first visible 42 and 8
                // visible, 42 + 8 >= 50. Setting loadingMore first stops the repeated onScroll
                // calls during the load from asking again, and hideLoadMore clears it.
                if (hasMore && !loadingMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    setLoadingMore(true);
                    presenter.loadMore();
                }
            }
        });
        presenter = new VisitHistoryPresenter(this, getIntent().getStringExtra(EXTRA_ROUTE_ID), null);
        // The presenter is started before the first page is asked for.
        presenter.onStart();
        presenter.loadFirstPage();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Pull to refresh and the calls for it are ignored on this page.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
    }

    @Override
    public void showLoading() {
        showProgress(null, getString(R.string.qingshaohou_));
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void showEmpty() {
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        findViewById(R.id.tv_empty).setVisibility(View.GONE);
    }

    @Override
    public void showLogs(List<HistoryLog> list) {
        // Replaces the whole list, so a later page has to arrive together with the rows already
        // shown.
        logs.clear();
        logs.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHistory(List<HistoryLog> list) {
        // Hides the progress opened by showLoading before showing the rows.
        hideProgress();
        showLogs(list);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showError(String message) {
        hideProgress();
        showMessage(message);
    }

    @Override
    public void setPullEnabled(boolean enabled) {
    }

    @Override
    public void hideRefreshing() {
    }

    @Override
    public void hideLoadMore() {
        setLoadingMore(false);
    }
}
