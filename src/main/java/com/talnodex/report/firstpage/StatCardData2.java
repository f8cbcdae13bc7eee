package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcSaleProfitHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;

import android.text.TextUtils;

/**
 * The sale profit card (subscription 17, a FirstPageLineChartCard): the period's sales and their
 * cost, the gross profit and its rate; it opens the sale profit report (19).
 */
public class StatCardData2 extends ReportValueHelper implements LineChartItemModel {
    private JxcSaleProfitHomePage homePage;
    private final int textColor;

    public StatCardData2() {
        this.textColor = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
    }

    public void setData(JxcSaleProfitHomePage homePage) {
        this.homePage = homePage;
    }

    private String amount(Double value) {
        return DecimalFormatter.formatAmount(value == null ? 0.0D : value);
    }

    @Override
    public boolean isUnderMaintenance() {
        return homePage != null && TextUtils.equals("serverRest", homePage.getServerState());
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatCard(StringResources.getString(R.string.xiaoshoue),
                amount(homePage == null ? null : homePage.getSaleAmount()), "number", textColor);
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.formatCard(StringResources.getString(R.string.widget_chengben),
                amount(homePage == null ? null : homePage.getCostAmount()), "number", textColor);
    }

    @Override
    public CharSequence getRightNumber() {
        return ReportTextFormatter.formatCard(amount(homePage == null ? null : homePage.getProfitAmount()), "number", "", 15, textColor);
    }

    @Override
    public CharSequence getRightText() {
        String rate = homePage == null ? null : homePage.getProfitRate();
        return StringResources.getString(R.string.widget_maoli) + " " + StringResources.getString(R.string.widget_maolilv)
                + defaultIfEmpty(rate);
    }

    @Override
    public int getCardType() {
        return 19;
    }

    @Override
    public String getWaitingTip() {
        return null;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.xiaoshoumaolitongji);
    }
}
