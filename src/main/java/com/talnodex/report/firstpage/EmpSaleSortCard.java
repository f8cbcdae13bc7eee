/*
 * Builds the line-chart data and header texts for a home-page card from a per-person sales ranking
 * bean. Each setData call stores the bean and rebuilds chartData at once from the record list.
 * Every record adds a label cut to four characters, a formatted value text and an int value, and
 * one reference line marks the average. The header getters pick card entries by position, 0 for
 * the main number and right label and 1 and 2 for the left lines, and fall back to placeholders.
 * Maintenance comes from the bean's server state and decides the waiting tip.
 */
package com.talnodex.report.firstpage;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.SaleSortEmpHomePageBean;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.DrawableSpan;
import com.talnodex.report.view.ReferenceLine;
import com.talnodex.util.NumberFormatter;

import java.util.ArrayList;

/**
 * 个人销售排行卡片.
 */
public class EmpSaleSortCard extends LineChartData {
    /**
     * Current bean; getters read it on demand rather than caching texts, so only the chart depends
     * on setData having run.
     */
    SaleSortEmpHomePageBean data;

    /**
     * Chart data is rebuilt right away. Null data or a null list returns early with an empty
     * chart.
     */
    public void setData(SaleSortEmpHomePageBean data) {
        this.data = data;
        bindData();
    }

    /**
     * Writes chartData and waitingTip, both inherited. One ordered pass over the records keeps
     * labels, value texts and values at matching indexes.
     */
    private void bindData() {
        if (data == null || data.getDataList() == null) {
            chartData = new ChartData(false);
            return;
        }
        // The tip is set during maintenance and cleared once maintenance ends.
        if (isUnderMaintenance()) {
            waitingTip = StringResources.getString(R.string.report_data_waiting_tip);
        } else {
            waitingTip = null;
        }
        int color2 = getColor2();

        SaleSortEmpHomePageBean.DataListBean dataList = data.getDataList();

        int count = dataList.getRecords().size();
        chartData = new ChartData(false);

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<String> numbers = new ArrayList<String>();
        ArrayList<Integer> values = new ArrayList<Integer>();
        final int limit = dataList.getRecords().size();
        double maxOfDataList = 1;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            maxOfDataList = Math.max(maxOfDataList, dataList.getRecords().get(i).getValue());
        }
        for (SaleSortEmpHomePageBean.DataListBean.RecordsBean entry : dataList.getRecords()) {
            String number = "" + entry.getValue();//曲线图上的显示的数值, 用来按照比例画线
            String label = entry.getLabel();
            if (label == null) {
                label = "";
            } else {
                // Labels over four characters keep four plus an ellipsis: "ABCDE" becomes
                // "ABCD…", while "ABCD" stays as it is.
                if (label.length() > 4) {
                    label = label.substring(0, 4) + "…";
                }
            }
            // Truncation happens per record before summing, so 5.9 and 4.9 add 5 + 4 = 9 rather
            // than 10.8.
            sum += (int) entry.getValue();
            labels.add(label);
            // Display text uses DecimalFormatter; the plotted int comes from the value's string
            // form parsed by NumberFormatter and truncated.
            numbers.add(DecimalFormatter.formatAmount(entry.getValue()));
            values.add((int) NumberFormatter.parseFloat(number));
        }
        // Average of the truncated values, computed by NumberFormatter.divide over limit, the
        // record count, then parsed to float and cut to int for the line.
        float val = NumberFormatter.parseFloat(
                NumberFormatter.divide(sum, limit));

        ArrayList<ReferenceLine> points = new ArrayList<ReferenceLine>();

        points.add(new ReferenceLine((int) val, color2));
        chartData.setReferenceLines(points);

        chartData.setLabels(labels);
        chartData.setValueTexts(numbers);
        chartData.setValues(values);

