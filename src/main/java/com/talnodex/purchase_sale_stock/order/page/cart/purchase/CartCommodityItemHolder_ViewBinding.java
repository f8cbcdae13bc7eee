package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.NumberPicker;

/**
 * Looks up each view field of CartCommodityItemHolder by resource id in the row layout and clears
 * them again on unbind.
 */
public class CartCommodityItemHolder_ViewBinding<T extends CartCommodityItemHolder> implements Unbinder {
  /**
   * Holder that receives the views; set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public CartCommodityItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.gs_iv_goods, "field 'imageView'", ImageView.class);
    target.spec_item_title = Utils.findRequiredViewAsType(source, R.id.spec_item_title, "field 'spec_item_title'", TextView.class);
    target.promotion_presents_label = Utils.findRequiredViewAsType(source, R.id.promotion_presents_label, "field 'promotion_presents_label'", TextView.class);
    target.promotion_presents = Utils.findRequiredViewAsType(source, R.id.promotion_presents, "field 'promotion_presents'", TextView.class);
    target.spec_item_price = Utils.findRequiredViewAsType(source, R.id.spec_item_price, "field 'spec_item_price'", TextView.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.spec_item_np, "field 'numberPicker'", NumberPicker.class);
    // The divider is only shown or hidden, so it is looked up as a plain View with no class check.
    target.spec_item_line = Utils.findRequiredView(source, R.id.spec_item_line, "field 'spec_item_line'");
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.rb_btn, "field 'checkBox'", CheckBox.class);
    target.spec_item_commodity = Utils.findRequiredViewAsType(source, R.id.spec_item_commodity, "field 'spec_item_commodity'", ViewGroup.class);
    target.spec_item_commodity_spec_count = Utils.findRequiredViewAsType(source, R.id.spec_item_commodity_spec_count, "field 'spec_item_commodity_spec_count'", TextView.class);
    target.spec_item_commodity_count = Utils.findRequiredViewAsType(source, R.id.spec_item_commodity_count, "field 'spec_item_commodity_count'", TextView.class);
    target.spec_item_group = Utils.findRequiredViewAsType(source, R.id.spec_item_group, "field 'spec_item_group'", ViewGroup.class);
    target.tv_status_storage_deficiency = Utils.findRequiredViewAsType(source, R.id.tv_status_storage_deficiency, "field 'tv_status_storage_deficiency'", TextView.class);
    target.tv_status_delete = Utils.findRequiredViewAsType(source, R.id.tv_status_delete, "field 'tv_status_delete'", TextView.class);
    target.tvLimitDesc = Utils.findRequiredViewAsType(source, R.id.tv_limit_desc, "field 'tvLimitDesc'", TextView.class);
    target.specItemPriceOriginal = Utils.findRequiredViewAsType(source, R.id.spec_item_price_original, "field 'specItemPriceOriginal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the row's views.
    target.imageView = null;
    target.spec_item_title = null;
    target.promotion_presents_label = null;
    target.promotion_presents = null;
    target.spec_item_price = null;
    target.numberPicker = null;
    target.spec_item_line = null;
    target.rlRoot = null;
    target.checkBox = null;
    target.spec_item_commodity = null;
    target.spec_item_commodity_spec_count = null;
    target.spec_item_commodity_count = null;
    target.spec_item_group = null;
    target.tv_status_storage_deficiency = null;
    target.tv_status_delete = null;
    target.tvLimitDesc = null;
    target.specItemPriceOriginal = null;

    // Clearing the stored target is what makes the next unbind call fail.
    this.target = null;
  }
}
