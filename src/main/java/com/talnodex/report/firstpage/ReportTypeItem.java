/*
 * Binds a ReportTypeData to a report card in the home-page list, reusing the same view ids as the
 * line-chart card. bind fills the title and icon, then either the waiting tip or the full card:
 * texts, colored number, optional chart, idle hint and trend arrow. For item type 11 with a zero
 * value it also shows an empty-data panel. setData must come before binding, and setActivity must
 * come before the panel's add button is tapped, because the click starts the scheduling screen
 * from that activity.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.quickoperation.view.impl.ScheduleQuickOperationActivity;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.util.ScheduleAuthUtils;

public class ReportTypeItem extends BaseCardHolder {

    private static final String TAG = ReportTypeItem.class.getSimpleName();

    private Activity activity;
    private ReportTypeData data;

    public ReportTypeData getData() {
        return data;
    }

    @Override
    public CardItem getBinding() {
        return getData();
    }

    public void setData(ReportTypeData data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return data.getItemType();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bind() {
        // With no view attached there is nothing to fill.
        if (rootView == null) {
            return;
        }

        bindTitleAndIcon();
        if (isWaiting()) {
            setWaiting(true);
            showWaitingState();
        } else {
            setWaiting(false);
            showStatusText();
            TextView tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_righttext));
            tvCustomerDevelopment.setText(data.getRightText());
            tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText1));
            tvCustomerDevelopment.setText(data.getLeftText1());
            tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText2));
            tvCustomerDevelopment.setText(data.getLeftText2());
            tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_rightnumber));
            tvCustomerDevelopment.setTextColor(data.getColor());
            tvCustomerDevelopment.setText(data.getNumberText());

            // This layout may lack a chart, so chartView is checked first; null chart data leaves
            // the chart view unchanged.
            if (chartView != null) {
                ChartData cd = data.getChartData();
                if (cd != null) {
                    chartView.setChartData(cd, 0);
                }
            }

            // Only some layouts have the idle hint. An empty idle text hides its container, and
            // any other text is shown inside it.
            if (idleTextView != null) {
                View llIdleRoot = rootView.findViewById(R.id.ll_idle_root);
                final String idleText = data.getIdleText();
                if (TextUtils.isEmpty(idleText)) {
                    if (llIdleRoot != null) {
                        llIdleRoot.setVisibility(View.GONE);
                    }
                } else {
                    llIdleRoot.setVisibility(View.VISIBLE);
                    idleTextView.setText(idleText);
                }
            }

            ImageView iv = (ImageView) rootView.findViewById(R.id.iv_report_firsrpage_updown);
            String upDown = data.getUpDownFlag();
            // Same arrow rules as the line-chart card: "1" is up, "0" flat, "-1" down and empty
            // hides the arrow. Any other value keeps the arrow visible with its old image.
            if (TextUtils.isEmpty(upDown)) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", upDown)) {
                    iv.setImageResource(R.drawable.figures_up);
                } else if (TextUtils.equals("0", upDown)) {
                    iv.setImageResource(R.drawable.figures_flat);
                } else if (TextUtils.equals("-1", upDown)) {
                    iv.setImageResource(R.drawable.figures_down);
                }
            }

            // Reads the leftText1 field directly, not getLeftText1, so a subclass that only
            // overrides the getter never triggers the panel. For example, type 11 with leftText1
            // "0" shows it.
            showEmptyState(("" + data.getItemType()).equals("11") &&
                    "0".equals(data.leftText1));
        }
    }

    private void showWaitingState() {
        ImageView ivNewSub = (ImageView) rootView.findViewById(R.id.iv_new_subitem);
        // Here the new-subitem badge is for type 6 and uses that type's own preference.
        if (6 == getItemType() && PreferenceHelper.isNewSubitemForType6()) {
            ivNewSub.setVisibility(View.VISIBLE);
        } else {
            ivNewSub.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.tv_openview_top_status)).setVisibility(View.INVISIBLE);
        TextView tvWaiting = (TextView) rootView.findViewById(R.id.tv_waiting_tip);
        tvWaiting.setText(data.getSubtitle());
    }

    private void showStatusText() {
        ImageView ivNewSub = (ImageView) rootView.findViewById(R.id.iv_new_subitem);
        if (6 == getItemType() && PreferenceHelper.isNewSubitemForType6()) {
            ivNewSub.setVisibility(View.VISIBLE);
        } else {
            ivNewSub.setVisibility(View.GONE);
        }
        TextView tvStatus = (TextView) rootView.findViewById(R.id.tv_openview_top_status);
        tvStatus.setVisibility(View.VISIBLE);
        // Outside the waiting state, the subtitle moves from the waiting tip to the top status
        // line.
        tvStatus.setText(data.getSubtitle());
    }

    private void bindTitleAndIcon() {
        rootView.findViewById(R.id.tvImg).setBackgroundResource(data.getIconRes());
        TextView title = (TextView) rootView.findViewById(R.id.firstpage_line_chart_title);
        title.setText(data.getTitle());
    }

    private void showEmptyState(boolean shouldShow) {
        // This local rootView is the empty-data container and shadows the card's root. It is null
        // while no view with that id exists, in which case the stub is inflated on first need.
        ViewGroup rootView = (ViewGroup) this.rootView.findViewById(R.id.empty_data);
        if (shouldShow) {
            if (rootView == null) {
                ViewStub stub = (ViewStub) this.rootView.findViewById(R.id.stub_empty_data);
                // ViewStub.inflate removes the stub from the hierarchy and can run only once per
                // stub.
                rootView = (ViewGroup) stub.inflate();
            }
            rootView.setVisibility(View.VISIBLE);
            TextView emptyTextView = (TextView) rootView.findViewById(R.id.tv_special_nodata);
            emptyTextView.setText(R.string.no_data);
            TextView emptyBtn = (TextView) rootView.findViewById(R.id.no_data_create_now);
            // Without permission to add a schedule, the button is hidden. Otherwise a click starts
            // scheduling at the current time and needs the activity set earlier.
            if (ScheduleAuthUtils.canAddSchedule()) {
                emptyBtn.setText(R.string.no_data_add_scheduler);
                emptyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //add schedule
                        ScheduleQuickOperationActivity.start(activity, System.currentTimeMillis());
                    }
                });
            } else {
                emptyBtn.setVisibility(View.GONE);
            }
        } else {
            // Hiding is skipped when the panel was never inflated.
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    }
}
