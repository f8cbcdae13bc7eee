package com.talnodex.purchase_sale_stock.goods.page.price_setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Wires `PriceSettingActivity`'s views and clicks in Butter Knife's binding pattern. The
 * constructor looks up each required view in `source` and assigns it to a field of the target, and
 * `unbind` later clears those fields. Both top bar texts send clicks to `target.onViewClicked`
 * through debouncing listeners, and the two clicked views are kept here so `unbind` can detach
 * their listeners. A binding is used once: after `unbind`, `target` is null and a second `unbind`
 * throws.
 */
public class PriceSettingActivity_ViewBinding<T extends PriceSettingActivity> implements Unbinder {
  protected T target;

  private View viewTopLeftText;

  private View viewTopRightText;

  @UiThread
  public PriceSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from `source`, quoting the field or method
    // name, so a layout mismatch shows up at binding time.
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    // `top_right_text` is both stored in a field and given a click handler.
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onViewClicked'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // `top_left_text` is not stored on the target, only given a click handler; `viewTopLeftText`
    // keeps it for `unbind`.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onViewClicked'");
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
    // The `recycler_view` id comes from the `com.talnodex.api` R class, not from this app's R
    // class.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.topChartBar = Utils.findRequiredView(source, R.id.top_chart_bar, "field 'topChartBar'");
    target.minOrderTv = Utils.findRequiredViewAsType(source, R.id.min_order_tv, "field 'minOrderTv'", TextView.class);
    target.maxOrderTv = Utils.findRequiredViewAsType(source, R.id.max_order_tv, "field 'maxOrderTv'", TextView.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `target` doubles as the bound flag: null means `unbind` has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topActivityName = null;
    target.topRightText = null;
    target.topContainer = null;
    target.recyclerView = null;
    target.topChartBar = null;
    target.minOrderTv = null;
    target.maxOrderTv = null;
    target.moreIv = null;

    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;

    this.target = null;
  }
}
