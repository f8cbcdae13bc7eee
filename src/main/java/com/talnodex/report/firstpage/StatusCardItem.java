package com.talnodex.report.firstpage;

import android.app.Activity;
import android.view.View;

/**
 * Data of a status card (CustomerCard): a done count and rate, four pending counts whose taps open the
 * matching list.
 */
public interface StatusCardItem extends CardItem {
    CharSequence getCompletedCountText();

    CharSequence getCompletePercentText();

    CharSequence getWaitOrderAuditText();

    CharSequence getWaitOutStorageAuditText();

    CharSequence getWaitFinanceAuditText();

    CharSequence getWaitDeliverAuditText();

    /** Handles taps on the pending counts' views. */
    View.OnClickListener getClickListener(Activity activity);

    int getStyle();

    String getSubtitle();

    int getBackgroundRes();

    CharSequence getStatusTitle();

    CharSequence getTotalOrdersText();
}
