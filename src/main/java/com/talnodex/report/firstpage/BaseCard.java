/*
 * Binds one summary card's CustomerCardContract item into its root view: icon, title, status or
 * waiting tip, texts, a trend arrow and an optional chart. The card type comes from the
 * subscription type in the constructor, but an item's own non-negative type wins in getCardType.
 * setData must come before bind, and bind does nothing until rootView exists and the item is a
 * CustomerCardContract.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The report page's summary card (visits, customers, attendance, ...): its CustomerCardContract's title,
 * status, texts, trend and chart.
 */
public class BaseCard extends BaseCardHolder {
    private final int cardType;
    private CardItem data;
    private Activity activity;

    /**
     * The visit, new-customer and customer-total subscriptions ("2", "3", "4") open report screens 1 to
     * 3; the others open the screen of their own number.
     */
    public BaseCard(String type) {
        // Example: type "3" gives cardType 2, while "5" stays 5.
        if ("2".equals(type) || "3".equals(type) || "4".equals(type)) {
            cardType = NumberUtils.parseInt(type) - 1;
        } else {
            cardType = NumberUtils.parseInt(type);
        }
    }

    public void setData(CardItem data) {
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
    public int getCardType() {
        // An item that is not a CustomerCardContract, or that reports a negative type, falls back
        // to cardType; for example, an item type 0 wins over cardType 3, but -1 does not.
        int type = data instanceof CustomerCardContract ? ((CustomerCardContract) data).getCardType() : -1;
        return type >= 0 ? type : cardType;
    }

    @Override
    public void bind() {
        // This check runs before any view lookup, so binding without a view or with another item
        // type leaves the card unchanged.
        if (rootView == null || !(data instanceof CustomerCardContract)) {
            return;
        }
        CustomerCardContract card = (CustomerCardContract) data;
        rootView.findViewById(R.id.tvImg).setBackgroundResource(card.getBackgroundRes());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_title)).setText(card.getTitle());
        TextView status = (TextView) rootView.findViewById(R.id.tv_openview_top_status);
        TextView waitingTip = (TextView) rootView.findViewById(R.id.tv_waiting_tip);
        // While waiting, the status keeps its space as INVISIBLE and the subtitle moves to the
        // waiting tip; otherwise the tip is cleared.
        boolean waiting = isWaiting();
        status.setVisibility(waiting ? View.INVISIBLE : View.VISIBLE);
        status.setText(card.getSubtitle());
        waitingTip.setText(waiting ? card.getSubtitle() : null);
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText1)).setText(card.getLeftText1());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText2)).setText(card.getLeftText2());
        TextView number = (TextView) rootView.findViewById(R.id.firstpage_line_chart_rightnumber);
        number.setText(card.getRightNumber());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_righttext)).setText(card.getRightText());

        ImageView trendView = (ImageView) rootView.findViewById(R.id.iv_report_firsrpage_updown);
        String trend = card.getTrend();
        // A null or empty trend hides the arrow; any value other than 1, 0 or -1 shows it with
        // whatever image it already had.
        trendView.setVisibility(TextUtils.isEmpty(trend) ? View.GONE : View.VISIBLE);
        if ("1".equals(trend)) {
            trendView.setImageResource(R.drawable.figures_up);
        } else if ("0".equals(trend)) {
            trendView.setImageResource(R.drawable.figures_flat);
        } else if ("-1".equals(trend)) {
            trendView.setImageResource(R.drawable.figures_down);
        }

        List<CustomerCardContract.CustomerCardItem> items = card.getItems();
        if (chartView != null) {
            // For example, seven points with the trend visible show the chart, and index 6, the
            // last point, goes to setChartData.
            boolean shown = card.isTrendVisible() && items != null && !items.isEmpty();
            chartView.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                chartView.setChartData(chartOf(card, items), items.size() - 1);
            }
        }
    }

    private static ChartData chartOf(CustomerCardContract card, List<CustomerCardContract.CustomerCardItem> items) {
        ChartData chart = new ChartData(true);
        List<String> labels = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (CustomerCardContract.CustomerCardItem item : items) {
            labels.add(item.label);
            // points with their own value text are bars of their bar length
            values.add(item.valueText != null ? item.barLength : item.value);
            if (item.valueText != null) {
                texts.add(item.valueText);
            }
        }
        chart.setLabels(labels);
        chart.setValues(values);
        // Texts are used only if every point has one; with 5 of 7 points texted, the chart gets
        // none, though those 5 still plot their barLength.
        chart.setValueTexts(texts.size() == items.size() ? texts : null);
        chart.setLegend(card.getLegendFormatter());
        chart.setLineColor(card.getColor());
        return chart;
    }
}
