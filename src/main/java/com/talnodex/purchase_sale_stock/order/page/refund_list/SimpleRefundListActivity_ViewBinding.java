/*
 * Binds SimpleRefundListActivity's views with ButterKnife. The constructor writes four required
 * views into the activity's fields and sends clicks on the back view, with debouncing, to
 * target.onClick. unbind clears those fields and the listener, and fails on a repeated call.
 */
package com.talnodex.purchase_sale_stock.order.page.refund_list;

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

public class SimpleRefundListActivity_ViewBinding<T extends SimpleRefundListActivity> implements Unbinder {
  /**
   * Cleared at the end of unbind; a null here marks the binding as released.
   */
  protected T target;

  /**
   * Held only so that unbind can remove the click listener from it.
   */
  private View backView;

  @UiThread
  public SimpleRefundListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw if the layout lacks a view, so the activity's layout must contain
    // every one of these ids.
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvTitile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitile'", TextView.class);
    target.flStatus = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    backView = Utils.findRequiredView(source, com.talnodex.mgm.R.id.iv_back, "method 'onClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Protects against releasing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSubTitle = null;
    target.tvTitile = null;
    target.flStatus = null;
    target.rlBottomBar = null;

    // Detaches the debouncing listener so a pending click cannot reach a finished activity.
    backView.setOnClickListener(null);
    backView = null;
    this.target = null;
  }
}
