/*
 * Provides a paged keyword search screen on top of BasicAbstractSearchActivity. Each subclass
 * supplies the data source, item layout, view holder creation, binding and click handling. History
 * loading, saving and clearing, and the search itself, are delegated to the CRMDataSource. The
 * inner SearchAdapter forwards binding and holder creation back to the activity's abstract
 * methods. Search results replace the list on page 1 and are appended on later pages, and the data
 * source's total count decides whether more pages remain.
 */
package com.talnodex.fromcrm.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talnodex.api.R;
import com.talnodex.base.ui.BasicAbstractSearchActivity;
import com.talnodex.fromcrm.adapter.CRMListAdapter;
import com.talnodex.fromcrm.data.CRMDataSource;
import com.talnodex.util.DensityUtils;

import java.util.List;

public abstract class CRMBasicSearchActivity<T, H> extends BasicAbstractSearchActivity<T> {
    private CRMDataSource<T> dataSource;
    private SearchAdapter searchAdapter;

    @Override
    protected BaseAdapter provideAdapter() {
        return createAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the data source is already set if the parent's onCreate
        // calls back into loadHistory, search or the other hooks here.
        dataSource = createDataSource();
        super.onCreate(savedInstanceState);
        searchLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(searchAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume as a plain colored drawable with a height of half a dp.
        setupDivider();
    }

    private void setupDivider() {
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ContextCompat.getColor(this, R.color.divider_line));
        ListView listView = searchLayout.getListView();
        listView.setDivider(divider);
        listView.setDividerHeight(DensityUtils.dp2px(this, .5F));
    }

    @Override
    protected List<String> loadHistory() {
        return dataSource.getHistory();
    }

    @Override
    protected void saveHistory(String word) {
        dataSource.addHistory(word);
    }

    @Override
    protected void clearHistory() {
        dataSource.clearHistory();
    }

    @NonNull
    @Override
    protected List<T> search(String keyword) {
        return dataSource.search(keyword, pageIndex);
    }

    @Override
    protected void onSearchResult(List<T> searchResult) {
        if (searchAdapter == null) {
            return;
        }
        if (pageIndex == 1) {
            searchAdapter.setData(searchResult);
        } else {
            searchAdapter.appendData(searchResult);
        }

        // Paging stops once the shown rows reach the total: 20 of 45 leaves more to load, while 45
        // of 45 does not.
        setHasMore(searchAdapter.getCount() >= dataSource.getTotalCount() ? false : true);
        // Clears whichever of the refresh or load-more flags is set and signals that operation as
        // finished.
        if (isRefreshing) {
            isRefreshing = false;
            onRefreshComplete();
        }
        if (isLoadingMore) {
            isLoadingMore = false;
            onLoadMoreComplete();
        }
    }

    protected abstract int getItemLayoutRes();

    protected abstract CRMDataSource<T> createDataSource();

    protected abstract void onItemSelected(T item);

    protected abstract void bindItem(H holder, T item, int position);

    protected abstract H createViewHolder(View convertView);

    protected CRMListAdapter<T, H> createAdapter() {
        // Created lazily and reused, so provideAdapter and later calls share the instance that the
        // click listener and onSearchResult read.
        if (searchAdapter == null) {
            searchAdapter = new SearchAdapter(this, null, getItemLayoutRes());
        }
        return searchAdapter;
    }

    protected class SearchAdapter extends CRMListAdapter<T, H> {

        SearchAdapter(Context context, List<T> dataList, int itemLayoutRes) {
            super(context, dataList, itemLayoutRes);
        }

        @Override
        public void bindItem(H holder, T item, int position) {
            CRMBasicSearchActivity.this.bindItem(holder, item, position);
        }

        @Override
        public H createViewHolder(View convertView) {
            return CRMBasicSearchActivity.this.createViewHolder(convertView);
        }
    }
}
