/*
 * Binds OrderAndBackStatisticsFormActivity's three view fields and attaches its back and close
 * click handlers. It keeps those two views so unbind can detach their listeners. tv_top_left,
 * iv_menu_pop and tv_top_close must exist, while top_activity_name is optional and may stay null.
 * unbind works once; a second call throws because target has already been cleared.
 */
package com.talnodex.report.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderAndBackStatisticsFormActivity_ViewBinding<T extends OrderAndBackStatisticsFormActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View closeView;

  @UiThread
  public OrderAndBackStatisticsFormActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same view serves as the mTvTopLeft field and as the onBackClick trigger, so it is
    // required even though the field is @Nullable.
    view = Utils.findRequiredView(source, R.id.tv_top_left, "method 'onBackClick'");
    target.mTvTopLeft = Utils.castView(view, R.id.tv_top_left, "field 'mTvTopLeft'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // findOptionalViewAsType yields null when the id is absent, matching the field's @Nullable.
    target.mTvTitle = Utils.findOptionalViewAsType(source, R.id.top_activity_name, "field 'mTvTitle'", TextView.class);
    target.ivMenuPop = Utils.findRequiredViewAsType(source, R.id.iv_menu_pop, "field 'ivMenuPop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_top_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTopLeft = null;
    target.mTvTitle = null;
    target.ivMenuPop = null;

    // Removing the listeners drops their captured reference to the activity before the view fields
    // are released.
    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
