/*
 * Looks up each view of the order totals row used when modifying an order and stores it in the
 * matching field of the holder; unbind sets them back to null. Besides the read-only totals, this
 * row binds a discount editor: two WatchableEditText inputs, one for an amount and one for a
 * percentage, each in its own layout, plus two ImageViews next to them. Every lookup uses
 * Utils.findRequiredViewAsType, which throws when an id is missing or the view has another type.
 * The holder is kept until unbind, and a second unbind throws.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.widget.searchbar.WatchableEditText;
import com.talnodex.mgm.R;

/**
 * Binds the order total row's views (OrderCommodityTotalViewHolder's @BindView fields).
 */
public class OrderCommodityTotalViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to reject a second call.
   */
  private OrderCommodityTotalViewHolder target;

  /**
   * Every id below must exist under source with the stated type, or construction fails and none of
   * the row is usable.
   */
  @UiThread
  public OrderCommodityTotalViewHolder_ViewBinding(OrderCommodityTotalViewHolder target, View source) {
    this.target = target;
    // A fourth amount panel, for a modified discount, sits beside the plain, refund and special
    // panels; the create-order binding has no such panel.
    target.item_order_commodity_total_amount_info_modify_discount = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info_modify_discount, "field 'item_order_commodity_total_amount_info_modify_discount'", RelativeLayout.class);
    target.item_order_commodity_total_amount_info_refund = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info_refund, "field 'item_order_commodity_total_amount_info_refund'", RelativeLayout.class);
    target.item_order_commodity_total_amount_info_special = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info_special, "field 'item_order_commodity_total_amount_info_special'", RelativeLayout.class);
    // Price and amount-to-pay for the modified-discount panel are separate views from totalPrice
    // and totalPriceToPay further down, so each figure has to be set on the view of the panel in
    // use.
    target.totalPriceModifyDiscount = Utils.findRequiredViewAsType(source, R.id.total_price_modify_discount, "field 'totalPriceModifyDiscount'", TextView.class);
    target.totalPriceToPayModifyDiscount = Utils.findRequiredViewAsType(source, R.id.total_price_to_pay_modify_discount, "field 'totalPriceToPayModifyDiscount'", TextView.class);
    // The promotion area binds a tags view and a title view that the create-order binding lacks.
    target.promotion = Utils.findRequiredViewAsType(source, R.id.promotion, "field 'promotion'", RelativeLayout.class);
    target.promotion_tags = Utils.findRequiredViewAsType(source, R.id.promotion_tags, "field 'promotion_tags'", TextView.class);
    target.promotion_title = Utils.findRequiredViewAsType(source, R.id.promotion_title, "field 'promotion_title'", TextView.class);
    target.promotion_info_from_net = Utils.findRequiredViewAsType(source, R.id.promotion_info_from_net, "field 'promotion_info_from_net'", LinearLayout.class);
    // A custom PromotionConditionAndReachVIew; the layout must declare this exact type for the
    // cast check to pass.
    target.orderPromotion = Utils.findRequiredViewAsType(source, R.id.order_promotion, "field 'orderPromotion'", PromotionConditionAndReachVIew.class);
    target.item_order_commodity_total_amount_info = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info, "field 'item_order_commodity_total_amount_info'", RelativeLayout.class);
    target.commodity_sum = Utils.findRequiredViewAsType(source, R.id.commodity_sum, "field 'commodity_sum'", TextView.class);
    target.giveaway_sum = Utils.findRequiredViewAsType(source, R.id.giveaway_sum, "field 'giveaway_sum'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.totalDiscountPrice = Utils.findRequiredViewAsType(source, R.id.total_discount_price, "field 'totalDiscountPrice'", TextView.class);
    target.totalPriceToPay = Utils.findRequiredViewAsType(source, R.id.total_price_to_pay, "field 'totalPriceToPay'", TextView.class);
    // The two discount inputs are WatchableEditText, not plain TextViews, so the layout must use
    // that custom class for both ids.
    target.totalDiscountPriceEt = Utils.findRequiredViewAsType(source, R.id.total_discount_price_et, "field 'totalDiscountPriceEt'", WatchableEditText.class);
    target.discount_percent = Utils.findRequiredViewAsType(source, R.id.discount_percent, "field 'discount_percent'", WatchableEditText.class);
    // Each input has its own LinearLayout, so the amount input and the percentage input can be
    // shown or hidden separately.
    target.total_discount_layout = Utils.findRequiredViewAsType(source, R.id.total_discount_layout, "field 'total_discount_layout'", LinearLayout.class);
    target.discount_percent_layout = Utils.findRequiredViewAsType(source, R.id.discount_percent_layout, "field 'discount_percent_layout'", LinearLayout.class);
    // ImageViews beside the amount and percentage inputs, bound separately from the layouts that
    // hold those inputs.
    target.selectValue = Utils.findRequiredViewAsType(source, R.id.select_value, "field 'selectValue'", ImageView.class);
    target.selectPercent = Utils.findRequiredViewAsType(source, R.id.select_percent, "field 'selectPercent'", ImageView.class);
    // Refund and approval figures, with an ImageView warning icon next to the refund.
    target.totalAccountRefund = Utils.findRequiredViewAsType(source, R.id.total_account_refund, "field 'totalAccountRefund'", TextView.class);
    target.approvedRefundAccount = Utils.findRequiredViewAsType(source, R.id.approved_refund_account, "field 'approvedRefundAccount'", TextView.class);
    target.totalApprovedAccount = Utils.findRequiredViewAsType(source, R.id.total_approved_account, "field 'totalApprovedAccount'", TextView.class);
    target.warning_icon_refund = Utils.findRequiredViewAsType(source, R.id.warning_icon_refund, "field 'warning_icon_refund'", ImageView.class);
    // Named total_approved_account_label here, while the create-order holder calls it
    // totalApprovedAccountLabel, so code shared by both holders cannot use one field name.
    target.total_approved_account_label = Utils.findRequiredViewAsType(source, R.id.total_approved_account_label, "field 'total_approved_account_label'", TextView.class);
    target.shangpinhejijine_tejia = Utils.findRequiredViewAsType(source, R.id.shangpinhejijine_tejia, "field 'shangpinhejijine_tejia'", TextView.class);
    target.huopitejia = Utils.findRequiredViewAsType(source, R.id.huopitejia, "field 'huopitejia'", TextView.class);
    target.yingfujine = Utils.findRequiredViewAsType(source, R.id.yingfujine, "field 'yingfujine'", TextView.class);
    target.warning_icon_special = Utils.findRequiredViewAsType(source, R.id.warning_icon_special, "field 'warning_icon_special'", ImageView.class);
    target.shenpijiaheji_tejia = Utils.findRequiredViewAsType(source, R.id.shenpijiaheji_tejia, "field 'shenpijiaheji_tejia'", TextView.class);
    target.shangpinhejijine_tejia_label = Utils.findRequiredViewAsType(source, R.id.shangpinhejijine_tejia_label, "field 'shangpinhejijine_tejia_label'", TextView.class);
    target.huopitejia_label = Utils.findRequiredViewAsType(source, R.id.huopitejia_label, "field 'huopitejia_label'", TextView.class);
    // yingfujine_label has a field only on this holder; the create-order binding binds yingfujine
    // without a label.
    target.yingfujine_label = Utils.findRequiredViewAsType(source, R.id.yingfujine_label, "field 'yingfujine_label'", TextView.class);
    target.shenpijiaheji_tejia_label = Utils.findRequiredViewAsType(source, R.id.shenpijiaheji_tejia_label, "field 'shenpijiaheji_tejia_label'", TextView.class);
    // The last lookup; when it returns, every field above is set and the holder can be filled.
    target.shenpitejiaheji_layout = Utils.findRequiredViewAsType(source, R.id.shenpitejiaheji_layout, "field 'shenpitejiaheji_layout'", RelativeLayout.class);
  }

  /**
   * Marked CallSuper, so an override of unbind must call it or the fields stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderCommodityTotalViewHolder target = this.target;
    // Guard that makes unbind single-use; the second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, so the binding drops the holder no
    // matter how the clearing goes.
    this.target = null;

    // Every field set in the constructor is set to null here, so the holder keeps no references to
    // the row's views or to its discount inputs.
    target.item_order_commodity_total_amount_info_modify_discount = null;
    target.item_order_commodity_total_amount_info_refund = null;
    target.item_order_commodity_total_amount_info_special = null;
    target.totalPriceModifyDiscount = null;
    target.totalPriceToPayModifyDiscount = null;
    target.promotion = null;
    target.promotion_tags = null;
    target.promotion_title = null;
    target.promotion_info_from_net = null;
    target.orderPromotion = null;
    target.item_order_commodity_total_amount_info = null;
    target.commodity_sum = null;
    target.giveaway_sum = null;
    target.totalPrice = null;
    target.totalDiscountPrice = null;
    target.totalPriceToPay = null;
    target.totalDiscountPriceEt = null;
    target.discount_percent = null;
    target.total_discount_layout = null;
    target.discount_percent_layout = null;
    target.selectValue = null;
    target.selectPercent = null;
    target.totalAccountRefund = null;
    target.approvedRefundAccount = null;
    target.totalApprovedAccount = null;
    target.warning_icon_refund = null;
    target.total_approved_account_label = null;
    target.shangpinhejijine_tejia = null;
    target.huopitejia = null;
    target.yingfujine = null;
    target.warning_icon_special = null;
    target.shenpijiaheji_tejia = null;
    target.shangpinhejijine_tejia_label = null;
    target.huopitejia_label = null;
    target.yingfujine_label = null;
    target.shenpijiaheji_tejia_label = null;
    target.shenpitejiaheji_layout = null;
  }
}
