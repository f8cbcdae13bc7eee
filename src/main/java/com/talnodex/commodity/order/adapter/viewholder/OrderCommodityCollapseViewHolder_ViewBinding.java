/*
 * ButterKnife view binding for OrderCommodityCollapseViewHolder: the constructor finds each bound
 * id in the source view, casts it to the declared widget type and stores it in the holder's
 * package-private field, and unbind() clears those fields. A missing id or a view of the wrong
 * type makes Utils.findRequiredViewAsType throw, naming the field in the message. After one
 * unbind() the target is null, so any further call throws IllegalStateException.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderCommodityCollapseViewHolder_ViewBinding<T extends OrderCommodityCollapseViewHolder> implements Unbinder {
  /**
   * Held until unbind(); once it is null the bindings count as cleared.
   */
  protected T target;

  @UiThread
  public OrderCommodityCollapseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
    target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
    target.specific = Utils.findRequiredViewAsType(source, R.id.specific, "field 'specific'", TextView.class);
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", TextView.class);
    target.sumMoneyEt = Utils.findRequiredViewAsType(source, R.id.sum_money_et, "field 'sumMoneyEt'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.total_weight = Utils.findRequiredViewAsType(source, R.id.total_weight, "field 'total_weight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsIv = null;
    target.goodsNameTv = null;
    target.specific = null;
    target.numberEt = null;
    target.sumMoneyEt = null;
    target.weight = null;
    target.total_weight = null;

    this.target = null;
  }
}
