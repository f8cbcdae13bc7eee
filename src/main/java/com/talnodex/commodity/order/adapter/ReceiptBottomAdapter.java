/*
 * Supplies one footer row inflated from the receipt-bottom layout, routing BaseSingleAdapter's
 * create and bind callbacks through protected hooks that a subclass can override.
 */
package com.talnodex.commodity.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.common.adapter.BaseSingleAdapter;
import com.talnodex.mgm.R;

public class ReceiptBottomAdapter extends BaseSingleAdapter {

    public ReceiptBottomAdapter(Void data) {
        super(data);
    }

    @Override
    protected void bindViewHolder(BaseSingleAdapter.BaseViewHolder holder) {
        // The cast relies on createViewHolder returning what createBottomHolder builds.
        ReceiptBottomViewHolder myHolder = (ReceiptBottomViewHolder) holder;
        bindBottom(myHolder);
    }

    /**
     * Empty by default, because the inflated footer needs no per-bind data unless a subclass adds
     * some.
     */
    protected void bindBottom(ReceiptBottomViewHolder holder) {

    }

    @Override
    protected BaseSingleAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createBottomHolder(inflater, parent);
    }

    protected ReceiptBottomViewHolder createBottomHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_psi_order_receipt_bottom, parent, false);
        return new ReceiptBottomViewHolder(view);
    }

    class ReceiptBottomViewHolder extends BaseSingleAdapter.BaseViewHolder<Void> {

        ReceiptBottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
