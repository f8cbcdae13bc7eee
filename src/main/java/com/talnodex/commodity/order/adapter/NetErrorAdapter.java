/*
 * Supplies one full-width placeholder row, an EmptyView with the network-error icon and message,
 * through BaseSingleAdapter's create and bind callbacks. Both callbacks forward to protected
 * hooks, createNetErrorHolder and bindNetError, which a subclass can override.
 */
package com.talnodex.commodity.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.common.adapter.BaseSingleAdapter;
import com.talnodex.mgm.R;
import com.talnodex.widget.EmptyView;

public class NetErrorAdapter extends BaseSingleAdapter {

    public NetErrorAdapter(Void data) {
        super(data);
    }

    @Override
    protected void bindViewHolder(BaseSingleAdapter.BaseViewHolder holder) {
        // The cast holds because createViewHolder returns the holder that createNetErrorHolder
        // builds.
        NetErrorViewHolder mHolder = (NetErrorViewHolder) holder;
        bindNetError(mHolder);
    }

    /**
     * Empty by default, because the icon and message are fixed when the view is created.
     */
    protected void bindNetError(NetErrorViewHolder holder) {

    }

    @Override
    protected BaseSingleAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createNetErrorHolder(inflater, parent);
    }

    protected NetErrorViewHolder createNetErrorHolder(LayoutInflater inflater, ViewGroup parent) {
        EmptyView emptyView = new EmptyView(parent.getContext());
        emptyView.setIcon(R.drawable.empty_net);
        emptyView.setMsg(R.string.wangluolianjieshibai);
        // The row fills the list's width and takes its natural height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        return new NetErrorViewHolder(emptyView);
    }

    class NetErrorViewHolder extends BaseSingleAdapter.BaseViewHolder<Void> {

        protected NetErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
