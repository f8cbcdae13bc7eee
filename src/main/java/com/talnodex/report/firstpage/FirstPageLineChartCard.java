/*
 * Binds a LineChartItemModel into a line-chart card view. getView always sets the header, then
 * either shows the waiting tip during maintenance or fills the left texts, right number and text,
 * click handler and time selector before binding the shared card view. Some steps depend on the
 * model's concrete class: AvgUpDeskCard gets fewer time options and a request-based selector bind,
 * and SaleWorkExecuteCard hides the time label. setModel must be called before getView or
 * getCardType, and setActivity supplies the activity handed to the selector.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;

/**
 * 折线图卡片.
 */
public class FirstPageLineChartCard extends BaseCardHolder {
    TimeRangeSelector chartHelper = new TimeRangeSelector();
    private Activity activity;
    private LineChartItemModel model;
    private String title;

    @Override
    public CardItem getItem() {
        return getModel();
    }

    public FirstPageLineChartCard(String title) {
        this.title = title;
    }

    public LineChartItemModel getModel() {
        return model;
    }

    public void setModel(LineChartItemModel model) {
        this.model = model;
    }

    @Override
    public int getCardType() {
        // Throws a NullPointerException if no model has been set, since it reads straight from the
        // model.
        return model.getCardType();
    }

    @Override
    public void release() {

    }

    @Override
    public View getView(View view, int position) {
        // Runs in both states, so title and background stay visible during maintenance.
        bindHeader(view);

        if (isWaiting()) {
            setWaiting(true);
            bindWaitingTip(view);
        } else {
            setWaiting(false);
            bindTopStatus(view);
            TextView leftText1View = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText1);
            CharSequence leftText1 = model.getLeftText1();
            // An empty left text hides its view with GONE so the lines close up; the length check
            // needs the model to return non-null text.
            if (leftText1.length() == 0) {
                leftText1View.setVisibility(View.GONE);
            } else {
                leftText1View.setVisibility(View.VISIBLE);
                leftText1View.setText(leftText1);
            }

            TextView leftText2View = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText2);
            CharSequence leftText2 = model.getLeftText2();
            if (leftText2.length() == 0) {
                leftText2View.setVisibility(View.GONE);
            } else {
                leftText2View.setVisibility(View.VISIBLE);
                leftText2View.setText(leftText2);
            }

            TextView rightNumberView = (TextView) view.findViewById(R.id.firstpage_line_chart_rightnumber);
            rightNumberView.setText(model.getRightNumber());
            TextView rightTextView = (TextView) view.findViewById(R.id.firstpage_line_chart_righttext);
            rightTextView.setText(model.getRightText());

            // The indicator is looked up as optional and, when the layout has it, is always hidden
            // on this card.
            View downIndicator = view.findViewById(R.id.openview_down_indicator);
            if (downIndicator != null) {
                downIndicator.setVisibility(View.GONE);
            }

            // Replaces any earlier listener on the view; the null check runs at click time, so a
            // listener set later still works.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardClickListener != null) {
                        cardClickListener.onCardClick(FirstPageLineChartCard.this);
                    }
                }
            });

            // Seven flags, one per time option, set before the selector is bound. AvgUpDeskCard
            // enables only the first, fourth and seventh; every other model enables all but the
            // third.
            if(model != null && model instanceof AvgUpDeskCard)
                chartHelper.setOptionEnabled(new boolean[]{true,false, false, true, false, false, true});
            else
                chartHelper.setOptionEnabled(new boolean[]{true,true, false, true, true, true, true});

            // AvgUpDeskCard goes through the request variant with the extra argument 31; other
            // models use the plain bind, like the double-text card.
            if(model != null && model instanceof AvgUpDeskCard){
                chartHelper.bindTimeSelectorWithRequest(getActivity(),this, view, getTimeFilter(), cardClickListener, getSelectedTime(),31);
            }else{
                chartHelper.bindTimeSelector(getActivity(), this, view, getTimeFilter(), cardClickListener, getSelectedTime());
            }

            // The time label is optional in the layout. Visibility is set in both branches so the
            // view never keeps the state from an earlier bind.
            TextView selectTime=(TextView)view.findViewById(R.id.select_time);//折线图选择时间
            if (selectTime != null){
                if(model != null && model instanceof SaleWorkExecuteCard){
                    selectTime.setVisibility(View.GONE);
                }else{
                    selectTime.setVisibility(View.VISIBLE);
                }

            }
            bindCardView(view);
        }

        return view;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The badge rule here covers types 7 and 10 only, while bindTopStatus also covers type 28.
     */
    private void bindWaitingTip(View root) {
        ImageView iv = (ImageView) root.findViewById(R.id.iv_new_subitem);
        if ((7 == getCardType() && PreferenceHelper.shouldShowNewForType7())
                || ((10 == getCardType() && PreferenceHelper.shouldShowNewForType10()))) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }

        TextView topStatusView = (TextView) root.findViewById(R.id.tv_openview_top_status);
        topStatusView.setVisibility(View.INVISIBLE);
        TextView waitingTip = (TextView) root.findViewById(R.id.tv_waiting_tip);
        waitingTip.setText(model.getWaitingTip());
    }

    private void bindTopStatus(View root) {
        ImageView newSubitemIcon = (ImageView) root.findViewById(R.id.iv_new_subitem);
        // Badge for types 7, 10 and 28, each gated by its own preference; all other types hide it.
        if ((7 == getCardType() && PreferenceHelper.shouldShowNewForType7())
                || (10 == getCardType() && PreferenceHelper.shouldShowNewForType10())
                || (28 == getCardType() && PreferenceHelper.shouldShowNewForType28())) {
            newSubitemIcon.setVisibility(View.VISIBLE);
        } else {
            newSubitemIcon.setVisibility(View.GONE);
        }

        TextView topStatusView = (TextView) root.findViewById(R.id.tv_openview_top_status);
        topStatusView.setVisibility(View.VISIBLE);
        topStatusView.setText(model.getWaitingTip());
    }

    private void bindHeader(View view) {
        view.findViewById(R.id.tvImg).setBackgroundResource(model.getBackgroundRes());
        TextView titleView = (TextView) view.findViewById(R.id.firstpage_line_chart_title);
        titleView.setText(model.getTitle());
    }
}
