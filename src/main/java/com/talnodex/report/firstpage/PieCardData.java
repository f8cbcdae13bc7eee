/*
 * Gives the order receipts summary card its texts from a JxcReceiveMoneyHomePage, which setData
 * stores. The received and outstanding amounts become labelled values, and the total becomes the
 * big number. The subtitle carries a waiting tip only during maintenance. Each getter reads the
 * page at call time, and a missing page or a missing amount shows as a formatted zero.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcReceiveMoneyHomePage;
import com.talnodex.report.permission.DecimalFormatter;
import com.talnodex.report.permission.ReportTextFormatter;

/**
 * The order receipts card's data (PieCard): of the period's orders, the amount received, the amount still
 * to receive, and their total.
 */
public class PieCardData extends ReportValueHelper implements CustomerCardContract {
    private JxcReceiveMoneyHomePage page;
    /**
     * Resolved once at construction from the application context, which must exist by then.
     */
    private final int color = SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);

    public void setData(JxcReceiveMoneyHomePage page) {
        this.page = page;
    }

    /**
     * Shared by the three amount getters: a null amount is formatted as 0.0, so a missing figure
     * still gets text.
     */
    private static String amount(Double value) {
        return DecimalFormatter.format(value == null ? 0.0D : value);
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.dingdanshoukuantongji);
    }

    @Override
    public String getSubtitle() {
        // This subtitle has text only under maintenance and is null at all other times.
        return isUnderMaintenance() ? StringResources.getString(R.string.report_data_waiting_tip) : null;
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.yishoujine),
                amount(page == null ? null : page.getReceivedAmount()), "other", color);
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.daishoujine),
                amount(page == null ? null : page.getUnreceivedAmount()), "other", color);
    }

    @Override
    public CharSequence getRightNumber() {
        return amount(page == null ? null : page.getTotalAmount());
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.dingdanjine);
    }

    /** The order receipts card opens the order receipt statistics (16). */
    @Override
    public int getCardType() {
        return 16;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public boolean isUnderMaintenance() {
        // Maintenance needs a page whose server state equals SERVERREST; without a page the card
        // is never under maintenance.
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
