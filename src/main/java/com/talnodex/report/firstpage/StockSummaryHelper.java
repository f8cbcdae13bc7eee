/*
 * Formats a JxcSpsfHomePage, which load stores, into four labelled cost values for a two-by-two
 * text card. The cost values are beginning, in-storage, out-storage and final cost. The
 * getFirstValue to getFourthValue methods build each value through value(), and the grid getters
 * only pick which value sits where. A waiting tip appears only during maintenance.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcSpsfHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;

import java.math.BigDecimal;

/**
 * The goods deliver summary card's data (FirstPageDoubleTextCard): the stock's cost at the beginning, in,
 * out and at the end of the period, as four labelled values.
 */
public class StockSummaryHelper extends ReportValueHelper implements DoubleTextItemModel {
    private JxcSpsfHomePage page;
    /**
     * Resolved once at construction, so the application context must exist then.
     */
    private final int color = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);

    public void load(JxcSpsfHomePage page) {
        this.page = page;
    }

    private CharSequence value(int label, BigDecimal cost) {
        // Looks up the label resource and formats the cost with DecimalFormatter.format, with all
        // four values in the card's one color.
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(label), DecimalFormatter.format(cost), "other", color);
    }

    private JxcSpsfHomePage.SummaryBean summary() {
        // Falls back to a new empty SummaryBean when the page or its summary is missing, so the
        // four getters need no null checks; such a fallback bean is created again on every call.
        return page == null || page.getSummary() == null ? new JxcSpsfHomePage.SummaryBean() : page.getSummary();
    }

    public CharSequence getFirstValue() {
        return value(R.string.stock_beginning_cost, summary().getBeginningCost());
    }

    public CharSequence getSecondValue() {
        return value(R.string.stock_in_cost, summary().getInStorageCost());
    }

    public CharSequence getThirdValue() {
        return value(R.string.stock_out_cost, summary().getOutStorageCost());
    }

    public CharSequence getFourthValue() {
        return value(R.string.stock_final_cost, summary().getFinalCost());
    }

    /**
     * Grid placement: beginning and in-storage cost fill the top row, while out-storage and final
     * cost fill the bottom row.
     */
    @Override
    public CharSequence getLeftText1() {
        return getFirstValue();
    }

    @Override
    public CharSequence getRightText1() {
        return getSecondValue();
    }

    @Override
    public CharSequence getLeftText2() {
        return getThirdValue();
    }

    @Override
    public CharSequence getRightText2() {
        return getFourthValue();
    }

    @Override
    public int getCardType() {
        return 22;
    }

    @Override
    public String getWaitingTip() {
        // The tip text is shown only while the server state marks maintenance; otherwise the tip
        // is null.
        return isUnderMaintenance() ? StringResources.getString(R.string.report_data_waiting_tip) : null;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.shangpinshoufahuizong_);
    }

    @Override
    public boolean isUnderMaintenance() {
        // Maintenance needs a page whose server state equals SERVERREST.
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
