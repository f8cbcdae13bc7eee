/*
 * Turns a JxcCustomerOrderRankListHomePage into bar-chart data ranking customers by order amount,
 * with two summary texts of ordering and non-ordering customer counts. setData stores the entity
 * and rebuilds chartData at once, so the chart always reflects the most recent call. Each bar gets
 * a shortened customer name, a formatted amount and a length scaled against the largest amount.
 * The card reports itself under maintenance when the entity's server state is "serverRest".
 */
package com.talnodex.report.firstpage;

import android.graphics.Color;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcCustomerOrderRankListHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartSegment;
import com.talnodex.util.NumberFormatter;

import java.util.ArrayList;

public class CustomerOrderRankCard extends LineChartData {
    private JxcCustomerOrderRankListHomePage rankData;
    /**
     * Text sizes passed to ReportTextFormatter.labeledText for the label and value parts of both
     * left texts.
     */
    private int titleSize=22;
    private int subtitleSize=15;
    public CustomerOrderRankCard() {
    }

    public void setData(JxcCustomerOrderRankListHomePage data) {
        this.rankData = data;
        buildChart();
    }

    /**
     * Each call builds a fresh ChartData, left empty without data.
     */
    private void buildChart() {
        // Expects getList() and each bean's getOrderAmount() to be non-null whenever rankData is
        // set.
        chartData = new ChartData(false);
        if (rankData != null) {
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<String> subtitles = new ArrayList<>();
            ArrayList<Integer> lengths = new ArrayList<>();

            int totalPoint = 0;
            // Starting at 1 keeps the scaling divisor positive even when every amount is zero or
            // below. Amounts are truncated by intValue, so 99.9 counts as 99.
            int maxOrderAmount = 1;
            for (int i = 0; i < rankData.getList().size(); i++) {
                maxOrderAmount = Math.max(maxOrderAmount, rankData.getList().get(i).getOrderAmount().intValue());
            }
            for (JxcCustomerOrderRankListHomePage.ListBean bean : rankData.getList()) {
                int value = bean.getOrderAmount().intValue();
                String customerName = bean.getCustomerName();
                if (customerName == null) {
                    customerName = "";
                } else if (customerName.length() > 4) {
                    customerName = customerName.substring(0, 4) + "…";
                }

                totalPoint += value;

                labels.add(customerName);
                subtitles.add(DecimalFormatter.formatAmount(bean.getOrderAmount().doubleValue()));
                // Bar length is this customer's truncated amount scaled against the largest one.
                // For amounts 50 and 200, both are scaled against 200, so the second bar is the
                // longest.
                lengths.add(NumberFormatter.percentOf((float) value, (float) maxOrderAmount));
            }

            // The sum of all truncated amounts, rounded to zero decimals, feeds one segment scaled
            // against the same maximum. With 50 and 200, that is 250 against 200.
            float totalPercent = NumberFormatter.toFloat(NumberFormatter.round(totalPoint, 0));

            ArrayList<ChartSegment> pieItems = new ArrayList<>();
            pieItems.add(new ChartSegment(NumberFormatter.percentOf(totalPercent, maxOrderAmount), this.getColor2()));
            chartData.setSegments(pieItems);

            chartData.setLabels(labels);
            chartData.setValueTexts(subtitles);
            chartData.setBarLengths(lengths);

            int topColor = StringResources.getColor(R.color._2bb5e7);
            int bottomColor = StringResources.getColor(R.color._3fd9ec);

            // Alpha 204 (80% of 255) keeps each gradient colour's RGB but makes it slightly
            // transparent. The highlight colours below stay fully opaque.
            chartData.setStartColor(Color.argb(204, Color.red(topColor), Color.green(topColor), Color.blue(topColor)));
            chartData.setEndColor(Color.argb(204, Color.red(bottomColor), Color.green(bottomColor), Color.blue(bottomColor)));
            chartData.setHighlightTop(true);

            chartData.setHighlightStartColor(StringResources.getColor(R.color.f99e75));
            chartData.setHighlightEndColor(StringResources.getColor(R.color.f85346));

        }
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.kehudinghuopaihangbang);
    }

    @Override
    public CharSequence getLeftText1() {
        // Both branches build the same label. With no data, the value is formatValue(""); with
        // data, it is the ordering-customer count as a string.
        return rankData == null ? ReportTextFormatter.labeledText((CharSequence)
                (StringResources.getString(R.string.dinghuo) + StringResources.getString(R.string.kehu) + "(" + StringResources.getString(R.string.jia)
                        + ")"), formatValue(""), "", "number", "", color, titleSize, subtitleSize) :
                ReportTextFormatter.labeledText((CharSequence)
                        (StringResources.getString(R.string.dinghuo) + StringResources.getString(R.string.kehu) + "(" + StringResources.getString(R.string.jia)
                                + ")"), formatValue(rankData.getOrderCustomerNum().toString()), "", "number", "", color, titleSize, subtitleSize);
    }

    @Override
    public CharSequence getLeftText2() {
        // Same as getLeftText1 with the R.string.wei prefix, showing the non-ordering customer
        // count.
        return rankData == null ? ReportTextFormatter.labeledText((CharSequence)
                (StringResources.getString(R.string.wei) + StringResources.getString(R.string.dinghuo) + StringResources.getString(R.string.kehu) + "(" + StringResources.getString(R.string.jia)
                        + ")"), formatValue(""), "", "number", "", color, titleSize, subtitleSize) :
                ReportTextFormatter.labeledText((CharSequence)
                        (StringResources.getString(R.string.wei) + StringResources.getString(R.string.dinghuo) + StringResources.getString(R.string.kehu) + "(" + StringResources.getString(R.string.jia)
                                + ")"), formatValue(rankData.getNoOrderCustomerNum().toString()), "", "number", "", color, titleSize, subtitleSize);
    }

    @Override
    public int getColor2() {
        return StringResources.getColor(R.color._2bb5e7);
    }

    @Override
    public CharSequence getNumberText() {
        return null;
    }

    @Override
    public CharSequence getRightText() {
        return null;
    }

    @Override
    public int getItemType() {
        return 25;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public boolean isUnderMaintenance() {
        // TextUtils.equals tolerates a null server state, so only an exact "serverRest" counts. No
        // entity means not under maintenance.
        return null != rankData ? TextUtils.equals("serverRest", rankData.getServerState()) : false;
    }
}
