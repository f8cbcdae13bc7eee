/*
 * Wires an order list activity to its layout. The constructor looks up each view field once and
 * assigns it straight onto the target. Five ids get debounced listeners, and all of them forward
 * to the target's single onClick. The click views are kept in an array so that unbind can detach
 * every listener and null every field. After that the binding is spent, and a second unbind
 * throws.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

/**
 * Binds the order list's status layer, menu buttons and windows, title and bottom bar, and the
 * clicks of the menu buttons, back and create.
 */
public class CustomerOrContactOrderListActivity_ViewBinding<T extends CustomerOrContactOrderListActivity> implements Unbinder {
  /**
   * The activity being bound. It is null once unbind has run, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Holds the views that got click listeners, in the order of ids, so unbind removes exactly those
   * listeners and no others.
   */
  private View[] clickViews;

  @UiThread
  public CustomerOrContactOrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails at once with an exception naming the field when the id is missing or the
    // view is of another class. The layout and these field types must therefore stay in step.
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    target.mbTime = Utils.findRequiredViewAsType(source, R.id.mb_time, "field 'mbTime'", MenuButton.class);
    target.mbStatus = Utils.findRequiredViewAsType(source, R.id.mb_status, "field 'mbStatus'", MenuButton.class);
    target.mbGroup = Utils.findRequiredViewAsType(source, R.id.mb_group, "field 'mbGroup'", MenuButton.class);
    target.mlwTime = Utils.findRequiredViewAsType(source, R.id.mlw_time, "field 'mlwTime'", MenuListWindow.class);
    target.mswStatus = Utils.findRequiredViewAsType(source, R.id.msw_status, "field 'mswStatus'", MenuSelectWindow.class);
    target.mlwGroup = Utils.findRequiredViewAsType(source, R.id.mlw_group, "field 'mlwGroup'", MenuListWindow.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.tv_create_order = Utils.findRequiredViewAsType(source, R.id.tv_create_order, "field 'tv_create_order'", TextView.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);

    // tv_create_order is both a field and a click source. iv_back only gets a click, so it has no
    // field on the activity.
    int[] ids = {R.id.mb_time, R.id.mb_status, R.id.mb_group, R.id.iv_back, R.id.tv_create_order};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // The debouncing listener drops a further click that lands before the previous one has been
      // handled, so a quick double tap reaches onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flStatus = null;
    target.mbTime = null;
    target.mbStatus = null;
    target.mbGroup = null;
    target.mlwTime = null;
    target.mswStatus = null;
    target.mlwGroup = null;
    target.topActivityName = null;
    target.tv_create_order = null;
    target.rlBottomBar = null;
    // Removing the listeners stops later clicks from reaching the activity after its fields have
    // been nulled.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    this.target = null;
  }
}
