/*
 * Binds OrderCommodityList4CreateActivity's header text, expand/fold label and list to its fields
 * and sends taps on the two texts to its onClick. The ids must all exist in source or the lookup
 * fails. unbind nulls the fields, detaches both listeners and drops the target; a second call
 * throws.
 */
package com.talnodex.commodity.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderCommodityList4CreateActivity_ViewBinding<T extends OrderCommodityList4CreateActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are stored so unbind can remove their listeners without going through the
   * target.
   */
  private View topLeftTextView;

  private View expandFoldView;

  @UiThread
  public OrderCommodityList4CreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    topLeftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // expland_fold is bound as both a field and a click source, so it is found first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.expland_fold, "field 'expland_fold' and method 'onClick'");
    target.expland_fold = Utils.castView(view, R.id.expland_fold, "field 'expland_fold'", TextView.class);
    expandFoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list needs no listener, so one call finds and casts it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise fail on the already-nulled views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftText = null;
    target.expland_fold = null;
    target.recyclerView = null;

    topLeftTextView.setOnClickListener(null);
    topLeftTextView = null;
    expandFoldView.setOnClickListener(null);
    expandFoldView = null;

    this.target = null;
  }
}
