/*
 * Binds the cancel and new-customer TextViews of SelectCustomerSingleModeActivity by view id and
 * sends their clicks to its onClick. The constructor fails if either view is missing from the
 * source layout. unbind clears the fields and listeners and may run only once.
 */
package com.talnodex.customer.page.select_single.listmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SelectCustomerSingleModeActivity_ViewBinding<T extends SelectCustomerSingleModeActivity> implements Unbinder {
  protected T target;

  private View viewTvCancel;

  private View viewTvXinjian;

  @UiThread
  public SelectCustomerSingleModeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xinjian, "field 'tvXinjian' and method 'onClick'");
    target.tvXinjian = Utils.castView(view, R.id.tv_xinjian, "field 'tvXinjian'", TextView.class);
    viewTvXinjian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.tvXinjian = null;

    // The listeners are removed so the views stop holding a reference to the activity through the
    // click callbacks.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvXinjian.setOnClickListener(null);
    viewTvXinjian = null;

    this.target = null;
  }
}
