/*
 * Loads the sales profit statistics for the params in its intent, shows the four totals in fixed
 * views and lists the per-commodity records. onCreate binds the views and starts load. load calls
 * the order report service on an io thread and, on the main thread, hands the reply to
 * showResponse or an error's message to tvEmpty. tvEmpty shows the loading text, then the no-data
 * text or the error, and is hidden once records exist. The request is kept in disposable and
 * dropped in onDestroy.
 */
package com.talnodex.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.SaleProfitStatisticsParams;
import com.talnodex.report.entity.SaleProfitStatisticsResponse;
import com.talnodex.report.order.OrderReportServiceProxy;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sales profit of the filtered period: the totals (sales, cost, profit, profit rate) and one row
 * per commodity.
 */
public class SaleProfitStatisticDetailActivity extends UserTrackActivity {
    /**
     * Intent key of the serialized params; SaleProfitStatisticsActivity.start writes the same
     * literal key, so both must change together.
     */
    private static final String EXTRA_PARAMS = "params";

    private TextView tvSale;
    private TextView tvCost;
    private TextView tvProfit;
    private TextView tvProfitRate;
    private TextView tvEmpty;
    private RecordAdapter adapter;
    /**
     * The running request; it stays null when onCreate returns early.
     */
    private Disposable disposable;

    /**
     * The params go in as a serializable extra and come back through getSerializableExtra in
     * onCreate.
     */
    public static void start(Activity activity, SaleProfitStatisticsParams params) {
        Intent intent = new Intent(activity, SaleProfitStatisticDetailActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all view setup and the load, leaving disposable null.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_sale_profit_statistic_detail);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.xiaoshoumaolitongji);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSale = (TextView) findViewById(R.id.tv_sale_amount);
        tvCost = (TextView) findViewById(R.id.tv_cost_amount);
        tvProfit = (TextView) findViewById(R.id.tv_profit_amount);
        tvProfitRate = (TextView) findViewById(R.id.tv_profit_rate);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new RecordAdapter();
        ((ListView) findViewById(R.id.lv_records)).setAdapter(adapter);

        SaleProfitStatisticsParams params = (SaleProfitStatisticsParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // An intent without params still loads, using a fresh params object with nothing set.
        if (params == null) {
            params = new SaleProfitStatisticsParams();
        }
        load(params);
    }

    private void load(SaleProfitStatisticsParams params) {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(R.string.zhengzaijiazai);
        // The service's Single is subscribed on io and observed on the main thread, so
        // showResponse and the error handler can touch views.
        disposable = OrderReportServiceProxy.create().getSaleProfitStatistics(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaleProfitStatisticsResponse>() {
                    @Override
                    public void accept(SaleProfitStatisticsResponse response) throws Exception {
                        showResponse(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tvEmpty.setVisibility(View.VISIBLE);
                        // A failed request shows its message in place of the loading text; the
                        // total views keep what the layout gave them.
                        tvEmpty.setText(throwable.getMessage());
                    }
                });
    }

    private void showResponse(SaleProfitStatisticsResponse response) {
        // The four totals are shown as the strings the server sent, with no parsing here.
        tvSale.setText(response.getSaleAmount());
        tvCost.setText(response.getCostAmount());
        tvProfit.setText(response.getProfitAmount());
        tvProfitRate.setText(response.getProfitRate());
        // A missing records list is treated as empty, so the adapter never holds null and the
        // no-data text shows.
        List<SaleProfitStatisticsResponse.Record> records = response.getRecords() == null
                ? new ArrayList<SaleProfitStatisticsResponse.Record>() : response.getRecords();
        adapter.setItems(records);
        tvEmpty.setText(R.string.zanwushuju);
        // The no-data text stays only when there are no records; the totals are shown either way.
        tvEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Disposing stops a late reply from reaching the views of a destroyed screen.
            disposable.dispose();
        }
        super.onDestroy();
    }

    private class RecordAdapter extends BaseAdapter {
        private List<SaleProfitStatisticsResponse.Record> items = new ArrayList<>();

        void setItems(List<SaleProfitStatisticsResponse.Record> items) {
            // The list is held as given, not copied.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SaleProfitStatisticsResponse.Record getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and each of the four texts is reset for the record at
            // this position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_sale_profit_record, parent, false);
            }
            SaleProfitStatisticsResponse.Record record = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(record.getName());
            ((TextView) convertView.findViewById(R.id.tv_sale_amount)).setText(record.getSaleAmount());
            ((TextView) convertView.findViewById(R.id.tv_profit_amount)).setText(record.getProfitAmount());
            ((TextView) convertView.findViewById(R.id.tv_profit_rate)).setText(record.getProfitRate());
            return convertView;
        }
    }
}
