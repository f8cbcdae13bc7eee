/*
 * Shows a customer's change history, picked by the "code" intent extra, as an endless list that
 * loads 30 entries per page. loadHistory runs the repository request on a cached thread pool and
 * posts the result back with runOnUiThread. There the page is appended to HistoryLogAdapter, and a
 * short page or an error turns off further loading. Reaching the end of the list calls
 * onMoreRefresh, which derives the next page index from how many entries are already shown.
 * Pull-to-refresh is disabled, so the list only grows.
 */
package com.talnodex.customer.page.history_records;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomerHistoryRecordsActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.LoadMoreListener {

    private TextView leftText;
    private TextView rightText;
    private TextView titleText;
    private PtrClassicDefaultFrameLayout ptrLayout;
    private ClassicLoadMoreListView listView;
    private HistoryLogAdapter adapter;
    private CustomerRepository repository;
    /**
     * Entries per request. It is also the threshold below which a page is taken to be the last
     * one.
     */
    private int pageSize;
    private int pageIndex;
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Needs listView already found by initViews, since it sets the adapter on it; it then loads
     * page 1.
     */
    public void initData() {
        code = getIntent().getStringExtra("code");

        adapter = new HistoryLogAdapter(context);

        listView.setAdapter(adapter);
        repository = new CustomerRepository();
        pageSize = 30;
        pageIndex = 1;
        loadHistory();
    }

    private void loadHistory() {
        // The repository call runs off the UI thread. Each callback posts its view work back
        // through runOnUiThread, because the adapter and the list may only be touched on the UI
        // thread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadHistoryLogs(code, pageSize, pageIndex, new DataCallback<List<HistoryLog>>() {
                    @Override
                    public void onSuccess(final List<HistoryLog> historyLogs) {
                        List<HistoryLog> dataList;
                        // A null result is treated as an empty page, which also ends loading,
                        // because 0 is less than pageSize.
                        if (historyLogs == null) {
                            dataList = new ArrayList<>();
                        } else {
                            dataList = historyLogs;
                        }
                        final List<HistoryLog> finalDataList = dataList;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addItems(finalDataList);
                                adapter.notifyDataSetChanged();
                                // a short page means there is nothing more to load
                                if (finalDataList.size() < pageSize) {
                                    listView.setHasMore(false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, loading stops; nothing is retried and the entries
                                // already shown stay.
                                listView.setHasMore(false);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initViews() {
        leftText = (TextView) findViewById(R.id.top_left_text);
        rightText = (TextView) findViewById(R.id.top_right_text);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        ptrLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        setupViews();
    }

    private void setupViews() {
        titleText.setText(StringResources.getString(R.string.lishijilu));
        leftText.setOnClickListener(this);
        rightText.setVisibility(View.GONE);
        ptrLayout.setPullRefreshEnable(false);
        listView.setOnMoreRefreshListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_history_records;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    @Override
    public void onMoreRefresh() {
        // next page index is derived from the number of items already loaded
        int count = adapter.getCount();
        if (count > 0) {
            // Integer division: 30 items with pageSize 30 gives 30/30 + 1 = 2, and 45 items also
            // gives 45/30 + 1 = 2.
            pageIndex = count / pageSize + 1;
        } else {
            // An empty list falls back to the first page.
            pageIndex = 1;
        }
        loadHistory();
    }

    @Override
    public void onMoreRefreshStart() {

    }

    @Override
    public void onMoreRefreshComplete() {

    }
}
