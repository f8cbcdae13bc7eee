/*
 * Connects ChosenOrderListActivity to its layout. The constructor assigns the flStatus view and
 * routes clicks on the back icon to the activity's onClick through a debouncing listener, and
 * unbind clears both.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class ChosenOrderListActivity_ViewBinding<T extends ChosenOrderListActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public ChosenOrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    // Kept in a field so unbind can detach the click listener.
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flStatus = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
