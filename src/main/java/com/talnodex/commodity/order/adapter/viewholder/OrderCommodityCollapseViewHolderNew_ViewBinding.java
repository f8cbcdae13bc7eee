/*
 * Fills the collapseTitle and itemRecyclerView fields of an OrderCommodityCollapseViewHolderNew
 * from the item view by id, and nulls them on unbind.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderCommodityCollapseViewHolderNew_ViewBinding<T extends OrderCommodityCollapseViewHolderNew> implements Unbinder {
  protected T target;

  @UiThread
  public OrderCommodityCollapseViewHolderNew_ViewBinding(T target, View source) {
    this.target = target;

    target.collapseTitle = Utils.findRequiredViewAsType(source, R.id.collapse_title, "field 'collapseTitle'", TextView.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.itemRecyclerView, "field 'itemRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call nulls target after it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.collapseTitle = null;
    target.itemRecyclerView = null;

    this.target = null;
  }
}
