/*
 * Shows the subscription list that SubscriptionManager holds, not a copy: every count, item and
 * row lookup reads the manager's current list. A reorder made through swap therefore shows on the
 * next redraw. Every row's remove mark shares the one removeListener and carries its own
 * SubscriptionItem as its tag, so the listener learns which item was tapped from the view it
 * receives.
 */
package com.talnodex.exreport.widget.draggridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;

import java.util.List;

/**
 * The user's subscribed reports, in their order, each with a remove mark; the remove listener gets
 * the tapped mark with its SubscriptionItem as the tag. Dragging reorders the subscriptions.
 */
public class DragGridAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener removeListener;

    public DragGridAdapter(Context context, View.OnClickListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
    }

    /**
     * Reads the list again on each call, so there is no cached copy that could go stale after the
     * manager changes it.
     */
    private List<SubscriptionItem> items() {
        return SubscriptionManager.getInstance(context).getItems();
    }

    /**
     * Moves the item at from to position to.
     */
    public void swap(int from, int to) {
        // swapItems changes the order held by the manager; notifyDataSetChanged then redraws the
        // rows in that order.
        SubscriptionManager.getInstance(context).swapItems(from, to);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        List<SubscriptionItem> items = items();
        // A null list from the manager gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_drag_grid, parent, false);
        SubscriptionItem item = items().get(position);
        ((TextView) view.findViewById(R.id.tv_drag_name)).setText(item.getDisplayName());
        View remove = view.findViewById(R.id.iv_drag_remove);
        // The tag is set on every bind because a recycled row would otherwise still carry the item
        // of the row it showed before.
        remove.setTag(item);
        remove.setOnClickListener(removeListener);
        return view;
    }
}
