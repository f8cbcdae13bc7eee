/*
 * Binds the eight views of one giveaway row to the fields of the giveaway adapter's view holder,
 * and clears them again. The constructor looks up each view by id in the row's source view and
 * casts it to the field's type. A missing id or a mismatched type makes the lookup fail. unbind()
 * nulls every field and the target, and a second call throws IllegalStateException.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderCommodityPresentItem4CreateAdapter$CommodityViewHolder_ViewBinding<T extends OrderCommodityPresentItem4CreateAdapter.CommodityViewHolder> implements Unbinder {
  /**
   * Kept until unbind(), whose null check uses it to reject a repeated call.
   */
  protected T target;

  @UiThread
  public OrderCommodityPresentItem4CreateAdapter$CommodityViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
    target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
    target.goodsUnitTv = Utils.findRequiredViewAsType(source, R.id.goods_unit_tv, "field 'goodsUnitTv'", TextView.class);
    target.goodsOrderTv = Utils.findRequiredViewAsType(source, R.id.goods_order_tv, "field 'goodsOrderTv'", TextView.class);
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", EditText.class);
    target.unitEt = Utils.findRequiredViewAsType(source, R.id.unit_et, "field 'unitEt'", EditText.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    // The row's layout container is bound too, though bindItem in the view holder never touches
    // it.
    target.commodityLayout = Utils.findRequiredViewAsType(source, R.id.commodity_layout, "field 'commodityLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Checked before any field is cleared, so a repeated call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsIv = null;
    target.goodsNameTv = null;
    target.goodsUnitTv = null;
    target.goodsOrderTv = null;
    target.numberEt = null;
    target.unitEt = null;
    target.weight = null;
    target.commodityLayout = null;

    this.target = null;
  }
}
