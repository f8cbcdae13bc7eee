/*
 * Connects the activity's fields and click handling to the inflated layout. The constructor looks
 * up each view by id, casts it into the matching target field and, for clickable views, installs a
 * listener that calls target.onClick. unbind undoes this by clearing the target's fields,
 * detaching every listener and dropping the target, so a second unbind throws
 * IllegalStateException.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.layout.SlidingMenu;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

public class CommodityModelListMultiUnitActivity_ViewBinding<T extends CommodityModelListMultiUnitActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  /**
   * These view references are kept only so that unbind can remove the listeners they were given.
   */
  private View mbCategoryView;

  private View mbBrandView;

  private View mbTagView;

  private View fbFilterView;

  private View tvSelectView;

  private View tvConfirmView;

  private View ivScanView;

  private View ivBackView;

  private View etSearchView;

  @UiThread
  public CommodityModelListMultiUnitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting the description that names the field and method, if the id
    // is absent from the layout. A missing view therefore fails at bind time rather than as a
    // later null.
    view = Utils.findRequiredView(source, R.id.mb_category, "field 'mbCategory' and method 'onClick'");
    target.mbCategory = Utils.castView(view, R.id.mb_category, "field 'mbCategory'", MenuButton.class);
    mbCategoryView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap does not start two screens. Every clickable view routes to the single onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mb_brand, "field 'mbBrand' and method 'onClick'");
    target.mbBrand = Utils.castView(view, R.id.mb_brand, "field 'mbBrand'", MenuButton.class);
    mbBrandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mb_tag, "field 'mbTag' and method 'onClick'");
    target.mbTag = Utils.castView(view, R.id.mb_tag, "field 'mbTag'", MenuButton.class);
    mbTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fb_filter, "field 'fbFilter' and method 'onClick'");
    target.fbFilter = Utils.castView(view, R.id.fb_filter, "field 'fbFilter'", FilterButton.class);
    fbFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The containers and windows need no click handling, so each is looked up and cast in one
    // step.
    target.flCategoryList = Utils.findRequiredViewAsType(source, R.id.fl_category_list, "field 'flCategoryList'", FrameLayout.class);
    target.flListContainer = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'flListContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mlwBrand = Utils.findRequiredViewAsType(source, R.id.mlw_brand, "field 'mlwBrand'", MenuSelectWindow.class);
    target.mlwTag = Utils.findRequiredViewAsType(source, R.id.mlw_tag, "field 'mlwTag'", MenuSelectWindow.class);
    target.smMenu = Utils.findRequiredViewAsType(source, R.id.sm_menu, "field 'smMenu'", SlidingMenu.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onClick'");
    // Kept as a plain View to match the field type, so no cast is needed.
    target.ivScan = view;
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and search get click handlers but have no fields in the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "method 'onClick'");
    etSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target reference has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled and the listeners detached; the listeners capture target, so both
    // steps are needed before the views stop referring to the activity.
    target.mbCategory = null;
    target.mbBrand = null;
    target.mbTag = null;
    target.fbFilter = null;
    target.flCategoryList = null;
    target.flListContainer = null;
    target.tvSelect = null;
    target.tvConfirm = null;
    target.mlwBrand = null;
    target.mlwTag = null;
    target.smMenu = null;
    target.ivScan = null;

    mbCategoryView.setOnClickListener(null);
    mbCategoryView = null;
    mbBrandView.setOnClickListener(null);
    mbBrandView = null;
    mbTagView.setOnClickListener(null);
    mbTagView = null;
    fbFilterView.setOnClickListener(null);
    fbFilterView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    etSearchView.setOnClickListener(null);
    etSearchView = null;

    // Released last, which marks this binding as spent.
    this.target = null;
  }
}
