/*
 * Binds CustomerOrderListActivity's title, subtitle, status and bottom bar fields to required
 * views of its layout and routes back button clicks to onClick, then clears them in unbind. Click
 * handling is debounced, so rapid repeat taps are dropped.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.api.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class CustomerOrderListActivity_ViewBinding<T extends CustomerOrderListActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  @UiThread
  public CustomerOrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // R in this file is com.talnodex.api.R; the screen's own ids are written with the full
    // com.talnodex.mgm.R name.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.flStatus = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    View view;
    // The back button has no field in the activity, so it is looked up only for its click handler
    // and kept in viewIvBack so that unbind can detach the listener.
    view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.flStatus = null;
    target.rlBottomBar = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
