/*
 * Looks up each view of the create-order totals row inside the item view and stores it in the
 * matching field of the holder; unbind later sets those fields back to null. Every lookup goes
 * through Utils.findRequiredViewAsType, which throws when the id is absent or the view has a
 * different type, and the message names the field. The binding keeps its holder until unbind, and
 * a second unbind throws instead of clearing twice. One binding is built per inflated row, on the
 * UI thread.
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
import com.talnodex.mgm.R;

/**
 * Binds the create-order total row's views (OrderCommodityTotal4CreateViewHolder's @BindView fields).
 */
public class OrderCommodityTotal4CreateViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private OrderCommodityTotal4CreateViewHolder target;

  /**
   * The constructor is all or nothing: if the layout under source lacks any one of these ids,
   * construction fails for the whole row, not just for that field.
   */
  @UiThread
  public OrderCommodityTotal4CreateViewHolder_ViewBinding(OrderCommodityTotal4CreateViewHolder target, View source) {
    this.target = target;
    // The promotion container, and beside it a custom PromotionConditionAndReachVIew rather than a
    // plain widget; the layout must declare that exact type for the cast check to pass.
    target.promotion = Utils.findRequiredViewAsType(source, R.id.promotion, "field 'promotion'", RelativeLayout.class);
    target.orderPromotion = Utils.findRequiredViewAsType(source, R.id.order_promotion, "field 'orderPromotion'", PromotionConditionAndReachVIew.class);
    target.commodity_sum = Utils.findRequiredViewAsType(source, R.id.commodity_sum, "field 'commodity_sum'", TextView.class);
    target.giveaway_sum = Utils.findRequiredViewAsType(source, R.id.giveaway_sum, "field 'giveaway_sum'", TextView.class);
    // Three separate amount panels are bound, each under its own id, so the layout must contain
    // all three.
    target.item_order_commodity_total_amount_info = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info, "field 'item_order_commodity_total_amount_info'", RelativeLayout.class);
    target.item_order_commodity_total_amount_info_refund = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info_refund, "field 'item_order_commodity_total_amount_info_refund'", RelativeLayout.class);
    target.item_order_commodity_total_amount_info_special = Utils.findRequiredViewAsType(source, R.id.item_order_commodity_total_amount_info_special, "field 'item_order_commodity_total_amount_info_special'", RelativeLayout.class);
    // Counts, weight and the three price figures are plain TextViews that hold display text only;
    // no numbers are kept in the views.
    target.totalCountsValue = Utils.findRequiredViewAsType(source, R.id.total_counts_value, "field 'totalCountsValue'", TextView.class);
    target.commodityKindsValue = Utils.findRequiredViewAsType(source, R.id.commodity_kinds_value, "field 'commodityKindsValue'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.totalDiscountPrice = Utils.findRequiredViewAsType(source, R.id.total_discount_price, "field 'totalDiscountPrice'", TextView.class);
    target.totalPriceToPay = Utils.findRequiredViewAsType(source, R.id.total_price_to_pay, "field 'totalPriceToPay'", TextView.class);
    // Refund and approval figures; the warning icon is an ImageView, so a layout that gives this
    // id to a TextView fails here.
    target.approvedRefundAccount = Utils.findRequiredViewAsType(source, R.id.approved_refund_account, "field 'approvedRefundAccount'", TextView.class);
    target.totalAccountRefund = Utils.findRequiredViewAsType(source, R.id.total_account_refund, "field 'totalAccountRefund'", TextView.class);
    target.warning_icon_refund = Utils.findRequiredViewAsType(source, R.id.warning_icon_refund, "field 'warning_icon_refund'", ImageView.class);
    // Label and value are bound as separate TextViews, so the label can be changed or hidden
    // without touching the value.
    target.totalApprovedAccountLabel = Utils.findRequiredViewAsType(source, R.id.total_approved_account_label, "field 'totalApprovedAccountLabel'", TextView.class);
    target.totalApprovedAccount = Utils.findRequiredViewAsType(source, R.id.total_approved_account, "field 'totalApprovedAccount'", TextView.class);
    // These label and value pairs follow the same pattern: each label id has its own field next to
    // its value.
    target.huopitejia_label = Utils.findRequiredViewAsType(source, R.id.huopitejia_label, "field 'huopitejia_label'", TextView.class);
    target.huopitejia = Utils.findRequiredViewAsType(source, R.id.huopitejia, "field 'huopitejia'", TextView.class);
    target.yingfujine = Utils.findRequiredViewAsType(source, R.id.yingfujine, "field 'yingfujine'", TextView.class);
    target.shenpijiaheji_tejia_label = Utils.findRequiredViewAsType(source, R.id.shenpijiaheji_tejia_label, "field 'shenpijiaheji_tejia_label'", TextView.class);
    target.shenpijiaheji_tejia = Utils.findRequiredViewAsType(source, R.id.shenpijiaheji_tejia, "field 'shenpijiaheji_tejia'", TextView.class);
    target.warning_icon_special = Utils.findRequiredViewAsType(source, R.id.warning_icon_special, "field 'warning_icon_special'", ImageView.class);
    target.shangpinhejijine_tejia_label = Utils.findRequiredViewAsType(source, R.id.shangpinhejijine_tejia_label, "field 'shangpinhejijine_tejia_label'", TextView.class);
    target.shangpinhejijine_tejia = Utils.findRequiredViewAsType(source, R.id.shangpinhejijine_tejia, "field 'shangpinhejijine_tejia'", TextView.class);
    // Bound as a RelativeLayout; if the layout changes this view's type, the type check throws
    // when the row is built.
    target.shenpitejiaheji_layout = Utils.findRequiredViewAsType(source, R.id.shenpitejiaheji_layout, "field 'shenpitejiaheji_layout'", RelativeLayout.class);
    // Bound as a LinearLayout, unlike the RelativeLayout panels above; the same type check
    // applies.
    target.promotion_info_from_net = Utils.findRequiredViewAsType(source, R.id.promotion_info_from_net, "field 'promotion_info_from_net'", LinearLayout.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind must call it, or the holder's fields
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderCommodityTotal4CreateViewHolder target = this.target;
    // Makes unbind single-use: the second call throws IllegalStateException instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding no longer holds the
    // holder once this method returns.
    this.target = null;

    // Each bound field is set to null so the holder stops referencing the row's views; any code
    // that reads these fields after unbind gets null.
    target.promotion = null;
    target.orderPromotion = null;
    target.commodity_sum = null;
    target.giveaway_sum = null;
    target.item_order_commodity_total_amount_info = null;
    target.item_order_commodity_total_amount_info_refund = null;
    target.item_order_commodity_total_amount_info_special = null;
    target.totalCountsValue = null;
    target.commodityKindsValue = null;
    target.weight = null;
    target.totalPrice = null;
    target.totalDiscountPrice = null;
    target.totalPriceToPay = null;
    target.approvedRefundAccount = null;
    target.totalAccountRefund = null;
    target.warning_icon_refund = null;
    target.totalApprovedAccountLabel = null;
    target.totalApprovedAccount = null;
    target.huopitejia_label = null;
    target.huopitejia = null;
    target.yingfujine = null;
    target.shenpijiaheji_tejia_label = null;
    target.shenpijiaheji_tejia = null;
    target.warning_icon_special = null;
    target.shangpinhejijine_tejia_label = null;
    target.shangpinhejijine_tejia = null;
    target.shenpitejiaheji_layout = null;
    target.promotion_info_from_net = null;
  }
}
