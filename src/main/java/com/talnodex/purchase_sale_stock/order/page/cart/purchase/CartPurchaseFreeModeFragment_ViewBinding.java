/*
 * Connects a purchase-cart fragment's layout to the fragment's view fields and sends taps on
 * chosen views to one handler. The constructor looks up each required view in the source view by
 * resource id and casts it to the field's type. It stores the view on the target, and for fourteen
 * views it also installs a debouncing click listener that calls target.onViewClicked. Those
 * fourteen views are also kept in private fields so unbind can detach their listeners. unbind
 * nulls every target field, clears the listeners and then drops the target, so it works only once
 * per instance.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class CartPurchaseFreeModeFragment_ViewBinding<T extends CartPurchaseFreeModeFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null here means the bindings were already cleared,
   * which unbind checks first.
   */
  protected T target;

  /**
   * Each private View field keeps one clickable view so unbind can remove its listener after the
   * matching target field has been nulled.
   */
  private View leftContainerView;

  private View titleView;

  private View tvTitleDescView;

  private View btnFoldView;

  private View btnEditView;

  private View gsBuyGroupView;

  private View selectAllView;

  private View gsDeleteGroupView;

  private View tvAddGoodsView;

  private View tvAddPromotionGoodsView;

  private View tvSystemModeView;

  private View tvFreeModeView;

  private View flModeContainerView;

  private View tvCurrentDiscountValueView;

  /**
   * Runs on the UI thread. A missing id or a view of the wrong class fails the lookup with an
   * exception whose message uses the quoted description. Any views assigned before that failure
   * stay set on the target. target is final because every anonymous listener below captures it.
   */
  @UiThread
  public CartPurchaseFreeModeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable lookup, so the same View object goes to the
    // target field, the private field and setOnClickListener.
    View view;
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'backText'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports both uses of
    // this id.
    view = Utils.findRequiredView(source, R.id.left_container, "field 'leftContainer' and method 'onViewClicked'");
    target.leftContainer = Utils.castView(view, R.id.left_container, "field 'leftContainer'", LinearLayout.class);
    leftContainerView = view;
    // DebouncingOnClickListener instances share one enabled flag. After a click is handled,
    // further clicks on any listener bound this way are ignored until the flag is re-enabled by a
    // post to the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view routes to this same method, so onViewClicked must tell the views
        // apart by the clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    // This id comes from com.talnodex.R, not the local R. The lookup only succeeds if the layout
    // declares the view with that same constant.
    view = Utils.findRequiredView(source, com.talnodex.R.id.title, "field 'title' and method 'onViewClicked'");
    target.title = Utils.castView(view, com.talnodex.R.id.title, "field 'title'", TextView.class);
    titleView = view;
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
    // btnFold is found under right_text from com.talnodex.api.R. So the fold control is whatever view
    // the layout places at that shared id.
    view = Utils.findRequiredView(source, com.talnodex.api.R.id.right_text, "field 'btnFold' and method 'onViewClicked'");
    target.btnFold = Utils.castView(view, com.talnodex.api.R.id.right_text, "field 'btnFold'", TextView.class);
    btnFoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // btnEdit uses right_text2 from the local R, while btnFold above takes right_text from the api
    // R. The two header buttons resolve their ids from different resource classes.
    view = Utils.findRequiredView(source, R.id.right_text2, "field 'btnEdit' and method 'onViewClicked'");
    target.btnEdit = Utils.castView(view, R.id.right_text2, "field 'btnEdit'", TextView.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views bound without a listener are only assigned to the target. They need no private copy
    // because unbind has nothing to detach from them.
    target.rightContainer = Utils.findRequiredViewAsType(source, R.id.right_container, "field 'rightContainer'", LinearLayout.class);
    // divideLine is looked up without a cast, so the target field holds it as a plain View.
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.purchaseCartBottomBarOrderPayLabel = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_pay_label, "field 'purchaseCartBottomBarOrderPayLabel'", TextView.class);
    target.orderPay = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_pay, "field 'orderPay'", TextView.class);
    target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.gsTvBuy = Utils.findRequiredViewAsType(source, R.id.gs_tv_buy, "field 'gsTvBuy'", TextView.class);
    target.gsTvBuyTips = Utils.findRequiredViewAsType(source, R.id.gs_tv_buy_tips, "field 'gsTvBuyTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gs_buy_group, "field 'gsBuyGroup' and method 'onViewClicked'");
    target.gsBuyGroup = Utils.castView(view, R.id.gs_buy_group, "field 'gsBuyGroup'", ConstraintLayout.class);
    gsBuyGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.purchaseCartBottomBarOrder = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order, "field 'purchaseCartBottomBarOrder'", RelativeLayout.class);
    // selectAll is a CheckBox wired with a click listener rather than a checked-change listener. A
    // CheckBox toggles its state inside performClick before the click listener runs, so the
    // handler sees the new checked state. Changing the state from code does not reach the handler.
    view = Utils.findRequiredView(source, R.id.rb_btn_select_all, "field 'selectAll' and method 'onViewClicked'");
    target.selectAll = Utils.castView(view, R.id.rb_btn_select_all, "field 'selectAll'", CheckBox.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.gsDelete = Utils.findRequiredViewAsType(source, R.id.gs_delete, "field 'gsDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gs_delete_group, "field 'gsDeleteGroup' and method 'onViewClicked'");
    target.gsDeleteGroup = Utils.castView(view, R.id.gs_delete_group, "field 'gsDeleteGroup'", RelativeLayout.class);
    gsDeleteGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.purchase_cart_bottom_bar_select = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_select, "field 'purchase_cart_bottom_bar_select'", RelativeLayout.class);
    target.purchaseCartBottomBar = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar, "field 'purchaseCartBottomBar'", FrameLayout.class);
    target.guideLeft = Utils.findRequiredViewAsType(source, R.id.guide_left, "field 'guideLeft'", Guideline.class);
    target.guideRight = Utils.findRequiredViewAsType(source, R.id.guide_right, "field 'guideRight'", Guideline.class);
    target.purchaseCartBottomBarOrderHejiLabel = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_heji_label, "field 'purchaseCartBottomBarOrderHejiLabel'", TextView.class);
    target.purchaseCartBottomBarOrderHeji = Utils.findRequiredViewAsType(source, R.id.purchase_cart_bottom_bar_order_heji, "field 'purchaseCartBottomBarOrderHeji'", TextView.class);
    target.llPromotionEditContainer = Utils.findRequiredViewAsType(source, R.id.ll_promotion_edit_container, "field 'llPromotionEditContainer'", ConstraintLayout.class);
    // The field name and the id differ here: recyclerView is bound from gs_goods_recyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gs_goods_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivEmptyLogo = Utils.findRequiredViewAsType(source, R.id.iv_empty_logo, "field 'ivEmptyLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_goods, "field 'tvAddGoods' and method 'onViewClicked'");
    target.tvAddGoods = Utils.castView(view, R.id.tv_add_goods, "field 'tvAddGoods'", TextView.class);
    tvAddGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_promotion_goods, "field 'tvAddPromotionGoods' and method 'onViewClicked'");
    target.tvAddPromotionGoods = Utils.castView(view, R.id.tv_add_promotion_goods, "field 'tvAddPromotionGoods'", TextView.class);
    tvAddPromotionGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tvSystemMode, tvFreeMode and their container flModeContainer, bound below, each get their
    // own listener. All three call the same handler with different clicked views.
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
    view = Utils.findRequiredView(source, R.id.fl_mode_container, "field 'flModeContainer' and method 'onViewClicked'");
    target.flModeContainer = Utils.castView(view, R.id.fl_mode_container, "field 'flModeContainer'", FrameLayout.class);
    flModeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clEmptyRoot = Utils.findRequiredViewAsType(source, R.id.cl_empty_root, "field 'clEmptyRoot'", ConstraintLayout.class);
    target.tvCurrentDiscountLabel = Utils.findRequiredViewAsType(source, R.id.tv_current_discount_label, "field 'tvCurrentDiscountLabel'", TextView.class);
    // tvCurrentDiscountValue is clickable, while its label above and the other-discount text below
    // are bound without listeners.
    view = Utils.findRequiredView(source, R.id.tv_current_discount_value, "field 'tvCurrentDiscountValue' and method 'onViewClicked'");
    target.tvCurrentDiscountValue = Utils.castView(view, R.id.tv_current_discount_value, "field 'tvCurrentDiscountValue'", TextView.class);
    tvCurrentDiscountValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Last lookup. The constructor reaches its end only if every required view was found with the
    // expected class.
    target.tvOtherDiscountDesc = Utils.findRequiredViewAsType(source, R.id.tv_other_discount_desc, "field 'tvOtherDiscountDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the null check and the field clearing below use the same
    // reference before this.target is cleared.
    T target = this.target;
    // A second unbind, or one after the target was dropped, fails here before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every view field set in the constructor. The fragment then no longer keeps the view
    // hierarchy reachable after its views are torn down.
    target.backImage = null;
    target.backText = null;
    target.leftContainer = null;
    target.title = null;
    target.tvTitleDesc = null;
    target.btnFold = null;
    target.btnEdit = null;
    target.rightContainer = null;
    target.divideLine = null;
    target.purchaseCartBottomBarOrderPayLabel = null;
    target.orderPay = null;
    target.llPay = null;
    target.gsTvBuy = null;
    target.gsTvBuyTips = null;
    target.gsBuyGroup = null;
    target.purchaseCartBottomBarOrder = null;
    target.selectAll = null;
    target.gsDelete = null;
    target.gsDeleteGroup = null;
    target.purchase_cart_bottom_bar_select = null;
    target.purchaseCartBottomBar = null;
    target.guideLeft = null;
    target.guideRight = null;
    target.purchaseCartBottomBarOrderHejiLabel = null;
    target.purchaseCartBottomBarOrderHeji = null;
    target.llPromotionEditContainer = null;
    target.recyclerView = null;
    target.ivEmptyLogo = null;
    target.tvAddGoods = null;
    target.tvAddPromotionGoods = null;
    target.tvSystemMode = null;
    target.tvFreeMode = null;
    target.flModeContainer = null;
    target.clEmptyRoot = null;
    target.tvCurrentDiscountLabel = null;
    target.tvCurrentDiscountValue = null;
    target.tvOtherDiscountDesc = null;

    // Listeners are removed through the private fields because the target's fields are already
    // null at this point. Clearing them also drops each anonymous listener's captured reference to
    // the target.
    leftContainerView.setOnClickListener(null);
    leftContainerView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    tvTitleDescView.setOnClickListener(null);
    tvTitleDescView = null;
    btnFoldView.setOnClickListener(null);
    btnFoldView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    gsBuyGroupView.setOnClickListener(null);
    gsBuyGroupView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    gsDeleteGroupView.setOnClickListener(null);
    gsDeleteGroupView = null;
    tvAddGoodsView.setOnClickListener(null);
    tvAddGoodsView = null;
    tvAddPromotionGoodsView.setOnClickListener(null);
    tvAddPromotionGoodsView = null;
    tvSystemModeView.setOnClickListener(null);
    tvSystemModeView = null;
    tvFreeModeView.setOnClickListener(null);
    tvFreeModeView = null;
    flModeContainerView.setOnClickListener(null);
    flModeContainerView = null;
    tvCurrentDiscountValueView.setOnClickListener(null);
    tvCurrentDiscountValueView = null;

    // Cleared last, so the guard at the top of unbind throws on any later call.
    this.target = null;
  }
}
