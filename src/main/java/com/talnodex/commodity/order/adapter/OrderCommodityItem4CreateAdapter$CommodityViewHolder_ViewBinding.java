/*
 * Binds the fifteen views of one commodity row in the order-creation list to the matching fields
 * of the adapter's view holder, and clears them again. The constructor looks up each view by its
 * id inside the row's source view and casts it to the field's type. A missing id or a wrong type
 * makes that lookup fail; the field is not left null. unbind() may run only once: it nulls every
 * field and the stored target, and a second call throws IllegalStateException.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class OrderCommodityItem4CreateAdapter$CommodityViewHolder_ViewBinding<T extends OrderCommodityItem4CreateAdapter.CommodityViewHolder> implements Unbinder {
  /**
   * The view holder whose fields are filled. It is kept until unbind(), which uses its null state
   * to detect a repeated call.
   */
  protected T target;

  @UiThread
  public OrderCommodityItem4CreateAdapter$CommodityViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when the id is not found in the row
    // or the view has another type.
    target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
    target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
    target.goodsUnitTv = Utils.findRequiredViewAsType(source, R.id.goods_unit_tv, "field 'goodsUnitTv'", TextView.class);
    target.goodsOrderTv = Utils.findRequiredViewAsType(source, R.id.goods_order_tv, "field 'goodsOrderTv'", TextView.class);
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", EditText.class);
    target.priceLabel = Utils.findRequiredViewAsType(source, R.id.price_label, "field 'priceLabel'", TextView.class);
    target.freeLabel = Utils.findRequiredViewAsType(source, R.id.free_label, "field 'freeLabel'", TextView.class);
    target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", EditText.class);
    // This field is bound as a TextView, while the other price fields are EditText. The class
    // given here must match the field's declared type.
    target.original_price_et = Utils.findRequiredViewAsType(source, R.id.original_price_et, "field 'original_price_et'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.sumMoneyEt = Utils.findRequiredViewAsType(source, R.id.sum_money_et, "field 'sumMoneyEt'", EditText.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.specialAccountLabel = Utils.findRequiredViewAsType(source, R.id.special_account_label, "field 'specialAccountLabel'", TextView.class);
    target.approvePriceEt = Utils.findRequiredViewAsType(source, R.id.approve_price_et, "field 'approvePriceEt'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The local copy is checked first, so a second unbind() throws before it touches any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsIv = null;
    target.deleteIv = null;
    target.goodsNameTv = null;
    target.goodsUnitTv = null;
    target.goodsOrderTv = null;
    target.numberEt = null;
    target.priceLabel = null;
    target.freeLabel = null;
    target.priceEt = null;
    target.original_price_et = null;
    target.weight = null;
    target.sumMoneyEt = null;
    target.comment = null;
    target.specialAccountLabel = null;
    target.approvePriceEt = null;

    // Clearing the target last marks the binding as used up.
    this.target = null;
  }
}
