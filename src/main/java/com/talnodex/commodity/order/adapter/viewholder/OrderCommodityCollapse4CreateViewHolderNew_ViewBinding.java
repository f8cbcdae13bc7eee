/*
 * Looks up by resource id the title and nested list of an
 * OrderCommodityCollapse4CreateViewHolderNew, stores them in its fields, and nulls those fields on
 * unbind.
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

public class OrderCommodityCollapse4CreateViewHolderNew_ViewBinding<T extends OrderCommodityCollapse4CreateViewHolderNew> implements Unbinder {
  protected T target;

  @UiThread
  public OrderCommodityCollapse4CreateViewHolderNew_ViewBinding(T target, View source) {
    this.target = target;

    target.collapseTitle = Utils.findRequiredViewAsType(source, R.id.collapse_title, "field 'collapseTitle'", TextView.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.itemRecyclerView, "field 'itemRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag: unbind nulls it last, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.collapseTitle = null;
    target.itemRecyclerView = null;

    this.target = null;
  }
}
