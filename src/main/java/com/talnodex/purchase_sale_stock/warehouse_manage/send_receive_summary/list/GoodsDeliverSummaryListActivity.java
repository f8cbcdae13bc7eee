/*
 * Shows one period's goods in/out summary and pages through it. onCreate reads the period and
 * loadType from the intent, puts a range time filter into the shared query and asks for page 1.
 * The scroll listener asks for the next page when the table cannot scroll further down. The
 * loader's callbacks hop to the UI thread. There, show fills the four cost cards only for page 1
 * and appends later pages to the table, while onError steps pageNum back so the failed page can be
 * asked for again. The loading flag stops the listener from asking again while a page is on its
 * way.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.SummaryHelper;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.SummaryLoader;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryQuery;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.remote.RemoteSummaryLoader;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.widget.GoodsCostItemView;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.widget.GoodsDeliverSummaryTableView;
import com.talnodex.util.DateFormatUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The goods in/out summary (商品收发汇总) of a period, as the report page opens it: the four cost
 * totals, then a row per model and warehouse, paged as the list scrolls to its end.
 */
public class GoodsDeliverSummaryListActivity extends BaseActivity implements SummaryLoader.SummaryCallback {
    private final SummaryLoader loader = new RemoteSummaryLoader();
    /**
     * This is the screen's only query: onCreate sets its filters, load sets pageNum and onError
     * rolls it back, and the scroll check reads it as the last page asked for.
     */
    private final SummaryQuery query = new SummaryQuery();
    private GoodsDeliverSummaryTableView table;
    /**
     * Passed unchanged to the loader for every page.
     */
    private int loadType;
    /**
     * Page count from the last reply. It is 0 until the first reply arrives, so the listener
     * cannot ask for a second page before then.
     */
    private int totalPages;
    /**
     * True from load until the reply or error has been handled on the UI thread.
     */
    private boolean loading;

    /**
     * @param timeType the report's time-menu entry the period came from
     * @param loadType 1 for the summary of the report's variant (see {@link RemoteSummaryLoader})
     */
    public static void start(Activity activity, int timeType, long startTime, long endTime, int loadType) {
        Intent intent = new Intent(activity, GoodsDeliverSummaryListActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("loadType", loadType);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_deliver_summary_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extras are missing, both ends read as 0.
        long startTime = getIntent().getLongExtra("startTime", 0L);
        long endTime = getIntent().getLongExtra("endTime", 0L);
        loadType = getIntent().getIntExtra("loadType", 0);
        ((TextView) findViewById(R.id.tv_time)).setText(DateFormatUtils.format(startTime, "yyyy-MM-dd")
                + " ~ " + DateFormatUtils.format(endTime, "yyyy-MM-dd"));
        // The period goes to the server as a range filter nested under timeFilter; it is set once
        // and stays on every page.
        Map<String, Object> timeFilter = new HashMap<>();
        timeFilter.put("timeFilterType", "range");
        timeFilter.put("startTime", startTime);
        timeFilter.put("endTime", endTime);
        Map<String, Object> filters = new HashMap<>();
        filters.put("timeFilter", timeFilter);
        query.setFilters(filters);
        table = findViewById(R.id.table);
        table.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for page n+1 only when no load is running, more pages remain and the list
                // cannot scroll further down, which means its end is showing. For example, on page
                // 2 of 3 it loads page 3; on page 3 of 3 it does nothing.
                if (!loading && query.getPageNum() < totalPages && !recyclerView.canScrollVertically(1)) {
                    load(query.getPageNum() + 1);
                }
            }
        });
        load(1);
    }

    /**
     * pageNum is set before the call so that show and onError can tell which page answered.
     */
    private void load(int page) {
        loading = true;
        query.setPageNum(page);
        loader.loadSummary(query, this, loadType);
    }

    /** The loader answers on its pool thread. */
    @Override
    public void onSuccess(final SummaryResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(response);
            }
        });
    }

    /**
     * Runs on the UI thread. Clearing loading here lets the next scroll to the end ask again.
     */
    private void show(SummaryResponse response) {
        loading = false;
        totalPages = response.getPagination().getTotalPages();
        // The totals describe the whole period, so they are set once, from the first page's reply.
        if (query.getPageNum() == 1) {
            SummaryResponse.SummaryBlock block = response.getSummary();
            // amounts of ten thousand or more are shown in 万
            boolean inWan = block.getBeginningCost().abs().compareTo(TEN_THOUSAND) >= 0
                    || block.getInStorageCost().abs().compareTo(TEN_THOUSAND) >= 0
                    || block.getOutStorageCost().abs().compareTo(TEN_THOUSAND) >= 0
                    || block.getFinalCost().abs().compareTo(TEN_THOUSAND) >= 0;
            // Example: totals of 8500, 12000, 3000 and 17500. Since 12000 reaches 10000, inWan is
            // true and is passed for all four cards.
            SummaryHelper.CostInfos costs = SummaryHelper.createCostInfos(block, inWan);
            ((GoodsCostItemView) findViewById(R.id.cost_beginning)).setInfo(costs.beginningInfo());
            ((GoodsCostItemView) findViewById(R.id.cost_in)).setInfo(costs.inStorageInfo());
            ((GoodsCostItemView) findViewById(R.id.cost_out)).setInfo(costs.outStorageInfo());
            ((GoodsCostItemView) findViewById(R.id.cost_final)).setInfo(costs.finalInfo());
        }
        // Page 1 replaces the rows; later pages append after the ones already shown.
        table.setTableInfos(SummaryHelper.buildTableInfos(response), query.getPageNum() > 1);
    }

    /**
     * Compared with each total's absolute value, so a total of -15000 also switches to 万.
     */
    private static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);

    @Override
    public void onError(final int errorCode, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rollback keeps pageNum at the last page shown, so the next scroll to the end
                // asks for the failed page again. A failed page 1 is not retried by scrolling,
                // because totalPages is still 0.
                loading = false;
                if (query.getPageNum() > 1) {
                    query.setPageNum(query.getPageNum() - 1);
                }
                // a refused request gives its raw reply as msg
                showToast2(errorCode == 204 ? StringResources.getString(R.string.jiazaishibai_p13) : msg);
            }
        });
    }
}
