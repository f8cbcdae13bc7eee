/*
 * Connects the activity's views to its fields and click handler. For each of the three clickable
 * ids it finds the required view, casts and assigns it to the matching field, keeps its own
 * reference and sets a debounced listener that forwards to target.onClick. recyclerView is only
 * assigned. unbind undoes all of this.
 */
package com.talnodex.commodity.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.mgm.R;

public class OrderCommodityListActivity_ViewBinding<T extends OrderCommodityListActivity> implements Unbinder {
  protected T target;

  private View viewTopLeftText;

  private View viewTopRightText;

  private View viewExplandFold;

  @UiThread
  public OrderCommodityListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the text is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.expland_fold, "field 'expland_fold' and method 'onClick'");
    target.expland_fold = Utils.castView(view, R.id.expland_fold, "field 'expland_fold'", TextView.class);
    viewExplandFold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list gets no click listener, only its field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.topLeftText = null;
    target.topRightText = null;
    target.expland_fold = null;
    target.recyclerView = null;

    // The stored references are used here because the target's fields were cleared above.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewExplandFold.setOnClickListener(null);
    viewExplandFold = null;

    this.target = null;
  }
}
