/*
 * Binds ReportOrderListActivity's title, subtitle, status frame and bottom bar views from a source
 * view, and sends debounced taps on the back area to target.onClick(). unbind() clears every
 * reference set here and can run only once.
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

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class ReportOrderListActivity_ViewBinding<T extends ReportOrderListActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public ReportOrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, and names the field
    // in the message.
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    // The title and subtitle ids come from the com.talnodex.api resources, not the app's.
    target.tvSubTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_title, "field 'tvTitle'", TextView.class);
    backView = Utils.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    // Debouncing drops taps that follow too quickly after one already handled.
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flStatus = null;
    target.rlBottomBar = null;
    target.tvSubTitle = null;
    target.tvTitle = null;
    // Removing the listener ends the anonymous class's hold on the target.
    backView.setOnClickListener(null);
    backView = null;
    this.target = null;
  }
}
