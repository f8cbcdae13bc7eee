/*
 * Binds the result page's container and confirm views and gives four views one debounced click
 * handler that calls target.onClick, which tells them apart by the view it receives. unbind undoes
 * every binding and may run only once per binding.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.single_unit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class GoodsCodeScanResult4OrderActivity_ViewBinding<T extends GoodsCodeScanResult4OrderActivity> implements Unbinder {
  protected T target;

  private View[] clickViews;

  @UiThread
  public GoodsCodeScanResult4OrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.flFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flFragmentContainer'", FrameLayout.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'", TextView.class);
    // tvConfirm is both a bound field and one of the click views. The other three views are looked
    // up only to attach the listener.
    clickViews = new View[]{
        Utils.findRequiredView(source, R.id.right_container, "method 'onClick'"),
        target.tvConfirm,
        Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'")};
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flFragmentContainer = null;
    target.tvConfirm = null;
    // Listeners are removed before the array is dropped, so no view keeps a reference to the
    // target.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    this.target = null;
  }
}
