/*
 * Supplies the visit, phone and customer counts from a SaleWorkExecuteHomePage bean to a
 * line-chart card. setData only stores the bean. Each getter reads it on call and, when it is
 * null, shows a formatted "0" in the same style, with every number in one highlight color. The
 * card never reports maintenance. Its tip is a prefix plus the report update time, shown as a time
 * of day if it falls today and as a date otherwise.
 */
package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.SaleWorkExecuteHomePage;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.DateUtils;

/**
 * 销售工作执行数据卡片.
 */
public class SaleWorkExecuteCard extends ReportValueHelper implements LineChartItemModel {
    private SaleWorkExecuteHomePage data;
    /**
     * Resolved once, when the card is created, from the application context.
     */
    private int highlightColor = SOSApplication.getAppContext().getResources().getColor(
            R.color.report_customer_all_new);

    public void setData(SaleWorkExecuteHomePage data) {
        this.data = data;
        bindData();
    }

    /**
     * Empty, so setData only stores the bean and all formatting happens in the getters.
     */
    private void bindData() {
    }

    @Override
    public boolean isUnderMaintenance() {
        return false;
    }

    @Override
    public CharSequence getLeftText1() {
        // Null data still yields the full label with a formatted "0", so the line keeps its layout
        // before data arrives.
        if (data == null) {
            return ReportTextFormatter.formatLabeledNumber(
                    (CharSequence) (StringResources.getString(com.talnodex.api.R.string.jinri)
                            + StringResources.getString(R.string.baifangliang)),
                    formatValue("0"), "number", highlightColor);
        } else {
            return ReportTextFormatter.formatLabeledNumber(
                    (CharSequence) (StringResources.getString(com.talnodex.api.R.string.jinri)
                            + StringResources.getString(R.string.baifangliang)),
                    formatValue(String.valueOf(data.getVisitCount())),
                    "number", highlightColor);
        }
    }

    @Override
    public CharSequence getLeftText2() {
        // Same pattern as getLeftText1, using the phone count.
        if (data == null) {
            return ReportTextFormatter.formatLabeledNumber(
                    (CharSequence) (StringResources.getString(com.talnodex.api.R.string.jinri)
                            + StringResources.getString(R.string.dianhualiang)),
                    formatValue("0"), "number", highlightColor);
        } else {
            return ReportTextFormatter.formatLabeledNumber(
                    (CharSequence) (StringResources.getString(com.talnodex.api.R.string.jinri)
                            + StringResources.getString(R.string.dianhualiang)),
                    formatValue(String.valueOf(data.getPhoneCount())),
                    "number", highlightColor);
        }
    }

    @Override
    public CharSequence getRightNumber() {
        // Number only, with no label; getRightText supplies the label separately.
        if (data == null) {
            return ReportTextFormatter.formatColoredNumber(
                    formatValue("0"),
                    "number", "", 15, highlightColor);
        } else {
            return ReportTextFormatter.formatColoredNumber(
                    formatValue(String.valueOf(data.getCustomerCount())),
                    "number", "", 15, highlightColor);
        }
    }

    @Override
    public CharSequence getRightText() {
        // Fixed text that does not depend on the bean.
        return StringResources.getString(com.talnodex.api.R.string.jinri)
                + StringResources.getString(R.string.xinzengkehu);
    }

    @Override
    public int getCardType() {
        return 27;
    }

    @Override
    public String getWaitingTip() {
        // Null data gives a null tip. Otherwise, an update time from today shows as a time only,
        // and any other day shows as a date.
        return data != null
                ? StringResources.getString(R.string.tongjiyu)
                + (DateUtils.isToday(data.getReportUpdatedTime()) ? DateUtils.formatTime(data.getReportUpdatedTime()):DateUtils.formatDate(data.getReportUpdatedTime()))

                : null;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.xiaoshougongzuozhixing);
    }
}
