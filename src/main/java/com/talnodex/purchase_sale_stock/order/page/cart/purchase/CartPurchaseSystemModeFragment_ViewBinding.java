/*
 * Connects the fragment's view fields to views found by id in its inflated layout, and sends
 * clicks on twelve of them to the fragment's single onViewClicked method. The constructor does all
 * the lookups and listener wiring at once. It stores each clickable view in a private field as
 * well as in the fragment. unbind later walks those same two sets to null the fragment's fields
 * and detach every listener. The constructor needs the root of a layout that contains every id
 * listed, and unbind may run only once per binding.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

/**
 * Generic over T so the same binding also serves subclasses of the fragment; every field written
 * through target must be visible from this package.
 */
public class CartPurchaseSystemModeFragment_ViewBinding<T extends CartPurchaseSystemModeFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is what unbind checks to
   * detect a second call.
   */
  protected T target;

  /**
   * Each private View field from here down keeps a clickable view only so unbind can remove the
   * listener set on it; the fragment's own field for the same view is nulled separately.
   */
  private View leftContainerView;

  private View titleView;

  private View btnFoldView;

  private View btnEditView;

  private View gsBuyGroupView;

  private View gsDeleteGroupView;

  private View selectAllView;

  private View tvToAddView;

  private View tvTitleDescView;

  private View tvSystemModeView;

  private View tvFreeModeView;

  private View flModeContainerView;

  @UiThread
  public CartPurchaseSystemModeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable view: it holds the uncast view that gets the listener and is
    // copied into the matching private field.
    View view;
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'backText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_container, "field 'leftContainer' and method 'onViewClicked'");
    target.leftContainer = Utils.castView(view, R.id.left_container, "field 'leftContainer'", LinearLayout.class);
    leftContainerView = view;
    // ButterKnife's debouncing listener ignores further clicks on any such listener until the main
    // thread re-enables them, so a fast double tap, even across two different views here, reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All twelve listeners pass the clicked view itself, so onViewClicked must tell them apart
        // by its id.
        target.onViewClicked(clicked);
      }
    });
    // This id comes from com.talnodex.R, not the module's own R. The inflated layout must still
    // contain a view with that id.
    view = Utils.findRequiredView(source, com.talnodex.R.id.title, "field 'title' and method 'onViewClicked'");
    target.title = Utils.castView(view, com.talnodex.R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitleII = Utils.findRequiredViewAsType(source, R.id.tv_title_ii, "field 'tvTitleII'", TextView.class);
    // The field btnFold is bound to the right_text id from com.talnodex.api.R. onViewClicked sees
    // this view under that id, not under a "fold" id.
    view = Utils.findRequiredView(source, com.talnodex.api.R.id.right_text, "field 'btnFold' and method 'onViewClicked'");
    target.btnFold = Utils.castView(view, com.talnodex.api.R.id.right_text, "field 'btnFold'", TextView.class);
    btnFoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // btnEdit is found under right_text2, so onViewClicked must match that id for it.
    view = Utils.findRequiredView(source, R.id.right_text2, "field 'btnEdit' and method 'onViewClicked'");
    target.btnEdit = Utils.castView(view, R.id.right_text2, "field 'btnEdit'", TextView.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.btnContainerTopBar = Utils.findRequiredViewAsType(source, R.id.right_container, "field 'btnContainerTopBar'", LinearLayout.class);
    target.orderCompleteText = Utils.findRequiredViewAsType(source, R.id.order_complete_text, "field 'orderCompleteText'", TextView.class);
    target.orderCompleteGroup = Utils.findRequiredViewAsType(source, R.id.order_complete_group, "field 'orderCompleteGroup'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gs_goods_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.purchaseCartBottomBarOrderHeji = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_heji, "field 'purchaseCartBottomBarOrderHeji'", TextView.class);
    target.orderDiscount = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_discount, "field 'orderDiscount'", TextView.class);
    target.orderPay = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_pay, "field 'orderPay'", TextView.class);
    target.gsTvBuy = Utils.findRequiredViewAsType(source, R.id.gs_tv_buy, "field 'gsTvBuy'", TextView.class);
    target.gsTvBuyTips = Utils.findRequiredViewAsType(source, R.id.gs_tv_buy_tips, "field 'gsTvBuyTips'", TextView.class);
    // gsBuyGroup is kept as a plain View with no cast, so the layout may use any view class for
    // it; gs_delete_group below is handled the same way.
    view = Utils.findRequiredView(source, R.id.gs_buy_group, "field 'gsBuyGroup' and method 'onViewClicked'");
    target.gsBuyGroup = view;
    gsBuyGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.purchaseCartBottomBarOrder = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order, "field 'purchaseCartBottomBarOrder'", RelativeLayout.class);
    target.purchaseCartBottomBar = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar, "field 'purchaseCartBottomBar'", FrameLayout.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    target.purchase_cart_bottom_bar_order_pay_label = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_pay_label, "field 'purchase_cart_bottom_bar_order_pay_label'", TextView.class);
    // The cast fails at bind time if fl_status is inflated as any class that is not an
    // HLayerFrameLayout.
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    // Typed only as ViewGroup, so any layout class for this id passes the cast.
    target.purchase_cart_bottom_bar_select = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_select, "field 'purchase_cart_bottom_bar_select'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.gs_delete_group, "field 'gs_delete_group' and method 'onViewClicked'");
    target.gs_delete_group = view;
    gsDeleteGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // A CheckBox toggles its checked state before its click listener runs, so onViewClicked reads
    // the state the tap just produced.
    view = Utils.findRequiredView(source, R.id.rb_btn_select_all, "field 'selectAll' and method 'onViewClicked'");
    target.selectAll = Utils.castView(view, R.id.rb_btn_select_all, "field 'selectAll'", CheckBox.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    target.llDiscount = Utils.findRequiredViewAsType(source, R.id.ll_discount, "field 'llDiscount'", LinearLayout.class);
    target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.llToAddRoot = Utils.findRequiredViewAsType(source, R.id.ll_to_add_root, "field 'llToAddRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_to_add, "field 'tvToAdd' and method 'onViewClicked'");
    target.tvToAdd = Utils.castView(view, R.id.tv_to_add, "field 'tvToAdd'", TextView.class);
    tvToAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_desc, "field 'tvTitleDesc' and method 'onViewClicked'");
    target.tvTitleDesc = Utils.castView(view, R.id.tv_title_desc, "field 'tvTitleDesc'", TextView.class);
    tvTitleDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system_mode, "field 'tvSystemMode' and method 'onViewClicked'");
    target.tvSystemMode = Utils.castView(view, R.id.tv_system_mode, "field 'tvSystemMode'", TextView.class);
    tvSystemModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_mode, "field 'tvFreeMode' and method 'onViewClicked'");
    target.tvFreeMode = Utils.castView(view, R.id.tv_free_mode, "field 'tvFreeMode'", TextView.class);
    tvFreeModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // flModeContainer is clickable in addition to tvSystemMode and tvFreeMode; a tap on one of
    // those two text views goes to that view's own listener, not to the container's.
    view = Utils.findRequiredView(source, R.id.fl_mode_container, "field 'flModeContainer' and method 'onViewClicked'");
    target.flModeContainer = Utils.castView(view, R.id.fl_mode_container, "field 'flModeContainer'", FrameLayout.class);
    flModeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields lets the old view hierarchy be garbage-collected while the
    // fragment object stays alive. Any use of these fields after unbind then fails fast with a
    // NullPointerException.
    target.backImage = null;
    target.backText = null;
    target.leftContainer = null;
    target.title = null;
    target.tvTitleII = null;
    target.btnFold = null;
    target.btnEdit = null;
    target.btnContainerTopBar = null;
    target.orderCompleteText = null;
    target.orderCompleteGroup = null;
    target.recyclerView = null;
    target.purchaseCartBottomBarOrderHeji = null;
    target.orderDiscount = null;
    target.orderPay = null;
    target.gsTvBuy = null;
    target.gsTvBuyTips = null;
    target.gsBuyGroup = null;
    target.purchaseCartBottomBarOrder = null;
    target.purchaseCartBottomBar = null;
    target.contentContainer = null;
    target.purchase_cart_bottom_bar_order_pay_label = null;
    target.flStatus = null;
    target.purchase_cart_bottom_bar_select = null;
    target.gs_delete_group = null;
    target.selectAll = null;
    target.llTotal = null;
    target.llDiscount = null;
    target.llPay = null;
    target.llToAddRoot = null;
    target.tvToAdd = null;
    target.tvTitleDesc = null;
    target.tvSystemMode = null;
    target.tvFreeMode = null;
    target.flModeContainer = null;

    // Each anonymous listener captures target, so detaching them stops the views from keeping the
    // fragment reachable and stops stray clicks from reaching onViewClicked after unbind.
    leftContainerView.setOnClickListener(null);
    leftContainerView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    btnFoldView.setOnClickListener(null);
    btnFoldView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    gsBuyGroupView.setOnClickListener(null);
    gsBuyGroupView = null;
    gsDeleteGroupView.setOnClickListener(null);
    gsDeleteGroupView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    tvToAddView.setOnClickListener(null);
    tvToAddView = null;
    tvTitleDescView.setOnClickListener(null);
    tvTitleDescView = null;
    tvSystemModeView.setOnClickListener(null);
    tvSystemModeView = null;
    tvFreeModeView.setOnClickListener(null);
    tvFreeModeView = null;
    flModeContainerView.setOnClickListener(null);
    flModeContainerView = null;

    // Cleared last, after the steps above have used it, so the guard at the top rejects any
    // further call.
    this.target = null;
  }
}
