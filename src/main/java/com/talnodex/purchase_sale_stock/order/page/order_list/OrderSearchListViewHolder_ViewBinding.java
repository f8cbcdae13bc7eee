/*
 * Connects an OrderSearchListViewHolder to the views of its item layout. The constructor fills
 * each view field of the holder, plus the values list, from the given source view. unbind clears
 * those same fields and then drops the holder reference, so it works once per binding and throws
 * if called again.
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

public class OrderSearchListViewHolder_ViewBinding<T extends OrderSearchListViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads it to find the fields to clear.
   */
  protected T target;

  /**
   * Must be called on the UI thread. Any id absent from source, or a view of another class, makes
   * its lookup throw, and the quoted text names the field in that message.
   */
  @UiThread
  public OrderSearchListViewHolder_ViewBinding(T target, View source) {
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
    target.tvDateTimeName = Utils.findRequiredViewAsType(source, R.id.tv_date_time_name, "field 'tvDateTimeName'", TextView.class);
    target.tvShippingStatus = Utils.findRequiredViewAsType(source, R.id.tv_shipping_status, "field 'tvShippingStatus'", TextView.class);
    target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    // The same seven views as the single fields above, fetched again and kept in this order. The
    // holder applies its color actions to this list.
    target.values = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'values'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'values'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_number_operator, "field 'values'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'values'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_shipping_status, "field 'values'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'values'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_date_time_name, "field 'values'", TextView.class));
  }

  /**
   * Nulls every field the constructor set, so the holder keeps no view references afterwards. A
   * subclass overriding this must call it.
   */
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
    target.tv_number_operator = null;
    target.tv_price = null;
    target.tvDateTimeName = null;
    target.tvShippingStatus = null;
    target.tvPayStatus = null;
    target.clRoot = null;
    target.values = null;

    // Clearing target last is what makes the null check above reject a second call.
    this.target = null;
  }
}
