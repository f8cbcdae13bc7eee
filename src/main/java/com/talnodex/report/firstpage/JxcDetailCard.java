package com.talnodex.report.firstpage;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;

/**
 * The report page's share card (customer orders by level, goods sales by category): the largest and
 * smallest share and the chart of all of them.
 */
public class JxcDetailCard extends BaseCardHolder {
    private ReportCard data;
    private Activity activity;
    private final int cardType;

    /**
     * The page passes the subscription's type: the customer orders by level (21) open their report (17), the goods
     * sales by category (22) theirs (18).
     */
    public JxcDetailCard(String type) {
        cardType = "21".equals(type) ? 17 : 18;
    }

    @Override
    public int getCardType() {
        return cardType;
    }

    public void setData(ReportCard data) {
        this.data = data;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CardItem getItem() {
        return data;
    }

    @Override
    public void bind() {
        if (rootView == null || data == null) {
            return;
        }
        rootView.findViewById(R.id.tvImg).setBackgroundResource(data.getBackgroundRes());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_title)).setText(data.getTitle());
        ((TextView) rootView.findViewById(R.id.tv_openview_top_status)).setText(data.getSubtitle());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText1)).setText(data.getMaxText());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText2)).setText(data.getMinText());
        ChartData chart = data.getPieChart();
        if (chartView != null) {
            chartView.setVisibility(chart == null ? View.GONE : View.VISIBLE);
            if (chart != null) {
                chartView.setChartData(chart, 0);
            }
        }
    }
}
