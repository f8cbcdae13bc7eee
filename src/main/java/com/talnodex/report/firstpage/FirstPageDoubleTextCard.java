/*
 * Binds a DoubleTextItemModel into a card view with two text lines on each side. getView always
 * sets the background and title first. In maintenance it then shows only the model's waiting tip;
 * otherwise it fills the four texts, the click handler, the time selector and the shared card
 * view. setModel must run before getView or getCardType, since both dereference the model, and the
 * activity given through setActivity is passed on to the time selector.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;

/**
 * 左右各两行文字的卡片.
 */
public class FirstPageDoubleTextCard extends BaseCardHolder {
    /**
     * One selector helper per card, reused on every getView call.
     */
    TimeRangeSelector chartHelper = new TimeRangeSelector();
    private Activity activity;
    private DoubleTextItemModel model;
    private String title;

    @Override
    public CardItem getItem() {
        return getModel();
    }

    public FirstPageDoubleTextCard(String title) {
        this.title = title;
    }

    public DoubleTextItemModel getModel() {
        return model;
    }

    public void setModel(DoubleTextItemModel model) {
        this.model = model;
    }

    @Override
    public int getCardType() {
        // Delegates to the model, so calling it before setModel throws a NullPointerException.
        return model.getCardType();
    }

    @Override
    public void release() {

    }

    @Override
    public View getView(View view, int position) {
        // The header is bound before the branch, so title and background appear in both the
        // waiting and normal states.
        bindHeader(view);

        if (isWaiting()) {
            setWaiting(true);
            bindWaitingTip(view);
        } else {
            setWaiting(false);
            bindTopStatus(view);
            TextView leftText1View = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText1);
            leftText1View.setText(model.getLeftText1());

            TextView leftText2View = (TextView) view.findViewById(R.id.firstpage_line_chart_leftText2);
            leftText2View.setText(model.getLeftText2());

            TextView rightText1View = (TextView) view.findViewById(R.id.firstpage_line_chart_rightText1);
            rightText1View.setText(model.getRightText1());
            TextView rightText2View = (TextView) view.findViewById(R.id.firstpage_line_chart_rightText2);
            rightText2View.setText(model.getRightText2());

            // A fresh listener is set on each bind. cardClickListener is checked only at click
            // time, so it may be assigned after binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardClickListener != null) {
                        cardClickListener.onCardClick(FirstPageDoubleTextCard.this);
                    }
                }
            });

            // Receives the same cardClickListener along with the current time filter and selected
            // time from the base holder.
            chartHelper.bindTimeSelector(getActivity(), this, view, getTimeFilter(), cardClickListener, getSelectedTime());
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
     * The new-item badge shows only for card type 7 or 10 when the matching preference allows it.
     * The top status is hidden with INVISIBLE, so it keeps its space while the waiting tip takes
     * the model's text.
     */
    private void bindWaitingTip(View root) {
        ImageView iv = (ImageView) root.findViewById(R.id.iv_new_subitem);
        if (((7 == getCardType() && PreferenceHelper.shouldShowNewForType7()))
                || (10 == getCardType() && PreferenceHelper.shouldShowNewForType10())) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }

        TextView topStatusView = (TextView) root.findViewById(R.id.tv_openview_top_status);
        topStatusView.setVisibility(View.INVISIBLE);
        TextView waitingTip = (TextView) root.findViewById(R.id.tv_waiting_tip);
        waitingTip.setText(model.getWaitingTip());
    }

    /**
     * Outside maintenance the same getWaitingTip text goes into the now-visible top status line
     * instead of the waiting-tip view.
     */
    private void bindTopStatus(View root) {
        ImageView newSubitemIcon = (ImageView) root.findViewById(R.id.iv_new_subitem);
        if ((7 == getCardType() && PreferenceHelper.shouldShowNewForType7())
                || (10 == getCardType() && PreferenceHelper.shouldShowNewForType10())) {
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
