/*
 * Assigns each of CommodityItemHolder's view fields the view with the matching id in the row
 * layout, and connects the spec group's click to onSelectSpec. The constructor must run before the
 * holder uses any bound field. unbind reverses it, nulling every field and detaching the click
 * listener, and it may be called only once.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.widget.NumberPicker;

public class CommodityItemHolder_ViewBinding<T extends CommodityItemHolder> implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which also marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View selectSpecView;

  /**
   * Each required lookup throws if the view is missing or has the wrong type, and the error
   * message names the field, so a layout without one of these ids fails at binding time.
   */
  @UiThread
  public CommodityItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.gs_iv_goods, "field 'imageView'", ImageView.class);
    target.spec_item_title = Utils.findRequiredViewAsType(source, R.id.spec_item_title, "field 'spec_item_title'", TextView.class);
    target.spec_item_tags_group = Utils.findRequiredViewAsType(source, R.id.spec_item_tags_group, "field 'spec_item_tags_group'", ViewGroup.class);
    target.spec_item_promotion_tags_group = Utils.findRequiredViewAsType(source, R.id.spec_item_promotion_tags_group, "field 'spec_item_promotion_tags_group'", LinearLayout.class);
    target.spec_item_promotion_details = Utils.findRequiredViewAsType(source, R.id.spec_item_promotion_details, "field 'spec_item_promotion_details'", PromotionConditionAndReachVIew.class);
    target.spec_item_promotion_status = Utils.findRequiredViewAsType(source, R.id.spec_item_promotion_status, "field 'spec_item_promotion_status'", PromotionConditionAndReachVIew.class);
    target.spec_item_price = Utils.findRequiredViewAsType(source, R.id.spec_item_price, "field 'spec_item_price'", TextView.class);
    target.spec_item_price2 = Utils.findRequiredViewAsType(source, R.id.spec_item_price2, "field 'spec_item_price2'", TextView.class);
    target.tv_status_storage_deficiency = Utils.findRequiredViewAsType(source, R.id.tv_status_storage_deficiency, "field 'tv_status_storage_deficiency'", TextView.class);
    target.tv_status_delete = Utils.findRequiredViewAsType(source, R.id.tv_status_delete, "field 'tv_status_delete'", TextView.class);
    target.rl_price_spec = Utils.findRequiredViewAsType(source, R.id.rl_price_spec, "field 'rl_price_spec'", RelativeLayout.class);
    // rl_price_no_spec and spec_item_line are fetched as plain Views because their fields are
    // declared as View.
    target.rl_price_no_spec = Utils.findRequiredView(source, R.id.rl_price_no_spec, "field 'rl_price_no_spec'");
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.spec_item_np, "field 'numberPicker'", NumberPicker.class);
    target.spec_item_line = Utils.findRequiredView(source, R.id.spec_item_line, "field 'spec_item_line'");
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", ConstraintLayout.class);
    // A single lookup serves both the field and the click method, so the error message names both.
    View view = Utils.findRequiredView(source, R.id.spec_item_group, "field 'spec_item_group' and method 'onSelectSpec'");
    target.spec_item_group = view;
    selectSpecView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onSelectSpec.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
          target.onSelectSpec();
      }
    });
    target.spec_item_count = Utils.findRequiredViewAsType(source, R.id.spec_item_count, "field 'spec_item_count'", TextView.class);
    target.tvLimitDesc = Utils.findRequiredViewAsType(source, R.id.tv_limit_desc, "field 'tvLimitDesc'", TextView.class);
    target.tvStatusNoEdit = Utils.findRequiredViewAsType(source, R.id.tv_status_no_edit, "field 'tvStatusNoEdit'", TextView.class);
    target.specItemPriceOriginal = Utils.findRequiredViewAsType(source, R.id.spec_item_price_original, "field 'specItemPriceOriginal'", TextView.class);
  }

  /**
   * A second call throws because target is already null. Subclasses that override it must call
   * this version.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.spec_item_title = null;
    target.spec_item_tags_group = null;
    target.spec_item_promotion_tags_group = null;
    target.spec_item_promotion_details = null;
    target.spec_item_promotion_status = null;
    target.spec_item_price = null;
    target.spec_item_price2 = null;
    target.tv_status_storage_deficiency = null;
    target.tv_status_delete = null;
    target.rl_price_spec = null;
    target.rl_price_no_spec = null;
    target.numberPicker = null;
    target.spec_item_line = null;
    target.rlRoot = null;
    target.spec_item_group = null;
    target.spec_item_count = null;
    target.tvLimitDesc = null;
    target.tvStatusNoEdit = null;
    target.specItemPriceOriginal = null;

    // Removing the listener drops its reference to the holder, so the view does not keep the
    // holder alive.
    selectSpecView.setOnClickListener(null);
    selectSpecView = null;

    this.target = null;
  }
}
