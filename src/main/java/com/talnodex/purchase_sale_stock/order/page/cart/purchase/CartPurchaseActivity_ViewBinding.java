package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Finds CartPurchaseActivity's container FrameLayout by id, checking its type, and clears the
 * field on unbind.
 */
public class CartPurchaseActivity_ViewBinding<T extends CartPurchaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CartPurchaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.flRootContainer = Utils.findRequiredViewAsType(source, R.id.fl_root_container, "field 'flRootContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flRootContainer = null;

    this.target = null;
  }
}
