/*
 * start() packs the category codes and names as two parallel lists, plus the type and period, into
 * the extras. loadRows() rebuilds GoodsCategory objects from those lists and puts them in a
 * parameter map with the period as strings. It then asks loadCard for card "22" when by category
 * or "26" otherwise. Both card pages yield PieChartBean lists, the pie chart or the statistics
 * list, and each bean becomes a row of name and formatted amount. byCategory() is read from the
 * intent anew each time, so the title, the card id and the page chosen always agree.
 */
package com.talnodex.report;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.report.entity.JxcGoodsSaleHomePage;
import com.talnodex.report.firstpage.ReportDataLoader;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods sold in a period (the goods sale cards and the home page's goods sale cards open it),
 * of the goods categories given (codes and names, null for all): type 3 the sales of each category,
 * else the sales of each goods.
 */
public class JxcGoodSaleActivity extends ReportRowsActivity {

    /**
     * Codes and names are paired by index; names must hold at least as many entries as codes.
     */
    public static void start(Activity activity, ArrayList<String> codes, ArrayList<String> names, int type, long startTime, long endTime) {
        Intent intent = new Intent(activity, JxcGoodSaleActivity.class);
        intent.putStringArrayListExtra("codes", codes);
        intent.putStringArrayListExtra("names", names);
        intent.putExtra("type", type);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivity(intent);
    }

    private boolean byCategory() {
        // A missing type reads as 1, which lists sales per goods.
        return getIntent().getIntExtra("type", 1) == 3;
    }

    @Override
    protected String getReportTitle() {
        return StringResources.getString(byCategory() ? R.string.shangpinfenleixiaoshoutongji : R.string.shangpinxiaoshoutongji);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = getIntent().getLongExtra("endTime", 0);
        Map<String, Object> params = new HashMap<>();
        params.put(SubscriptionItem.START_TIME, String.valueOf(startTime));
        params.put(SubscriptionItem.END_TIME, String.valueOf(endTime));
        ArrayList<String> codes = getIntent().getStringArrayListExtra("codes");
        ArrayList<String> names = getIntent().getStringArrayListExtra("names");
        // Null codes leave CATEGORY_CODE out of the map entirely.
        if (codes != null) {
            List<GoodsCategory> categories = new ArrayList<>();
            for (int i = 0; i < codes.size(); i++) {
                // The i-th code is paired with the i-th name.
                categories.add(new GoodsCategory(codes.get(i), names.get(i)));
            }
            params.put(SubscriptionItem.CATEGORY_CODE, categories);
        }
        ReportDataLoader loader = loadCard(byCategory() ? "22" : "26", params);
        // A missing page of the chosen card gives null here and so no rows.
        List<JxcGoodsSaleHomePage.PieChartBean> sales = byCategory()
                ? (loader.getJxcGoodsSaleHomePage() == null ? null : loader.getJxcGoodsSaleHomePage().getPieChart())
                : (loader.getJxcGoodsSaleStatisticsHomePage() == null ? null : loader.getJxcGoodsSaleStatisticsHomePage().getList());
        if (sales != null) {
            for (JxcGoodsSaleHomePage.PieChartBean sale : sales) {
                rows.add(new String[]{sale.getName(), DecimalFormatter.formatAmount(sale.getValue())});
            }
        }
        // The summary is the period, formatDate(startTime) + "-" + formatDate(endTime).
        return DateUtils.formatDate(startTime) + "-" + DateUtils.formatDate(endTime);
    }
}
