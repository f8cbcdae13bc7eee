/*
 * Looks up the fifteen views of a chooser list row under the row's root, assigns them to the
 * holder's fields, and clears those fields again on unbind. No listeners are attached here; the
 * row's click handling is set up in the holder's own bind. Every lookup is required, so a layout
 * that lacks any of these ids, or has a view of another type, throws as soon as a holder is
 * created.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChooseOrderListViewHolder_ViewBinding<T extends ChooseOrderListViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public ChooseOrderListViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// Each call finds the view by id under source and casts it to the given class, throwing
		// with the quoted field name if the view is absent or of another type.
		target.ckbDefault = Utils.findRequiredViewAsType(source, R.id.ckb_default, "field 'ckbDefault'", CheckBox.class);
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
		target.tvShippingStatus = Utils.findRequiredViewAsType(source, R.id.tv_shipping_status, "field 'tvShippingStatus'", TextView.class);
		target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
		target.tvDateTimeName = Utils.findRequiredViewAsType(source, R.id.tv_date_time_name, "field 'tvDateTimeName'", TextView.class);
		target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// unbind is one-shot: after target is cleared below, any further call throws instead of
		// silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		// After these fields are nulled, the holder's bind would throw a NullPointerException on
		// its first view access, so rows must not be bound again once unbound.
		target.ckbDefault = null;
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
		target.tvShippingStatus = null;
		target.tvPayStatus = null;
		target.tvDateTimeName = null;
		target.clRoot = null;

		this.target = null;
	}
}
