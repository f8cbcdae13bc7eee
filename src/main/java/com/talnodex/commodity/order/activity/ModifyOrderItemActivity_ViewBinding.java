/*
 * Binds the order-item editing screen's views to fields of ModifyOrderItemActivity and routes
 * clicks on the top-left text, top-right text and use-system-price views to its onClick. The
 * constructor looks up each id inside source, and Utils.findRequiredView fails if an id is
 * missing, so the layout must contain every id listed. unbind reverses the work: it nulls every
 * bound field, detaches the three listeners and drops the target. unbind may be called only once
 * per binding.
 */
package com.talnodex.commodity.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.searchbar.WatchableEditText;

public class ModifyOrderItemActivity_ViewBinding<T extends ModifyOrderItemActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null here is how unbind detects an
   * earlier call.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the target has no field for this view.
   */
  private View topLeftTextView;

  private View topRightTextView;

  private View usePriceView;

  @UiThread
  public ModifyOrderItemActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message raised when the id is missing or
    // the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    topLeftTextView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    topRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that need no listener are found and cast in one call instead of the find-then-cast
    // pair used above.
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
    target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", WatchableEditText.class);
    target.totalMoneyEt = Utils.findRequiredViewAsType(source, R.id.total_money_et, "field 'totalMoneyEt'", WatchableEditText.class);
    target.unit_list = Utils.findRequiredViewAsType(source, R.id.unit_list, "field 'unit_list'", RecyclerView.class);
    target.outNums = Utils.findRequiredViewAsType(source, R.id.out_nums, "field 'outNums'", TextView.class);
    target.outNumsPresent = Utils.findRequiredViewAsType(source, R.id.out_nums_present, "field 'outNumsPresent'", TextView.class);
    target.unitListPresent = Utils.findRequiredViewAsType(source, R.id.unit_list_present, "field 'unitListPresent'", RecyclerView.class);
    target.numberPresents = Utils.findRequiredViewAsType(source, R.id.number_presents, "field 'numberPresents'", NumberPicker.class);
    target.warehouseInfo = Utils.findRequiredViewAsType(source, R.id.warehouse_info, "field 'warehouseInfo'", TextView.class);
    target.commodityName = Utils.findRequiredViewAsType(source, R.id.commodity_name, "field 'commodityName'", TextView.class);
    target.promotionTips = Utils.findRequiredViewAsType(source, R.id.promotion_tips, "field 'promotionTips'", TextView.class);
    target.promotionDetails = Utils.findRequiredViewAsType(source, R.id.promotion_details, "field 'promotionDetails'", PromotionConditionAndReachVIew.class);
    target.systemPriceLabel = Utils.findRequiredViewAsType(source, R.id.system_price_label, "field 'systemPriceLabel'", TextView.class);
    target.systemPrice = Utils.findRequiredViewAsType(source, R.id.system_price, "field 'systemPrice'", TextView.class);
    target.systemPriceGroup = Utils.findRequiredViewAsType(source, R.id.system_price_group, "field 'systemPriceGroup'", Group.class);
    target.discountRateNumber = Utils.findRequiredViewAsType(source, R.id.discount_rate_number, "field 'discountRateNumber'", NumberPicker.class);
    // use_system_price gets a click handler but no field, so its View is kept only in
    // usePriceView.
    view = Utils.findRequiredView(source, R.id.use_system_price, "method 'onClick'");
    usePriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its references to the view tree once the binding
    // is released.
    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.numberPicker = null;
    target.priceEt = null;
    target.totalMoneyEt = null;
    target.unit_list = null;
    target.outNums = null;
    target.outNumsPresent = null;
    target.unitListPresent = null;
    target.numberPresents = null;
    target.warehouseInfo = null;
    target.commodityName = null;
    target.promotionTips = null;
    target.promotionDetails = null;
    target.systemPriceLabel = null;
    target.systemPrice = null;
    target.systemPriceGroup = null;
    target.discountRateNumber = null;

    // The anonymous listeners capture target, so they are removed before the stored views are
    // dropped.
    topLeftTextView.setOnClickListener(null);
    topLeftTextView = null;
    topRightTextView.setOnClickListener(null);
    topRightTextView = null;
    usePriceView.setOnClickListener(null);
    usePriceView = null;

    this.target = null;
  }
}
