/*
 * Connects the fragment's view fields to the views of its inflated layout and clears them again.
 * The constructor looks up each field's view by id in the source view and casts it to the field's
 * type. ButterKnife's findRequiredViewAsType throws if a view is missing, and the quoted field
 * name appears in that error. unbind sets every field and the stored target to null, so the
 * fragment must not use these fields afterwards.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.searchbar.WatchableEditText;

public class ModifyCommodityFragment_ViewBinding<T extends ModifyCommodityFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyCommodityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCommodityName = Utils.findRequiredViewAsType(source, R.id.tv_commodity_name, "field 'tvCommodityName'", TextView.class);
    target.tvAvalableNum = Utils.findRequiredViewAsType(source, R.id.tv_avalable_num, "field 'tvAvalableNum'", TextView.class);
    target.numEt = Utils.findRequiredViewAsType(source, R.id.num_et, "field 'numEt'", WatchableEditText.class);
    target.rvUnit = Utils.findRequiredViewAsType(source, R.id.rv_unit, "field 'rvUnit'", RecyclerView.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    target.tvSystemPrice = Utils.findRequiredViewAsType(source, R.id.tv_system_price, "field 'tvSystemPrice'", TextView.class);
    target.tvUseSystemPrice = Utils.findRequiredViewAsType(source, R.id.tv_use_system_price, "field 'tvUseSystemPrice'", TextView.class);
    target.numberPresents = Utils.findRequiredViewAsType(source, R.id.number_presents, "field 'numberPresents'", NumberPicker.class);
    target.unitPriceEt = Utils.findRequiredViewAsType(source, R.id.unit_price_et, "field 'unitPriceEt'", WatchableEditText.class);
    target.totalMoneyEt = Utils.findRequiredViewAsType(source, R.id.total_money_et, "field 'totalMoneyEt'", WatchableEditText.class);
    target.llDiscount = Utils.findRequiredViewAsType(source, R.id.ll_discount, "field 'llDiscount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so a binding can be cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCommodityName = null;
    target.tvAvalableNum = null;
    target.numEt = null;
    target.rvUnit = null;
    target.tvDescribe = null;
    target.tvSystemPrice = null;
    target.tvUseSystemPrice = null;
    target.numberPresents = null;
    target.unitPriceEt = null;
    target.totalMoneyEt = null;
    target.llDiscount = null;

    // Clearing target last is what marks the binding as used up for the check above.
    this.target = null;
  }
}
