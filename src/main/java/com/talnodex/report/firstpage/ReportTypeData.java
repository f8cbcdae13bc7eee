/*
 * Base for report-type home cards. Subclasses give the title, texts, color and icon through
 * abstract getters. They fill the protected fields that ReportTypeItem reads for the subtitle,
 * trend flag, chart and idle text.
 */
package com.talnodex.report.firstpage;

import com.talnodex.report.view.ChartData;

public abstract class ReportTypeData extends ReportValueHelper implements CardItem {

    protected String leftText1;
    protected String leftText2;
    protected String subtitle;
    protected String upDownFlag;
    protected ChartData chartData;

    //空数据状态
    protected String idleTitle;
    protected String idleText;
    /**
     * Assigned from getColor while the base class is being constructed, before any subclass field
     * is initialized.
     */
    protected int itemType = getColor();

    public abstract String getTitle();

    public abstract CharSequence getLeftText1();

    public abstract CharSequence getLeftText2();

    public abstract int getColor();

    public abstract CharSequence getNumberText();

    public abstract CharSequence getRightText();

    public abstract int getIconRes();

    public String getUpDownFlag() {
        return upDownFlag;
    }

    public abstract int getItemType();

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public ChartData getChartData() {
        return chartData;
    }

    public String getIdleText() {
        return idleText;
    }

}
