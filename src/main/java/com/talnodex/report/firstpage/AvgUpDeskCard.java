/*
 * Builds a report card from an AvgUpDeskHomePage that shows a highest entry, a lowest entry and an
 * average. setData stores the entity, and the text getters read it each time they are called.
 * Until data is set, both left texts show their R.string label with "0", and the right number
 * shows "0". Once data is set, each left text puts a truncated department name above its label and
 * number. The department line gets a highlight colour and a 14dp size span laid over the
 * formatter's styling.
 */
package com.talnodex.report.firstpage;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AvgUpDeskHomePage;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.user.util.ViewHelper;

public class AvgUpDeskCard extends ReportValueHelper implements LineChartItemModel {
    private AvgUpDeskHomePage avgUpDeskData;
    /**
     * Resolved once in the constructor from R.color.report_customer_all_new. It is used both for
     * the formatter's number colour and for the extra spans on the department line.
     */
    private int highlightColor;

    public AvgUpDeskCard() {
        highlightColor = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
    }

    public void setData(AvgUpDeskHomePage data) {
        this.avgUpDeskData = data;
        refresh();
    }

    private void refresh() {
    }

    @Override
    public boolean isUnderMaintenance() {
        return false;
    }

    @Override
    public CharSequence getLeftText1() {
        CharSequence ret;
        // No data set yet: show the R.string.zuigao label with a "0" placeholder instead of
        // leaving the slot blank.
        if (avgUpDeskData == null) {
            ret = ReportTextFormatter.labeledNumberText(
                    (CharSequence) StringResources.getString(R.string.zuigao), defaultIfEmpty("0"), "number", highlightColor);
        } else {
            // Data is present but has no highest value, so the whole slot is empty and even the
            // label is dropped.
            if (avgUpDeskData.getHighest() == null) {
                ret = "";
            } else {
                // A null department becomes "" before truncation. A longer name such as "ABCDEFGH"
                // becomes "ABCDEF...".
                String deptName = truncateDeptName(avgUpDeskData.getHighestDept() == null ? "" : avgUpDeskData.getHighestDept());
                String signNumber = StringResources.getString(R.string.zuigao);
                SpannableString spanWithArg = ReportTextFormatter.styledLabeledText((CharSequence) (deptName + "\n" + signNumber), defaultIfEmpty(avgUpDeskData.getHighest()), "", "number", "", highlightColor, 18, 12, 1);
                // The last newline marks the end of the department line, so both spans stop there.
                // With an empty department name, indexOf("") is 0 and the size span covers
                // nothing.
                int lastIndexOfN = spanWithArg.toString().lastIndexOf("\n");
                int indexOfDeptName = spanWithArg.toString().indexOf(deptName);
                // Colours everything from the start of the text up to the break, which is the
                // department name. The label and number keep the formatter's styling.
                spanWithArg.setSpan(new ForegroundColorSpan(highlightColor), 0, lastIndexOfN, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanWithArg.setSpan(new AbsoluteSizeSpan((int) ViewHelper.dpToPx(SOSApplication.getAppContext(), 14.0F)), indexOfDeptName, lastIndexOfN, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ret = spanWithArg;
            }
        }

        return ret;
    }

    /**
     * 部门过长截取
     */
    public static String truncateDeptName(String department) {
        if (department == null) {
            return department;
        }
        // Only names over six characters are cut: a seven-character name keeps its first six plus
        // "...", and a name of exactly six is returned unchanged.
        if (department.length() > 6) {
            return department.substring(0, 6) + "...";
        }
        return department;
    }

    @Override
    public CharSequence getLeftText2() {
        CharSequence ret;
        if (avgUpDeskData == null) {
            ret = ReportTextFormatter.labeledNumberText(
                    (CharSequence) StringResources.getString(R.string.zuidi), defaultIfEmpty("0"), "number", highlightColor);
        } else {
            // Mirrors getLeftText1 but reads the lowest value and its department under the
            // R.string.zuidi label. A null lowest value also blanks the whole slot.
            if (avgUpDeskData.getLowest() == null) {
                ret = "";
            } else {
                String deptName = truncateDeptName(avgUpDeskData.getLowestDept() == null ? "" : avgUpDeskData.getLowestDept());
                String signNumber = StringResources.getString(R.string.zuidi);
                SpannableString spanWithArg = ReportTextFormatter.styledLabeledText((CharSequence) (deptName + "\n" + signNumber), defaultIfEmpty(avgUpDeskData.getLowest()), "", "number", "", highlightColor, 18, 12, 1);
                int lastIndexOfN = spanWithArg.toString().lastIndexOf("\n");
                int indexOfDeptName = spanWithArg.toString().indexOf(deptName);
                spanWithArg.setSpan(new ForegroundColorSpan(highlightColor), 0, lastIndexOfN, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanWithArg.setSpan(new AbsoluteSizeSpan((int) ViewHelper.dpToPx(SOSApplication.getAppContext(), 14.0F)), indexOfDeptName, lastIndexOfN, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ret = spanWithArg;
            }
        }
        return ret;
    }

    @Override
    public CharSequence getRightNumber() {
        CharSequence ret;
        // Placeholder "0" while no entity is set. Otherwise the average goes through
        // defaultIfEmpty and the styled formatter, at size 15, in the highlight colour.
        if (avgUpDeskData == null) {
            ret = ReportTextFormatter.coloredNumberText(defaultIfEmpty("0"), "number", "", 15, highlightColor);
        } else {
            ret = ReportTextFormatter.styledNumberText(defaultIfEmpty(avgUpDeskData.getAvg()), "number", "", 15, highlightColor, 1);
        }
        return ret;
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.pingjunshangguishu);
    }

    @Override
    public int getCardType() {
        return 28;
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
        return StringResources.getString(R.string.pingjunshangguishutongji);
    }
}
