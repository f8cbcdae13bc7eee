/*
 * Binds the order-row views found under a source view into the fields of a
 * CustomerOrderListViewHolder, and clears them again on unbind. The constructor looks up each id
 * once for its own field, then looks up six of the same ids again to fill the values list, so
 * those TextViews are reachable both singly and as a group. Once unbind runs the holder must not
 * touch these fields, and a second unbind throws.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerOrderListViewHolder_ViewBinding<T extends CustomerOrderListViewHolder> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how unbind detects that it already ran.
   */
  protected T target;

  @UiThread
  public CustomerOrderListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is absent under source or the view is not
    // of the given class, so the layout must contain every id used here.
    target.tvPromotion = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'tvPromotion'", TextView.class);
    target.tv_rollback = Utils.findRequiredViewAsType(source, R.id.tv_rollback, "field 'tv_rollback'", TextView.class);
    target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
    target.tvModified = Utils.findRequiredViewAsType(source, R.id.tv_modified, "field 'tvModified'", TextView.class);
    target.tvVerfied = Utils.findRequiredViewAsType(source, R.id.tv_verfied, "field 'tvVerfied'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", ConstraintLayout.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvNumberPrice = Utils.findRequiredViewAsType(source, R.id.tv_number_price, "field 'tvNumberPrice'", TextView.class);
    target.tvDateTimeName = Utils.findRequiredViewAsType(source, R.id.tv_date_time_name, "field 'tvDateTimeName'", TextView.class);
    target.tvShippingPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_shipping_pay_status, "field 'tvShippingPayStatus'", TextView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.tvBuyAgain = Utils.findRequiredViewAsType(source, R.id.tv_buy_again, "field 'tvBuyAgain'", TextView.class);

    // Holds the promotion, customer name, order status, number/price, date-time and shipping/pay
    // status texts in that order; tags, clRoot and the other text views are left out.
    target.values = Utils.listOf(
        Utils.<TextView>findRequiredViewAsType(source, R.id.tv_promotion, "field 'values'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.tv_customer_name, "field 'values'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.tv_order_status, "field 'values'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.tv_number_price, "field 'values'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.tv_date_time_name, "field 'values'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.tv_shipping_pay_status, "field 'values'", TextView.class)
    );
  }

  @Override
  @CallSuper
  public void unbind() {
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
    target.tvNumberPrice = null;
    target.tvDateTimeName = null;
    target.tvShippingPayStatus = null;
    target.clRoot = null;
    target.tvBuyAgain = null;
    target.values = null;

    this.target = null;
  }
}
