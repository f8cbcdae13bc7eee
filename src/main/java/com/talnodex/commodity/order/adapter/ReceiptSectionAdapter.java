/*
 * Base for receipt sections whose only row is the header. Every view type gets the base class's
 * extend holder, bound with the subclass's title and content. The header is bound as not
 * expandable and collapsed, and the section reports no extend items.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnodex.commodity.order.adapter.viewholder.ReceiptExtendViewHolder;

/**
 * A receipt section that is only its header: a title and one line of content.
 */
abstract class ReceiptSectionAdapter extends ReceiptExtendAdapter {
    private boolean showDivider;

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    protected abstract String getTitle();

    protected abstract String getContent();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createExtendViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReceiptExtendViewHolder header = (ReceiptExtendViewHolder) holder;
        // Set on every bind, so the header never appears expandable, whatever state a reused
        // holder had before.
        header.setExpandable(false);
        header.bind(getTitle(), getContent(), this, false);
        header.setShowDivider(showDivider);
    }

    @Override
    protected boolean hasExtendItems() {
        return false;
    }

    @Override
    protected int getExtendCount() {
        return 0;
    }
}
