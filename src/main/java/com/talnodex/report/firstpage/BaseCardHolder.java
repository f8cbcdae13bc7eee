package com.talnodex.report.firstpage;

import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.util.NumberUtils;

/**
 * One card of the report page: the subscription it shows, its data, and the row view that
 * ReportItemAdapter hands it. A card binds either through bind() on rootView or through
 * getView(view, position); bindView gives it the row and runs getView.
 */
public abstract class BaseCardHolder {

    /**
     * What a card reports back to its page.
     */
    public interface ReportCardActionListener {
        void onItemClick(BaseCardHolder holder);

        void onCardRemove(View button);

        void onCardAction(View button);

        void onSubscribeClick(BaseCardHolder holder);

        void onEnterEditMode(BaseCardHolder holder);

        /** A tap on the card opens its report. */
        default void onCardClick(BaseCardHolder holder) {
            onItemClick(holder);
        }

        /** A new time range on the card loads its report again. */
        default void onSelectionChanged(BaseCardHolder holder) {
            onSubscribeClick(holder);
        }
    }

    protected View rootView;
    protected ChartHorizontalScrollView chartView;
    protected TextView idleTextView;
    protected ReportCardActionListener cardClickListener;

    private SubscriptionItem subscriptionItem;
    private boolean waiting;
    private boolean refreshing;
    private boolean editing;

    public void bindView(View view, int position) {
        rootView = view;
        chartView = (ChartHorizontalScrollView) view.findViewById(R.id.chart_view);
        idleTextView = (TextView) view.findViewById(R.id.tv_idle_text);
        getView(view, position);
    }

    public View getView(View view, int position) {
        bind();
        bindCardView(view);
        return view;
    }

    public void bind() {
    }

    /**
     * The parts every card shares: the tap that opens the report, the long press that starts
     * editing, the edit buttons (tagged with the row, whose tag is its position) and the
     * refreshing mark.
     */
    protected void bindCardView(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(BaseCardHolder.this);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (cardClickListener == null) {
                    return false;
                }
                editing = true;
                cardClickListener.onEnterEditMode(BaseCardHolder.this);
                cardClickListener.onCardRemove(view);
                bindEditButtons(view);
                return true;
            }
        });
        bindEditButtons(view);
        View refreshingView = view.findViewById(R.id.card_refreshing);
        if (refreshingView != null) {
            refreshingView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    private void bindEditButtons(View view) {
        for (int id : new int[]{R.id.card_remove, R.id.card_move_up, R.id.card_move_down}) {
            View button = view.findViewById(id);
            if (button == null) {
                continue;
            }
            button.setTag(view);
            button.setVisibility(editing ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardClickListener != null) {
                        cardClickListener.onCardAction(v);
                    }
                }
            });
        }
    }

    public CardItem getItem() {
        return null;
    }

    public CardItem getBinding() {
        return getItem();
    }

    /**
     * The report kind: by default the subscription's type, else what the card's data says.
     */
    public int getCardType() {
        return subscriptionItem == null ? -1 : NumberUtils.parseInt(subscriptionItem.getType());
    }

    public int getItemType() {
        return getCardType();
    }

    public int getType() {
        return getItemType();
    }

    /**
     * A card waits while the server rests its report.
     */
    public boolean isWaiting() {
        CardItem item = getBinding();
        return waiting || (item != null && item.isUnderMaintenance());
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public SubscriptionItem getTimeFilter() {
        return subscriptionItem;
    }

    /**
     * Cards on the report page are never in try mode, so their time choice is kept.
     */
    public boolean getSelectedTime() {
        return false;
    }

    public void updateItem(SubscriptionItem item) {
        this.subscriptionItem = item;
    }

    public SubscriptionItem getSubscriptionItem() {
        return subscriptionItem;
    }

    public void setSubscriptionItem(SubscriptionItem subscriptionItem) {
        this.subscriptionItem = subscriptionItem;
    }

    public void setListener(ReportCardActionListener listener) {
        this.cardClickListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isEditing() {
        return editing;
    }

    public void exitEdit() {
        editing = false;
        if (rootView != null) {
            bindEditButtons(rootView);
        }
    }

    public void onFirstShow() {
    }

    /**
     * A card draws into the row it is given on every bind, so there is no drawn view to drop.
     */
    public void setCachedView(View view) {
    }

    public void release() {
    }
}
