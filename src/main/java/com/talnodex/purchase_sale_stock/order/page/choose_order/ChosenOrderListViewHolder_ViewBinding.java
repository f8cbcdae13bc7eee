/*
 * Binds the ten views of a chosen-order row to ChosenOrderListViewHolder by id, and unbind
 * releases them. Each lookup is required, so a layout missing any of these ids fails at
 * construction. Each view is also checked against its field's declared type.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChosenOrderListViewHolder_ViewBinding<T extends ChosenOrderListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChosenOrderListViewHolder_ViewBinding(T target, View source) {
    // The target is kept so unbind can clear the same holder's fields.
    this.target = target;

    // The description string names the field in the error raised when the id or type does not
    // match.
    target.imgDel = Utils.findRequiredViewAsType(source, R.id.img_del, "field 'imgDel'", ImageView.class);
    target.tvPromotion = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'tvPromotion'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tv_number_operator = Utils.findRequiredViewAsType(source, R.id.tv_number_operator, "field 'tv_number_operator'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tvShippingStatus = Utils.findRequiredViewAsType(source, R.id.tv_shipping_status, "field 'tvShippingStatus'", TextView.class);
    target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
    target.tvDateTimeName = Utils.findRequiredViewAsType(source, R.id.tv_date_time_name, "field 'tvDateTimeName'", TextView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All ten view fields are cleared so the holder no longer references the row's views.
    target.imgDel = null;
    target.tvPromotion = null;
    target.tvCustomerName = null;
    target.tvOrderStatus = null;
    target.tv_number_operator = null;
    target.tv_price = null;
    target.tvShippingStatus = null;
    target.tvPayStatus = null;
    target.tvDateTimeName = null;
    target.clRoot = null;

    this.target = null;
  }
}
