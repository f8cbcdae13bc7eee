/*
 * Assigns each view a customer order row holder needs from its item view, using one required
 * lookup per field, and clears them all again in unbind. The lookups fail at once if an id is
 * missing or has another view class. The row layout must therefore contain all thirteen ids with
 * matching types.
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

/**
 * Looks up every view the customer order row holder declares with BindView and assigns it to the
 * holder's fields. There are no click bindings here, so unbind only nulls the fields.
 */
public class CustomerOrderListViewHolder_ViewBinding<T extends CustomerOrderListViewHolder> implements Unbinder {

    /**
     * The bound holder. It is null after unbind, which makes a second unbind throw.
     */
    protected T target;

    @UiThread
    public CustomerOrderListViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
        target.tvShippingStatus = Utils.findRequiredViewAsType(source, R.id.tv_shipping_status, "field 'tvShippingStatus'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_number_operator = Utils.findRequiredViewAsType(source, R.id.tv_number_operator, "field 'tv_number_operator'", TextView.class);
        target.tv_rollback = Utils.findRequiredViewAsType(source, R.id.tv_rollback, "field 'tv_rollback'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
        target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
        target.tvPromotion = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'tvPromotion'", TextView.class);
        target.tvVerfied = Utils.findRequiredViewAsType(source, R.id.tv_verfied, "field 'tvVerfied'", TextView.class);
        target.tvModified = Utils.findRequiredViewAsType(source, R.id.tv_modified, "field 'tvModified'", TextView.class);
        // The tag strip and the root are layouts, not text views. The class passed to each lookup
        // must match the view in the layout, or the lookup fails.
        target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice is treated as an error rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.clRoot = null;
        target.tvPayStatus = null;
        target.tvShippingStatus = null;
        target.tvOrderStatus = null;
        target.tv_price = null;
        target.tv_number_operator = null;
        target.tv_rollback = null;
        target.tvCustomerName = null;
        target.tvFree = null;
        target.tvPromotion = null;
        target.tvVerfied = null;
        target.tvModified = null;
        target.tags = null;

        // Clearing the reference marks this binding as spent.
        this.target = null;
    }
}
