/*
 * Looks up by resource id the four views an OrderCommodity4CreateViewHolder needs, stores them in
 * its fields, and clears them again on unbind.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;

public class OrderCommodity4CreateViewHolder_ViewBinding<T extends OrderCommodity4CreateViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderCommodity4CreateViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the layout or holds another view
    // type, so each of these four ids must exist in the item layout with the listed type.
    target.promotion = Utils.findRequiredViewAsType(source, R.id.promotion, "field 'promotion'", RelativeLayout.class);
    target.no_promotion_title = Utils.findRequiredViewAsType(source, R.id.no_promotion_title, "field 'no_promotion_title'", TextView.class);
    target.spec_item_promotion_group = Utils.findRequiredViewAsType(source, R.id.spec_item_promotion_group, "field 'spec_item_promotion_group'", PromotionConditionAndReachVIew.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.itemRecyclerView, "field 'itemRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag: unbind nulls it last, so a second call throws instead of
    // silently repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.promotion = null;
    target.no_promotion_title = null;
    target.spec_item_promotion_group = null;
    target.itemRecyclerView = null;

    this.target = null;
  }
}
