/*
 * Connects the collapse item view holder's nine view fields to the views with matching ids inside
 * the row view, and later disconnects them. The constructor runs once per holder and must come
 * before unbind. Each field is filled through a checked lookup. unbind sets every field back to
 * null and then forgets the holder, so the row's views are no longer referenced from it.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderCommodityCollapseAdapter$OrderCommodityCollapseItemViewHolder_ViewBinding<T extends OrderCommodityCollapseAdapter.OrderCommodityCollapseItemViewHolder> implements Unbinder
{
  /**
   * Holds the holder whose fields were filled; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  protected T target;

  @UiThread
  public OrderCommodityCollapseAdapter$OrderCommodityCollapseItemViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;

    // findRequiredViewAsType raises an error naming the quoted field when the id is absent from
    // source or the view has another type, so a layout change fails here at construction.
    target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
    target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
    target.specific = Utils.findRequiredViewAsType(source, R.id.specific, "field 'specific'", TextView.class);
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", TextView.class);
    target.sumMoneyEt = Utils.findRequiredViewAsType(source, R.id.sum_money_et, "field 'sumMoneyEt'", TextView.class);
    target.sum_money_label = Utils.findRequiredViewAsType(source, R.id.sum_money_label, "field 'sum_money_label'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.shenpijiaxiaoji = Utils.findRequiredViewAsType(source, R.id.shenpijiaxiaoji, "field 'shenpijiaxiaoji'", TextView.class);
    target.shenpijiaxiaojiValue = Utils.findRequiredViewAsType(source, R.id.shenpijiaxiaoji_value, "field 'shenpijiaxiaojiValue'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind()
  {
    T target = this.target;
    // A repeated unbind fails loudly rather than nulling fields on a holder that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsIv = null;
    target.goodsNameTv = null;
    target.specific = null;
    target.numberEt = null;
    target.sumMoneyEt = null;
    target.sum_money_label = null;
    target.weight = null;
    target.shenpijiaxiaoji = null;
    target.shenpijiaxiaojiValue = null;

    // Cleared last, after every field, so the guard above trips on any later call.
    this.target = null;
  }
}
