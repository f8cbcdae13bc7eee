/*
 * Binds the thirteen view fields of an OrderListOptionViewHolder from its item view and clears
 * them again. The constructor resolves each id under source with findRequiredViewAsType, which
 * fails with the quoted field description if the id is missing or the view has the wrong type. No
 * listeners are installed here; the holder sets its own click handlers in bind. unbind nulls every
 * field and then target, and a second call throws.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderListOptionViewHolder_ViewBinding<T extends OrderListOptionViewHolder> implements Unbinder {

    /**
     * Null after unbind, and the check in unbind relies on that to reject a repeated call.
     */
    protected T target;

    @UiThread
    public OrderListOptionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tvPromotion = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'tvPromotion'", TextView.class);
        target.tv_rollback = Utils.findRequiredViewAsType(source, R.id.tv_rollback, "field 'tv_rollback'", TextView.class);
        target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
        target.tvModified = Utils.findRequiredViewAsType(source, R.id.tv_modified, "field 'tvModified'", TextView.class);
        target.tvVerfied = Utils.findRequiredViewAsType(source, R.id.tv_verfied, "field 'tvVerfied'", TextView.class);
        target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", ConstraintLayout.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
        target.tv_number_operator = Utils.findRequiredViewAsType(source, R.id.tv_number_operator, "field 'tv_number_operator'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
        target.operator = Utils.findRequiredViewAsType(source, R.id.operator, "field 'operator'", TextView.class);
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets unbind refuse before touching any field when the binding is already
        // cleared.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvPromotion = null;
        target.tv_rollback = null;
        target.tvFree = null;
        target.tvModified = null;
        target.tvVerfied = null;
        target.tags = null;
        target.tvCustomerName = null;
        target.tvOrderStatus = null;
        target.tv_number_operator = null;
        target.tv_price = null;
        target.tvOption = null;
        target.operator = null;
        target.clRoot = null;

        // Clearing target marks this binding as spent for the check at the top.
        this.target = null;
    }
}
