/*
 * ButterKnife binding for WarehouseTransferDetailActivity. The constructor looks up each view by
 * ID into the activity's fields and fails if a required view is missing. It attaches debouncing
 * click listeners to the four clickable views, and each one forwards to onViewClicked. unbind
 * reverses all of this: it nulls the fields, detaches the listeners and clears the target, and a
 * second call throws.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class WarehouseTransferDetailActivity_ViewBinding<T extends WarehouseTransferDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared.
   */
  protected T target;

  /**
   * The four clickable views are kept only so that unbind can remove their listeners.
   */
  private View view2131429904;

  private View view2131428033;

  private View view2131430200;

  private View view2131430202;

  @UiThread
  public WarehouseTransferDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'backText'", TextView.class);
    target.rightText = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.right_text, "field 'rightText'", TextView.class);
    // findRequiredView throws when the ID is absent from the layout; the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.left_container, "field 'leftContainer' and method 'onViewClicked'");
    target.leftContainer = Utils.castView(view, R.id.left_container, "field 'leftContainer'", LinearLayout.class);
    view2131429904 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so quick double taps do not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, com.talnodex.R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.right_container, "field 'rightContainer' and method 'onViewClicked'");
    target.rightContainer = Utils.castView(view, R.id.right_container, "field 'rightContainer'", FrameLayout.class);
    view2131428033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'header'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.warehouse_transfer_in_group, "field 'warehouse_transfer_in_group' and method 'onViewClicked'");
    target.warehouse_transfer_in_group = view;
    view2131430202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.warehouse_print_group, "field 'warehouse_print_group' and method 'onViewClicked'");
    target.warehouse_print_group = view;
    view2131430200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backImage = null;
    target.backText = null;
    target.rightText = null;
    target.leftContainer = null;
    target.title = null;
    target.rightImage = null;
    target.rightContainer = null;
    target.flContainer = null;
    target.header = null;
    target.warehouse_transfer_in_group = null;
    target.warehouse_print_group = null;

    // Detaching the listeners stops the views from keeping the activity reachable after destroy.
    view2131429904.setOnClickListener(null);
    view2131429904 = null;
    view2131428033.setOnClickListener(null);
    view2131428033 = null;
    view2131430202.setOnClickListener(null);
    view2131430202 = null;
    view2131430200.setOnClickListener(null);
    view2131430200 = null;

    this.target = null;
  }
}
