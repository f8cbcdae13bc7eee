/*
 * Fills the status card's row from a StatusCardItem when BaseCardHolder's getView calls bind. It
 * sets the title and status line, the done count and rate, and four pending counts. The pending
 * counts share one click listener built from the item and the activity, so both must be set before
 * the row is bound.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * The report page's status card (order handling): the done count and rate, and the four pending counts,
 * each opening its list.
 */
public class CustomerCard extends BaseCardHolder {
    private StatusCardItem data;
    private Activity activity;

    /**
     * The card's report type is the subscription's; the page passes it here as well.
     */
    public CustomerCard(String type) {
    }

    public void setData(StatusCardItem data) {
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
        // rootView is null until bindView runs, and without data there is nothing to draw, so the
        // row is left untouched.
        if (rootView == null || data == null) {
            return;
        }
        rootView.findViewById(R.id.tvImg).setBackgroundResource(data.getBackgroundRes());
        ((TextView) rootView.findViewById(R.id.firstpage_line_chart_title)).setText(data.getStatusTitle());
        ((TextView) rootView.findViewById(R.id.tv_openview_top_status)).setText(data.getTotalOrdersText());
        setText(R.id.firstpage_line_chart_leftText1, data.getCompletedCountText());
        setText(R.id.firstpage_line_chart_rightText1, data.getCompletePercentText());
        // Built once per bind from the current activity, so an activity set later only takes
        // effect on the next bind.
        View.OnClickListener listener = data.getClickListener(activity);
        setText(R.id.firstpage_line_chart_leftText2, data.getWaitOrderAuditText()).setOnClickListener(listener);
        setText(R.id.firstpage_line_chart_rightText2, data.getWaitOutStorageAuditText()).setOnClickListener(listener);
        setText(R.id.firstpage_line_chart_leftText3, data.getWaitFinanceAuditText()).setOnClickListener(listener);
        setText(R.id.firstpage_line_chart_rightText3, data.getWaitDeliverAuditText()).setOnClickListener(listener);
    }

    /**
     * Forces the view visible, sets the text and returns the view, so the pending counts can chain
     * their listener onto it.
     */
    private TextView setText(int id, CharSequence text) {
        TextView view = (TextView) rootView.findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        return view;
    }
}
