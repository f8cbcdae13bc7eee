/*
 * Supplies one full-width EmptyView row with the daily_no_data icon and the shangweifahuo message.
 * Creation and binding go through protected hooks that a subclass can override.
 */
package com.talnodex.commodity.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.common.adapter.BaseSingleAdapter;
import com.talnodex.mgm.R;
import com.talnodex.widget.EmptyView;

public class UnshippedEmptyAdapter extends BaseSingleAdapter {

    public UnshippedEmptyAdapter(Void data) {
        super(data);
    }

    @Override
    protected void bindViewHolder(BaseSingleAdapter.BaseViewHolder holder) {
        // The cast holds because createViewHolder returns the holder that createEmptyHolder
        // builds.
        UnshippedViewHolder myHolder = (UnshippedViewHolder) holder;
        bindEmpty(myHolder);
    }

    /**
     * Empty by default, because the icon and message are fixed when the view is created.
     */
    protected void bindEmpty(UnshippedViewHolder holder) {

    }

    @Override
    protected BaseSingleAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createEmptyHolder(inflater, parent);
    }

    protected UnshippedViewHolder createEmptyHolder(LayoutInflater inflater, ViewGroup parent) {
        EmptyView emptyView = new EmptyView(parent.getContext());
        emptyView.setIcon(R.drawable.daily_no_data);
        emptyView.setMsg(R.string.shangweifahuo);
        // RecyclerView layout params with MATCH_PARENT width and WRAP_CONTENT height, so the
        // placeholder spans the list's width at its natural height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        return new UnshippedViewHolder(emptyView);
    }

    class UnshippedViewHolder extends BaseSingleAdapter.BaseViewHolder<Void> {

        protected UnshippedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
