/*
 * Connects RefundsRecordFragment's view fields to the views of an inflated layout and later
 * releases them. The constructor looks each field up by id in the source view, and unbind nulls
 * the same five fields. A field added to or removed from the fragment must be changed in both
 * places.
 */
package com.talnodex.commodity.order.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class RefundsRecordFragment_ViewBinding<T extends RefundsRecordFragment> implements Unbinder {
    protected T target;

    @UiThread
    public RefundsRecordFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.refundsRecodesRv = Utils.findRequiredViewAsType(source, R.id.refunds_recodes_rv, "field 'refundsRecodesRv'", RecyclerView.class);
        target.refundOfTheAmountTv = Utils.findRequiredViewAsType(source, R.id.refund_of_the_amount_tv, "field 'refundOfTheAmountTv'", TextView.class);
        target.refundAmountTv = Utils.findRequiredViewAsType(source, R.id.refund_amount_tv, "field 'refundAmountTv'", TextView.class);
        target.amountOBeRefundedTv = Utils.findRequiredViewAsType(source, R.id.amount_o_be_refunded_tv, "field 'amountOBeRefundedTv'", TextView.class);
        target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails here because target was set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refundsRecodesRv = null;
        target.refundOfTheAmountTv = null;
        target.refundAmountTv = null;
        target.amountOBeRefundedTv = null;
        target.noDataTv = null;

        this.target = null;
    }
}