        int gradientStartColor = StringResources.getColor(R.color.ffc646);
        int gradientEndColor = StringResources.getColor(R.color.fb9b27);
        // Alpha 204 of 255, about 80 percent opacity, is applied to both gradient colors while
        // their RGB stays the same.
        chartData.setGradientStartColor(Color.argb(204,
                Color.red(gradientStartColor), Color.green(gradientStartColor),
                Color.blue(gradientStartColor)));
        chartData.setGradientEndColor(Color.argb(204,
                Color.red(gradientEndColor), Color.green(gradientEndColor),
                Color.blue(gradientEndColor)));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.yuangongxiaoshoupaihang);
    }

    @Override
    public CharSequence getLeftText1() {
        String leftNumber = "";
        String leftLabel = "--";
        if (data != null && data.getCard() != null && data.getCard().size() >= 2) {
            // Second card entry, needing at least two entries. When it is missing, the number is
            // left empty and unstyled and the label is "--", giving a blank first line.
            SaleSortEmpHomePageBean.CardBean item = data.getCard().get(1);
            leftNumber = String.valueOf(item.getValue());
            leftLabel = item.getLabel();
        }

        SpannableString numberSpan = new SpannableString("");
        if (!TextUtils.isEmpty(leftNumber)) {
            numberSpan = ReportTextFormatter.formatStyledNumber(defaultIfEmpty(leftNumber), "number", "", 18,
                    15, getColor2(), 0);
        }
        SpannableString labelSpan = buildLabel(leftLabel, R.drawable.index_2);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(numberSpan).append("\n").append(labelSpan);
        return ssb;
    }

    /**
     * Labels longer than six characters keep six and gain "...": "ABCDEFGH" shows as "ABCDEF...".
     */
    private SpannableString buildLabel(String label, int iconResId) {
        if (label != null && label.length() > 6) {
            label = label.substring(0, 6) + "...";
        }
        SpannableString spannableString = new SpannableString("   " + label);
        Drawable d = StringResources.getDrawable(iconResId);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());//显示图标的实际宽度和高度，不设置会显示不出来
        // The span covers the first two of the three padding spaces; the third stays as a gap
        // between icon and text.
        spannableString.setSpan(new DrawableSpan(d), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public CharSequence getLeftText2() {
        String leftNumber = "";
        String leftLabel = "--";
        if (data != null && data.getCard() != null && data.getCard().size() >= 3) {
            // Mirrors getLeftText1 with the third card entry, which requires three entries, and
            // the index_3 icon.
            SaleSortEmpHomePageBean.CardBean item = data.getCard().get(2);
            leftNumber = String.valueOf(item.getValue());
            leftLabel = item.getLabel();
        }

        SpannableString numberSpan = new SpannableString("");
        if (!TextUtils.isEmpty(leftNumber)) {
            numberSpan = ReportTextFormatter.formatStyledNumber(defaultIfEmpty(leftNumber), "number", "", 18, 15, getColor2(), 0);
        }
        SpannableString labelSpan = buildLabel(leftLabel, R.drawable.index_3);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(numberSpan).append("\n").append(labelSpan);
        return ssb;
    }


    @Override
    public int getColor2() {
        // Looked up on every call; it colors the reference line and the two left numbers.
        return SOSApplication.getAppContext().getResources().getColor(R.color.ffc646);
    }

    @Override
    public CharSequence getNumberText() {
        String number = "";
        // First card entry's value; when it is missing, the empty string is handed to
        // defaultIfEmpty.
        if (data != null && data.getCard() != null && data.getCard().size() >= 1) {
            SaleSortEmpHomePageBean.CardBean cardBean = data.getCard().get(0);
            number = String.valueOf(cardBean.getValue());
        }
        return ReportTextFormatter.formatNumber(defaultIfEmpty(number), "number", "", 15);
    }

    @Override
    public CharSequence getRightText() {
        // Empty label when no first entry exists, leaving only the icon and padding from
        // buildLabel.
        String label = "";
        if (data != null && data.getCard() != null && data.getCard().size() >= 1) {
            SaleSortEmpHomePageBean.CardBean cardBean = data.getCard().get(0);
            label = cardBean.getLabel();
        }
        SpannableString labelSpan = buildLabel(label, R.drawable.index_1);
        return labelSpan;
    }

    @Override
    public int getItemType() {
        return 30;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public boolean isUnderMaintenance() {
        // Null data means not in maintenance; otherwise the server state must equal "serverRest"
        // exactly, and null does not match.
        return data != null ? TextUtils.equals("serverRest", data.getServerState()) : false;
    }
}
