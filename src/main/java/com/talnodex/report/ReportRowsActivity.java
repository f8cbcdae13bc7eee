/*
 * Base screen for the row reports. onCreate builds the title bar and the list, then load runs the
 * subclass's loadRows on an io thread and, back on the main thread, shows the returned summary and
 * the filled rows. One TextView, tvEmpty, shows three states in turn: the loading text, then the
 * no-data text when there are no rows, or an error's message. The pending load is held in
 * disposable and dropped in onDestroy.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.ReportDataLoader;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the plain report detail screens that the report page's cards and the home-page cards
 * open: a title bar, the report's summary line and its rows (a name and a value each), fetched off
 * the main thread by {@link #loadRows(List)}. A report the server could not give shows why.
 */
public abstract class ReportRowsActivity extends UserTrackActivity {

    private TextView tvSummary;
    private TextView tvEmpty;
    private RowAdapter adapter;
    /**
     * Subscription of the running load; it stays null when onCreate returns early, which is why
     * onDestroy checks it.
     */
    private Disposable disposable;

    protected abstract String getReportTitle();

    /**
     * Fetches the report on a worker thread, adds its rows as {name, value} and returns the
     * summary line.
     */
    protected abstract String loadRows(List<String[]> rows) throws Exception;

    /**
     * Loads the report of one card type from the server as the report page's loader does, with the
     * card's load params (a period, goods categories) when given.
     */
    protected static ReportDataLoader loadCard(String type, Map<String, Object> params) {
        // Called from loadRows, so this runs on the io thread; subclasses read the report off the
        // returned loader straight away, e.g. getVisitReportHomePage for type 2.
        ReportDataLoader loader = new ReportDataLoader(SubscriptionManager.getInstance(SOSApplication.getAppContext()));
        SubscriptionItem item = new SubscriptionItem();
        item.setType(type);
        item.setFirstPageLoadParamsMap(params);
        loader.refreshItem(item);
        return loader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity says not to go on, no views are set up and no load starts, so
        // disposable stays null.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_report_rows);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getReportTitle());
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new RowAdapter();
        ((ListView) findViewById(R.id.lv_rows)).setAdapter(adapter);
        load();
    }

    private void load() {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(R.string.zhengzaijiazai);
        // Filled by loadRows on the worker thread and handed to the adapter only in the success
        // callback, after the callable has finished, so the two threads never use it at the same
        // time.
        final List<String[]> rows = new ArrayList<>();
        disposable = Single.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String summary = loadRows(rows);
                        // A null summary becomes an empty string, because RxJava does not let a
                        // Single emit null.
                        return summary == null ? "" : summary;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String summary) throws Exception {
                        tvSummary.setText(summary);
                        adapter.setItems(rows);
                        tvEmpty.setText(R.string.zanwushuju);
                        // The no-data text stays visible only when loadRows added no rows;
                        // otherwise it is hidden.
                        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tvEmpty.setVisibility(View.VISIBLE);
                        // Any exception from loadRows or the server lands here; its message
                        // replaces the loading text, and the summary and rows keep what they
                        // showed before.
                        tvEmpty.setText(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the callbacks from reaching the views of a finished screen.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private class RowAdapter extends BaseAdapter {
        private List<String[]> items = new ArrayList<>();

        /**
         * Keeps the given list itself, not a copy, so the load's rows list becomes the adapter's
         * backing list.
         */
        void setItems(List<String[]> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String[] getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused when the list passes one back, and only the two texts are
            // reset: row[0] is the name and row[1] the value, as loadRows adds them.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_report_row, parent, false);
            }
            String[] row = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(row[0]);
            ((TextView) convertView.findViewById(R.id.tv_value)).setText(row[1]);
            return convertView;
        }
    }
}
