/*
 * Binds ReportRefundListActivity's views with ButterKnife. The constructor looks up each required
 * view in source and writes it into the target's fields, then routes clicks on the back view
 * through a debouncing listener to target.onClick. unbind reverses this by clearing the fields and
 * the listener, and throws if it is called a second time.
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

public class ReportRefundListActivity_ViewBinding<T extends ReportRefundListActivity> implements Unbinder {
  /**
   * Held so that unbind can clear the same activity's fields; set to null once unbinding is done.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener it set.
   */
  private View backView;

  @UiThread
  public ReportRefundListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    // The title views are resolved from com.talnodex.api.R, while the status, bottom bar and back
    // views use com.talnodex.mgm.R.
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
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSubTitle = null;
    target.tvTitile = null;
    target.flStatus = null;
    target.rlBottomBar = null;

    // Removing the listener stops a late click from calling onClick on an activity whose bindings
    // are gone.
    backView.setOnClickListener(null);
    backView = null;
    this.target = null;
  }
}
