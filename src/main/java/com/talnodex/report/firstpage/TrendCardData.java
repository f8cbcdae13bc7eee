/*
 * Builds the goods sale ranking card from a JxcGoodsSaleStatisticsHomePage. setData turns the
 * page's list into chart labels, formatted amounts and bar lengths scaled to the best seller, and
 * stores the result in the inherited chartData. The left texts sum the values and count the goods
 * at call time. The number and right text stay empty, so the card shows only the two labelled
 * figures and the bars.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcGoodsSaleHomePage;
import com.talnodex.report.entity.JxcGoodsSaleStatisticsHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods sale card (a RankCard, subscription 26): the period's sales of all goods and how many
 * goods sold, with a bar for each goods, the best seller's full length.
 */
public class TrendCardData extends LineChartData {
    private JxcGoodsSaleStatisticsHomePage page;

    public void setData(JxcGoodsSaleStatisticsHomePage page) {
        this.page = page;
        // Without a page or list the chart is still built, with three empty lists, so after
        // setData chartData never holds bars from an earlier page.
        if (page == null || page.getList() == null) {
            chartData = new ChartData(false);
            chartData.setLabels(new ArrayList<String>());
            chartData.setValueTexts(new ArrayList<String>());
            chartData.setBarLengths(new ArrayList<Integer>());
            return;
        }
        // The first pass finds the largest value. Because max starts at 0, it stays 0 when no
        // value is above zero, and then every bar length becomes 0.
        double max = 0;
        for (JxcGoodsSaleHomePage.PieChartBean sale : page.getList()) {
            max = Math.max(max, sale.getValue());
        }
        List<String> labels = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        // The second pass fills three parallel lists, one entry per goods at the same index.
        // Lengths are rounded percentages of the best seller: with values 200, 50 and 33, max is
        // 200 and the lengths are 100, 25 and 17 (16.5 rounds up).
        for (JxcGoodsSaleHomePage.PieChartBean sale : page.getList()) {
            labels.add(sale.getName());
            texts.add(DecimalFormatter.formatAmount(sale.getValue()));
            lengths.add(max <= 0 ? 0 : (int) Math.round(sale.getValue() * 100 / max));
        }
        chartData = new ChartData(false);
        chartData.setLabels(labels);
        chartData.setValueTexts(texts);
        chartData.setBarLengths(lengths);
    }

    /**
     * Sums the values again on each call instead of keeping a sum from setData; returns 0 without
     * a page or list.
     */
    private double total() {
        double total = 0;
        if (page != null && page.getList() != null) {
            for (JxcGoodsSaleHomePage.PieChartBean sale : page.getList()) {
                total += sale.getValue();
            }
        }
        return total;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.shangpinxiaoshoutongji);
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.xiaoshoue),
                DecimalFormatter.formatAmount(total()), "number", color);
    }

    @Override
    public CharSequence getLeftText2() {
        // The goods count is the number of list entries, and 0 without a page or list.
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.shangpin),
                String.valueOf(page == null || page.getList() == null ? 0 : page.getList().size()), "number", color);
    }

    @Override
    public int getColor2() {
        return StringResources.getColor(R.color._2bb5e7);
    }

    @Override
    public CharSequence getNumberText() {
        // This card has no big number and no right text; both return null.
        return null;
    }

    @Override
    public CharSequence getRightText() {
        return null;
    }

    @Override
    public int getItemType() {
        return 26;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public boolean isUnderMaintenance() {
        // Maintenance is read from the page's server state compared with the literal "serverRest".
        return page != null && TextUtils.equals("serverRest", page.getServerState());
    }
}
